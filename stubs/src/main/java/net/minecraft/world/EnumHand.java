// Stand-in for the host's API (NMS, Spigot names): the hand that uses an item (a: the main hand, b: the other).
package net.minecraft.world;

public enum EnumHand {
    a, b
}
