// Stand-in for the host's API: block and item types (those the parts and the stand-in worlds use).
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(Kind.AIR), STONE(Kind.FULL), GRASS_BLOCK(Kind.FULL), DIRT(Kind.FULL), BEDROCK(Kind.FULL),
    NETHERRACK(Kind.FULL), END_STONE(Kind.FULL), COBBLESTONE(Kind.FULL), OAK_LOG(Kind.FULL), OAK_PLANKS(Kind.FULL),
    WATER(Kind.PLAIN), LAVA(Kind.PLAIN), FIRE(Kind.PLAIN), CACTUS(Kind.PLAIN), COBWEB(Kind.PLAIN),
    OAK_LEAVES(Kind.PLAIN), GLASS(Kind.PLAIN), TORCH(Kind.PLAIN), NOTE_BLOCK(Kind.FULL),
    OAK_DOOR(Kind.PLAIN), IRON_DOOR(Kind.PLAIN), OAK_SIGN(Kind.PLAIN), SPAWNER(Kind.PLAIN), BEACON(Kind.FULL),
    DIAMOND(Kind.ITEM), STICK(Kind.ITEM), APPLE(Kind.ITEM), ROTTEN_FLESH(Kind.ITEM), BONE(Kind.ITEM),
    /**
     * BARRIER is an item-only kind here, so isBlock gives false for it, whereas in Bukkit the
     * barrier is a block and isBlock gives true.
     */
    NAME_TAG(Kind.ITEM), PAPER(Kind.ITEM), ARROW(Kind.ITEM), BARRIER(Kind.ITEM), LIGHT(Kind.PLAIN),
    DIAMOND_SWORD(Kind.TOOL), DIAMOND_PICKAXE(Kind.TOOL), TOTEM_OF_UNDYING(Kind.TOOL), LEATHER_HELMET(Kind.TOOL);

    private enum Kind { AIR, FULL, PLAIN, ITEM, TOOL }

    private final Kind kind;

    Material(Kind kind) {
        this.kind = kind;
    }

    public org.bukkit.block.data.BlockData createBlockData() {
        return Bukkit.createBlockData(this);
    }

    public org.bukkit.block.data.BlockData createBlockData(java.util.function.Consumer<? super org.bukkit.block.data.BlockData> consumer) {
        org.bukkit.block.data.BlockData data = createBlockData();
        consumer.accept(data);
        return data;
    }

    public boolean isBlock() {
        return kind == Kind.AIR || kind == Kind.FULL || kind == Kind.PLAIN;
    }

    public boolean isOccluding() {
        return kind == Kind.FULL;
    }

    public boolean isSolid() {
        return kind == Kind.FULL || this == CACTUS || this == GLASS || this == OAK_LEAVES;
    }

    public boolean isAir() {
        return kind == Kind.AIR;
    }

    public boolean isItem() {
        return kind != Kind.AIR && this != WATER && this != LAVA && this != FIRE;
    }

    public int getMaxStackSize() {
        return kind == Kind.TOOL ? 1 : 64;
    }

    /** Uses before the item breaks; 0 for items that do not wear down. */
    public short getMaxDurability() {
        switch (this) {
            case DIAMOND_SWORD:
            case DIAMOND_PICKAXE:
                return 1561;
            case LEATHER_HELMET:
                return 55;
            default:
                return 0;
        }
    }

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        if (key.startsWith("MINECRAFT:")) key = key.substring("MINECRAFT:".length());
        // Bukkit's matchMaterial also drops characters that are not letters, digits or underscores
        // after this step; this stub keeps them, so a name containing any gives null.
        return getMaterial(key.replaceAll("\\s+", "_"));
    }
}
