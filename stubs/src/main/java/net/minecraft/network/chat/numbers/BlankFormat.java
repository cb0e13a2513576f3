// Stand-in for the host's API (NMS, Spigot names): a score shown without its number.
package net.minecraft.network.chat.numbers;

public final class BlankFormat implements NumberFormat {
    public static final BlankFormat a = new BlankFormat();

    private BlankFormat() {
    }

    @Override
    public String toString() {
        return "blank";
    }
}
