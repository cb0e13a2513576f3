/*
 * Manages chat tags defined under "settings.tags" in the chat tags menu config, and stores each
 * player's chosen tag name in their persistent data. load rebuilds the tag map and attaches an
 * item to each tag, then reads the spacing and locked-tag flags. createTag and deleteTag edit the
 * config, save it and reload, so the map always reflects the file. getTagFormat joins a player's
 * stored tag name to the loaded map to produce the text shown in chat.
 */
package net.jalrobex.chat.tags;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import lombok.Getter;

import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.impl.utils.items.ConfigItemCreator;
import net.jalrobex.chat.impl.utils.pdc.PDCHandler;
import net.jalrobex.chat.pdc.PDCKey;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

@Getter
public class TagsHandler extends DataHandler {

    /**
     * Keyed by config section name. The whole map is replaced on every load rather than updated in
     * place.
     */
    private ImmutableMap<String, ChatTag> tags;

    private boolean addSpaceBeforeTag;
    private boolean addSpaceAfterTag;
    private boolean showLockedTags;


    private final JavaPlugin plugin;

    public TagsHandler(JavaPlugin plugin) {
        super("menus/chatTagsMenu", plugin);
        this.plugin = plugin;
        load();
    }

    @Override
    public void reload() {
        reloadConfig();
        load();
    }

    private void load() {
        tags = ASManager.configObjecstToImmutableMap(ChatTag.class, getConfig(), "settings.tags");
        // The item for each tag is built from that tag's own subsection, with the "type" key read
        // from "material".
        tags.forEach((key, value) -> value.setItem(ConfigItemCreator.fromConfigSection(
                getConfig().getConfigurationSection("settings.tags"),
                key,
                null,
                Map.of("type", "material")
        )));
        addSpaceBeforeTag = getBoolean("addSpaceBeforeTag");
        addSpaceAfterTag = getBoolean("addSpaceAfterTag");
        showLockedTags = getBoolean("showLockedTags");

        plugin.getLogger().info("Loaded " + tags.size() + " tags");
    }

    public ChatTag getTag(String sectionName) {
        return tags.get(sectionName);
    }

    /**
     * A null tag removes the stored value instead of writing one.
     */
    public void setTag(Player player, String tag) {
        if (tag == null) {
            PDCHandler.unset(player, PDCKey.CHAT_TAG.getKey());
            return;
        }

        PDCHandler.set(player, PDCKey.CHAT_TAG.getKey(), PDCKey.CHAT_TAG.getDataType(), tag);
    }

    /**
     * Returns only the stored section name, which may no longer exist in the map if the tag was
     * deleted.
     */
    public String getTag(Player player) {
        return PDCHandler.getString(player, PDCKey.CHAT_TAG.getKey());
    }

    public @NotNull String getTagFormat(Player player) {
        String tag = getTag(player);
        if (tag == null)
            return "";

        ChatTag chatTag = getTag(tag);
        // Unknown tags and tags without a format both yield an empty string, never null.
        if (chatTag == null || chatTag.getFormat() == null)
            return "";


        // For example, format "[VIP]" with only addSpaceBeforeTag enabled gives " [VIP]".
        return (addSpaceBeforeTag ? " " : "") +  chatTag.getFormat() + (addSpaceAfterTag ? " " : "");
    }

    /**
     * @param section the section name
     * @param format the format
     * @param material the material
     * @return true if the tag already existed
     */
    public boolean createTag(String section, String format, String material) {
        // Checked before writing, because reload replaces the map with one that already contains
        // the section.
        boolean hasKey = tags.containsKey(section);


        getConfig().set("settings.tags." + section + ".format", format);
        getConfig().set("settings.tags." + section + ".material", material);

        save();
        reload();

        return hasKey;
    }

    public void deleteTag(String section) {
        // Setting the section path to null removes the whole tag, format and material alike.
        getConfig().set("settings.tags." + section, null);

        save();
        reload();
    }
}
