// Stand-in for the host's API (NMS, Spigot names): what a use or a placement came to.
package net.minecraft.world;

public enum EnumInteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
