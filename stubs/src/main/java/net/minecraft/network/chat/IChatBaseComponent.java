// Stand-in for the host's API (NMS, Spigot names): a chat component: style, contents and siblings.
package net.minecraft.network.chat;

import java.util.List;

import io.papermc.paper.adventure.PaperAdventure;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;

public interface IChatBaseComponent {
    ChatModifier a();

    ComponentContents b();

    List<IChatBaseComponent> c();

    /** Components from and to their JSON text. */
    final class ChatSerializer {
        private ChatSerializer() {
        }

        public static IChatBaseComponent a(String json) {
            return PaperAdventure.asVanilla(GsonComponentSerializer.gson().deserialize(json));
        }

        public static String a(IChatBaseComponent component) {
            return GsonComponentSerializer.gson().serialize(PaperAdventure.asAdventure(component));
        }
    }
}
