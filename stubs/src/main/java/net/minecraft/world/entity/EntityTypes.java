// Stand-in for the host's API (NMS, Spigot names): the entity types the code names.
package net.minecraft.world.entity;

public record EntityTypes<T>(String name) {
    // 1.20.6's and 1.21.1's interaction
    public static final EntityTypes<Entity> ae = new EntityTypes<>("minecraft:interaction");
    public static final EntityTypes<Entity> ao = new EntityTypes<>("minecraft:interaction");
    /** 1.20.4's interaction. */
    public static final EntityTypes<Entity> ac = new EntityTypes<>("minecraft:interaction");
    public static final EntityTypes<Entity> bb = new EntityTypes<>("minecraft:shulker");
    /** 1.21.3's interaction. */
    public static final EntityTypes<Entity> ap = new EntityTypes<>("minecraft:interaction");

    @Override
    public String toString() {
        return name;
    }
}
