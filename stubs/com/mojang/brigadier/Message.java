// Stand-in for Mojang's Brigadier: the text of a command error; the game's components are ones.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
