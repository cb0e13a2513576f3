// Stand-in for the host's API (NMS, Spigot names): which parts of a chat message are filtered.
package net.minecraft.network.chat;

public final class FilterMask {
    public static final FilterMask a = new FilterMask();

    private FilterMask() {
    }
}
