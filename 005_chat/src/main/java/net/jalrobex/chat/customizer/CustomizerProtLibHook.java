/*
 * Registers a ProtocolLib listener that rewrites outgoing system chat packets through
 * CustomizerHandler.parseMessage. Each packet's JSON is flattened to legacy § text and passed
 * through the rules. Only when the text changed is it rendered back to a component and written
 * into the packet.
 */
package net.jalrobex.chat.customizer;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import net.jalrobex.chat.utils.TextNew;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.plugin.java.JavaPlugin;

public class CustomizerProtLibHook {
    public CustomizerProtLibHook(JavaPlugin plugin, CustomizerHandler customizerHandler) {
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(plugin, ListenerPriority.HIGH, PacketType.Play.Server.SYSTEM_CHAT) {
            @Override
            public void onPacketSending(PacketEvent event) {

                try {
                    WrappedChatComponent component = event.getPacket().getChatComponents().read(0);
                    // Legacy text with the leading color code stripped
                    String legacyText = TextComponent.toLegacyText(ComponentSerializer.parse(
                            component.getJson())).substring(2);

                    String modified = customizerHandler.parseMessage(event.getPlayer(), legacyText);

                    // Leaving unchanged packets alone keeps their original JSON, since the legacy
                    // round trip drops hover and click events.
                    if (modified == null) return;
                    if (legacyText.equals(modified)) return;

                    component.setJson(GsonComponentSerializer.gson()
                            .serialize(TextNew.render(modified)));
                    event.getPacket().getChatComponents().write(0, component);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onPacketReceiving(PacketEvent event) {
            }
        });
    }
}
