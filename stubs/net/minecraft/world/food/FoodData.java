// Stand-in for the game: a player's hunger.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0F;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int level) {
        foodLevel = level;
    }

    public float getSaturationLevel() {
        return saturation;
    }

    public void setSaturation(float level) {
        saturation = level;
    }
}
