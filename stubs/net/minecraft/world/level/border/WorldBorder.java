// Stand-in for the game: a square border around the origin.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.Vec3;

public class WorldBorder {
    private double size = 59_999_968;

    public void setSize(double size) {
        this.size = size;
    }

    public boolean isWithinBounds(Vec3 pos) {
        return Math.abs(pos.x) < size / 2 && Math.abs(pos.z) < size / 2;
    }
}
