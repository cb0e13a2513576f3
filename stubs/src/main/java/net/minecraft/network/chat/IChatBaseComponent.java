// Stand-in for the host's API (NMS, Spigot names): a chat component: style, contents and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface IChatBaseComponent {
    ChatModifier a();

    ComponentContents b();

    List<IChatBaseComponent> c();
}
