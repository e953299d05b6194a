// Stand-in for Mojang's Brigadier: the text of a command error.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
