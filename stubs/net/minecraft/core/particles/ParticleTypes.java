// Stand-in for the game: the particles the mod shows.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType("reverse_portal");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType("soul_fire_flame");
    public static final SimpleParticleType SOUL = new SimpleParticleType("soul");
    public static final SimpleParticleType SCULK_SOUL = new SimpleParticleType("sculk_soul");

    private ParticleTypes() {
    }
}
