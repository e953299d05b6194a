// Stand-in for Mojang's Brigadier: how one argument is read from the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads a value from the reader's position and leaves the cursor just after it.
 */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
