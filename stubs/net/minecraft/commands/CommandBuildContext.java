// Stand-in for the game's command build context.
package net.minecraft.commands;

/**
 * Handed to command registration callbacks; nothing in the stand-in reads from it.
 */
public class CommandBuildContext {
}
