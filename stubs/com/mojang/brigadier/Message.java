// Stand-in for Mojang's Brigadier: the text carried by a command error.
package com.mojang.brigadier;

/**
 * A message the library can show; the game passes its own text components here.
 */
public interface Message {
    String getString();
}
