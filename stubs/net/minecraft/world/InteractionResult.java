// Stand-in for the game: how an interaction ended.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, FAIL, PASS;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
