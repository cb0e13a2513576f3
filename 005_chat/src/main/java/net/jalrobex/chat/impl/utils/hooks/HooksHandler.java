/*
 * Keeps one hook object for each outside plug-in that is enabled when hook runs, in a static map
 * that the other methods read. isEnabled reports presence in that map, not the live plug-in state,
 * so it changes only when hook runs again.
 */
package net.jalrobex.chat.impl.utils.hooks;

import java.util.EnumMap;
import java.util.Map;

import net.jalrobex.chat.impl.utils.hooks.plugins.DiscordSRVHook;
import net.jalrobex.chat.impl.utils.hooks.plugins.LuckPermsHook;
import net.jalrobex.chat.impl.utils.hooks.plugins.PlaceholderAPIHook;
import net.jalrobex.chat.impl.utils.hooks.plugins.TownyChatHook;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hooks of the outside plug-ins that are enabled when the chat starts.
 */
public class HooksHandler {

    private static final Map<HookPlugin, PluginHookInstance> hooks = new EnumMap<>(HookPlugin.class);

    public static void hook(JavaPlugin plugin) {
        // Clearing first lets a reload call hook again without keeping hooks for plug-ins that
        // have since been disabled.
        hooks.clear();
        for (HookPlugin hookPlugin : HookPlugin.values()) {
            if (!Bukkit.getPluginManager().isPluginEnabled(hookPlugin.getPluginName())) continue;
            // Built only here, so a hook's classes load only when its plug-in is present.
            switch (hookPlugin) {
                case PLACEHOLDERAPI -> hooks.put(hookPlugin, new PlaceholderAPIHook());
                case LUCKPERMS -> hooks.put(hookPlugin, new LuckPermsHook());
                case DISCORDSRV -> hooks.put(hookPlugin, new DiscordSRVHook());
                case TOWNYCHAT -> hooks.put(hookPlugin, new TownyChatHook());
                // ProtocolLib lands here and gets a plain instance only so that isEnabled reports
                // it.
                default -> hooks.put(hookPlugin, new PluginHookInstance());
            }
            plugin.getLogger().info("Hooked into " + hookPlugin.getPluginName());
        }
    }

    public static PluginHookInstance getHook(HookPlugin hookPlugin) {
        return hooks.get(hookPlugin);
    }

    public static boolean isEnabled(HookPlugin hookPlugin) {
        return hooks.containsKey(hookPlugin);
    }

    public static PermissionHook getPermissionHook() {
        // The cast holds because only a LuckPermsHook is stored under this key. Without LuckPerms
        // this returns null.
        return (PermissionHook) hooks.get(HookPlugin.LUCKPERMS);
    }

    /**
     * Vanish plug-ins mark a hidden player with the metadata "vanished" set to true.
     */
    public static boolean isPlayerVanished(Player player) {
        // A single metadata value reading true is enough; a player with no such metadata counts as
        // not vanished.
        return player.getMetadata("vanished").stream().anyMatch(MetadataValue::asBoolean);
    }
}
