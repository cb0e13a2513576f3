package net.jalrobex.chat.impl.utils.items;

import java.util.List;
import java.util.Map;

import net.jalrobex.chat.impl.utils.text.Replace;
import net.jalrobex.chat.impl.utils.text.Replacer;
import net.jalrobex.chat.impl.utils.text.Text;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Builds an item from a config entry: type (a material name), amount, name and lore.
 */
public class ConfigItemCreator {

    /**
     * @param replace    fills placeholders of the name and lore; may be null
     * @param keyAliases the names a file uses instead, e.g. "type" written as "material"
     * @return the item; an unknown or missing type gives stone
     */
    public static ItemStack fromConfigSection(ConfigurationSection section, String key, Replace replace, Map<String, String> keyAliases) {
        ConfigurationSection entry = section.getConfigurationSection(key);
        Material material = Material.matchMaterial(String.valueOf(entry.getString(keyAliases.getOrDefault("type", "type"))));
        ItemStack item = new ItemStack(material != null ? material : Material.STONE, entry.getInt(keyAliases.getOrDefault("amount", "amount"), 1));

        ItemBuilder builder = new ItemBuilder(item);
        String name = entry.getString(keyAliases.getOrDefault("name", "name"));
        if (name != null) builder.setName(render(name, replace));
        List<String> lore = entry.getStringList(keyAliases.getOrDefault("lore", "lore"));
        if (!lore.isEmpty()) builder.setLore(lore.stream().map(line -> render(line, replace)).toList());
        return builder.toItemStack();
    }

    private static String render(String text, Replace replace) {
        return Text.renderColorCodes(replace == null ? text : replace.apply(new Replacer()).applyTo(text));
    }
}
