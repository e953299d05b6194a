// Stand-in for the game: a seeded random source.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        random = new Random(seed);
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
