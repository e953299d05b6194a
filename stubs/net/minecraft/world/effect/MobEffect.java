// Stand-in for the game: a status effect.
package net.minecraft.world.effect;

public class MobEffect {
    private final boolean beneficial;

    public MobEffect(boolean beneficial) {
        this.beneficial = beneficial;
    }

    public boolean isBeneficial() {
        return beneficial;
    }
}
