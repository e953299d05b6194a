// Stand-in for the game: the sounds the mod plays.
package net.minecraft.sounds;

/**
 * Bare named sound records, kept in no registry, unlike the game's sounds.
 */
public final class SoundEvents {
    public static final SoundEvent BEACON_DEACTIVATE = new SoundEvent("block.beacon.deactivate");
    public static final SoundEvent TRIDENT_RETURN = new SoundEvent("item.trident.return");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("block.amethyst_block.chime");
    public static final SoundEvent TOTEM_USE = new SoundEvent("item.totem.use");

    private SoundEvents() {
    }
}
