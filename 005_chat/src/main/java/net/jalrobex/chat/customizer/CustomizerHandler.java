/*
 * Reads text-rewrite rules from the "customizer" data and applies them to outgoing chat text. The
 * constructor or reload fills a set of ChatCustomization objects through load, which also creates
 * the packet listener once; that listener calls parseMessage for each system chat message.
 * parseMessage and reload are both synchronized on this handler, so a message is never rewritten
 * against a half-cleared set. The constructor loads nothing unless the section is enabled and the
 * ProtocolLib hook is present.
 */
package net.jalrobex.chat.customizer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.impl.utils.hooks.HookPlugin;
import net.jalrobex.chat.impl.utils.hooks.HooksHandler;
import net.jalrobex.chat.impl.utils.stringManipulation.CompareType;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomizerHandler extends DataHandler {
    private CustomizerProtLibHook customizerEngine = null;
    private final HashSet<ChatCustomization> customizations = new HashSet<>();

    @Getter
    private final JavaPlugin plugin;

    public CustomizerHandler(JavaPlugin plugin) {
        super("customizer", plugin);

        this.plugin = plugin;

        // When the section is disabled, load never runs, so no packet listener is registered and
        // getCustomizerEngine returns null.
        if(!isEnabled())
            return;

        // if ProtocolLib is not enabled, return
        if(HooksHandler.getHook(HookPlugin.PROTOCOLLIB) == null) {
            plugin.getLogger().info("ProtocolLib is not enabled, Customizer will not work.");
            return;
        }

        plugin.getLogger().info("Customizer has been enabled.");

        this.load();
    }

    public synchronized void reload() {
        // if ProtocolLib is not enabled, return
        if(HooksHandler.getHook(HookPlugin.PROTOCOLLIB) == null) {
            plugin.getLogger().info("ProtocolLib is not enabled, Customizer will not work.");
            return;
        }

        plugin.getLogger().info("Customizer has been enabled.");

        // Clearing before re-reading keeps rules removed from the file from surviving the reload.
        customizations.clear();
        this.reloadConfig();

        this.load();
    }

    private void load() {
        // One packet listener serves every reload: it reads the customizations as they are now.
        if(this.customizerEngine == null)
            this.customizerEngine = new CustomizerProtLibHook(plugin, this);
        // Each top-level key except the "enabled" switch is one rule.
        for(String key : this.getKeys("")) {
            if(key.equals("enabled"))
                continue;

            // CompareType.valueOf needs the exact constant name, so any other findType value
            // throws and stops the load.
            ChatCustomization.ChatCustomizationBuilder customization = ChatCustomization.builder()
                    .key(key)
                    .findType(CompareType.valueOf(getString(key+".findType")))
                    .find(getString(key+".find"));

            Set<String> replaceKeys = getKeys(key+".replace");
            for(String replaceKey : replaceKeys) {
                customization.replaceable(getString(key+".replace."+replaceKey+".from"), getString(key+".replace."+replaceKey+".to"));
            }

            // ChatCustomization does not override equals, so every built rule is kept, and rules
            // later run in HashSet order, not file order.
            this.customizations.add(customization.build());
        }

        this.plugin.getLogger().info("Loaded " + customizations.size() + " message customizations.");
    }

    public synchronized String parseMessage(Player player, String message) {
        // The message keeps its own text: only the customizations' "&" codes become "§" ones.
        String toReplace = message;
        // Rules chain: each one tests the text as earlier rules left it, and a matching rule
        // applies its pairs as literal replace-all, with placeholders resolved for the player and
        // "&" turned into "§" on both sides, so a "from" of "&c!" matches "§c!".
        for (ChatCustomization customization : customizations) {

            if(!customization.getFindType().compare(toReplace, TextNew.parsePAPI(player, null, customization.getFind()).replace("&", "§")))
                continue;

            for (Map.Entry<String, String> replaceable : customization.getReplaceables().entrySet()) {
                toReplace = toReplace.replace(TextNew.parsePAPI(player, null, replaceable.getKey()).replace("&", "§"), TextNew.parsePAPI(player, null, replaceable.getValue()).replace("&", "§"));
            }
        }

        return toReplace;
    }

    public CustomizerProtLibHook getCustomizerEngine() {
        return customizerEngine;
    }

    public HashSet<ChatCustomization> getCustomizations() {
        return customizations;
    }
}
