/*
 * Holds one configured chat color. Format, name and lore come from their config keys, and the
 * loader sets the menu item afterwards. Lore defaults to null.
 */
package net.jalrobex.chat.colors;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import net.jalrobex.chat.impl.utils.annotations.ConfigKey;

import org.bukkit.inventory.ItemStack;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CustomChatColor {

    @ConfigKey("format")
    private String format;

    @ConfigKey("name")
    private String name;

    private ItemStack item;

    @Builder.Default
    @ConfigKey("lore")
    private List<String> lore = null;

}
