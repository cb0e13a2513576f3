// Stand-in for the host's API (NMS, Spigot names): plain text contents.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public interface LiteralContents extends ComponentContents {
    record a(String b) implements LiteralContents {
    }
}
