// Stand-in for Mojang's DataFixerUpper: combines values of a type constructor.
package com.mojang.datafixers.kinds;

/**
 * Empty here, while DataFixerUpper's Applicative declares point and ap.
 */
public interface Applicative<F, Mu> {
}
