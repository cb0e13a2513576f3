/*
 * Describes one chat tag read from a config section: the section's name, which serves as its
 * identifier, and its format text. TagsHandler builds the item separately and sets it after
 * loading.
 */
package net.jalrobex.chat.tags;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import net.jalrobex.chat.impl.utils.annotations.ConfigKey;

import org.bukkit.inventory.ItemStack;

@Builder
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ChatTag {

    @ConfigKey("")
    private String sectionName;

    @ConfigKey("format")
    private String format;

    private ItemStack item;

}
