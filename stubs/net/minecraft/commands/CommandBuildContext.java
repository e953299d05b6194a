// Stand-in for the game's command build context; nothing reads it.
package net.minecraft.commands;

public class CommandBuildContext {
}
