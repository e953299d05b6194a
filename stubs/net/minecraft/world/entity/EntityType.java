// Stand-in for the game: a kind of entity, its size and how to make one.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

import org.jspecify.annotations.Nullable;

/**
 * Entity kinds registered by id with a fixed size; create builds one through the factory given at
 * registration.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5f, 1.975f);
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat", Boat::new, 1.375f, 0.5625f);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6f, 0.85f);
    public static final EntityType<Warden> WARDEN = register("warden", Warden::new, 0.9f, 2.9f);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final Identifier id;
    private final @Nullable EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    private EntityType(Identifier id, @Nullable EntityFactory<T> factory, EntityDimensions dimensions) {
        this.id = id;
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory,
            float width, float height) {
        EntityType<T> type = new EntityType<>(Identifier.withDefaultNamespace(name), factory,
                new EntityDimensions(width, height));
        BuiltInRegistries.ENTITY_TYPE.add(type.id, type);
        return type;
    }

    public Identifier id() {
        return id;
    }

    public EntityDimensions dimensions() {
        return dimensions;
    }

    /** A new entity of this type, or null for a type that cannot be made on its own. */
    public @Nullable T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Makes the entity a saved tag names, loaded with the tag's values. */
    public static @Nullable Entity loadEntityRecursive(ValueInput input, Level level, EntitySpawnReason reason,
            EntityProcessor processor) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.tryParse(input.getStringOr("id", "")));
        Entity entity = type == null ? null : type.create(level);
        if (entity == null) {
            return null;
        }
        // Passengers stored in the tag are not loaded here, unlike in the game.
        entity.load(input);
        return processor.process(entity);
    }
}
