// Stand-in for the game: body poses.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
