// Stand-in for the game: a particle to show.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
