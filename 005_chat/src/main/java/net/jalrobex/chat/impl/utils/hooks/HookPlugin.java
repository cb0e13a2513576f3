package net.jalrobex.chat.impl.utils.hooks;

/**
 * The outside plug-ins the chat hooks, by their plug-in names.
 */
public enum HookPlugin {
    PLACEHOLDERAPI("PlaceholderAPI"),
    PROTOCOLLIB("ProtocolLib"),
    LUCKPERMS("LuckPerms"),
    DISCORDSRV("DiscordSRV"),
    TOWNYCHAT("TownyChat");

    private final String pluginName;

    HookPlugin(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginName() {
        return pluginName;
    }
}
