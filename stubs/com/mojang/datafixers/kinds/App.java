// Stand-in for Mojang's DataFixerUpper: a value of a type constructor.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
