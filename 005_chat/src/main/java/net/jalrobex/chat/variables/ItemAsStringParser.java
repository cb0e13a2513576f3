/*
 * Builds a list of tooltip-like lines, with legacy colour codes, that describe an item stack.
 * parseItem adds sections in a fixed order: name, enchantments, lore, stored enchantments,
 * attribute modifiers grouped by slot, durability, custom potion effects and an unbreakable tag.
 * Each section is skipped when the meta lacks it or a hide flag applies. The private helpers turn
 * a modifier operation, a potion effect, a duration in seconds or an equipment slot into display
 * text.
 */
package net.jalrobex.chat.variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.DecimalToRoman;
import net.jalrobex.chat.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.ChatColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

public class ItemAsStringParser {

    public static List<String> parseItem(ItemStack item) {
        List<String> parsed = new ArrayList<>();

        // Null items, air and items without meta all give an empty list, never null.
        if (item == null || item.getType().isAir()) {
            return parsed;
        }

        ItemMeta meta = item.getItemMeta();

        if (meta == null) {
            return parsed;
        }

        // Item Name & Display Name
        if (meta.hasDisplayName()) {
            String displayName = meta.getDisplayName();
            parsed.add(ChatColor.RESET + displayName);
        } else {
            // Without a custom name, the material key is passed through ASManager.capitalize and
            // shown in aqua.
            String itemName = ASManager.capitalize(item.getType().getKey().getKey());
            parsed.add(ChatColor.AQUA + itemName);
        }

        // Enchantments
        Map<Enchantment, Integer> enchants = item.getEnchantments();
        // HIDE_ENCHANTS hides only applied enchantments; the stored enchantments further down are
        // not checked against any flag.
        if (!meta.hasItemFlag(ItemFlag.HIDE_ENCHANTS) && !enchants.isEmpty()) {
            for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
                String enchantName = ASManager.capitalize(entry.getKey().getKey().getKey());
                String level = DecimalToRoman.parseInteger(entry.getValue());
                parsed.add(ChatColor.GRAY + enchantName + " " + level);
            }
        }

        // Lore
        if (meta.hasLore()) {
            for (String loreLine : meta.getLore()) {
                parsed.add(ChatColor.RESET + loreLine);
            }
        }

        if (meta instanceof EnchantmentStorageMeta enchantMeta) {
            for (Map.Entry<Enchantment, Integer> entry : enchantMeta.getStoredEnchants().entrySet()) {
                // Stored enchantments use the raw enchantment key, without capitalize, and are
                // shown in gray italics.
                String enchantName = entry.getKey().getKey().getKey();
                String level = DecimalToRoman.parseInteger(entry.getValue());
                parsed.add(ChatColor.GRAY + ChatColor.ITALIC.toString() + enchantName + " " + level);
            }
        }

        // Attributes
        if (!meta.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES) && meta.hasAttributeModifiers()) {
            Map<EquipmentSlot, List<String>> slotAttributes = new HashMap<>();

            for (Map.Entry<Attribute, AttributeModifier> entry : meta.getAttributeModifiers().entries()) {
                if (entry == null || entry.getValue() == null) continue;

                AttributeModifier modifier = entry.getValue();
                EquipmentSlot slot = modifier.getSlot();
                // For an attribute whose toString is GENERIC_ATTACK_DAMAGE, this gives generic
                // attack damage. With an amount of 2.5 and ADD_NUMBER, the finished line reads
                // +2.50 generic attack damage in blue.
                String attributeName = entry.getKey().toString().toLowerCase().replace("_", " ");
                double amount = modifier.getAmount();
                String amountString = String.format("%.2f", amount);
                String operation = getOperationString(modifier.getOperation());

                // Modifiers tied to a slot go into slotAttributes and follow, under their slot's
                // heading, after the loop. Only slotless ones are added to the output here.
                String attributeString = ChatColor.BLUE + operation + amountString + " " + attributeName;
                if (slot != null) {
                    slotAttributes.computeIfAbsent(slot, k -> new ArrayList<>()).add(attributeString);
                } else {
                    parsed.add(attributeString);
                }
            }
            // Slot groups come in the HashMap's iteration order, each after a blank line and a
            // gray heading from formatSlotName.
            slotAttributes.forEach((slot, lines) -> {
                parsed.add(" ");
                parsed.add(ChatColor.GRAY + formatSlotName(slot) + ":");
                parsed.addAll(lines);
            });
        }

        // The line shows remaining durability: with a maximum of 250 and damage of 40, it reads
        // Durability: 210 / 250. It is skipped when HIDE_ATTRIBUTES is set, when the material has
        // no maximum durability, when the meta is not Damageable and when the item is unbreakable.
        if (!meta.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES) &&
                item.getType().getMaxDurability() > 0 &&
                meta instanceof Damageable damageable && !meta.isUnbreakable()) {
            int maxDurability = item.getType().getMaxDurability();
            int currentDurability = maxDurability - damageable.getDamage();
            parsed.add(" ");
            parsed.add(ChatColor.WHITE + "Durability: " + currentDurability + " / " + maxDurability);
        }

        // The hide flag is looked up by name: HIDE_ADDITIONAL_TOOLTIP on servers at or above
        // MC1_20_R4 and HIDE_POTION_EFFECTS below that, so only the constant for the running
        // version is resolved. Only custom effects are listed, not the potion's base type.
        if (meta instanceof PotionMeta potionMeta && !meta.hasItemFlag(
                MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4) ?
                        ItemFlag.valueOf("HIDE_ADDITIONAL_TOOLTIP") :
                        ItemFlag.valueOf("HIDE_POTION_EFFECTS"))) {
            for (PotionEffect effect : potionMeta.getCustomEffects()) {
                parsed.add(formatPotionEffect(effect));
            }
        }

        if (meta.isUnbreakable()) {
            parsed.add(ChatColor.RED + "Unbreakable");
        }

        return parsed;
    }
    /**
     * ADD_NUMBER and ADD_SCALAR both print as a plus sign before the amount, MULTIPLY_SCALAR_1
     * prints as x, and any other operation prints nothing.
     */
    private static String getOperationString(AttributeModifier.Operation operation) {
        return switch (operation) {
            case ADD_NUMBER -> "+";
            case ADD_SCALAR -> "+";
            case MULTIPLY_SCALAR_1 -> "x";
            default -> "";
        };
    }

    private static String formatPotionEffect(PotionEffect effect) {
        String effectName = effect.getType().getName().toLowerCase().replace("_", " ");
        // The amplifier is zero-based, so amplifier 0 is shown as level 1 after conversion by
        // DecimalToRoman.
        int amplifier = effect.getAmplifier() + 1;
        int durationSeconds = effect.getDuration() / 20; // Convert from ticks to seconds
        String duration = formatDuration(durationSeconds);
        return ChatColor.BLUE + effectName + " " + DecimalToRoman.parseInteger(amplifier) + " (" + duration + ")";
    }

    /**
     * For example, 45 gives 45s, 120 gives 2m and 125 gives 2m 5s; minutes are never grouped into
     * hours.
     */
    private static String formatDuration(int seconds) {
        if (seconds < 60) {
            return seconds + "s";
        } else {
            int minutes = seconds / 60;
            int remainingSeconds = seconds % 60;
            return minutes + "m" + (remainingSeconds > 0 ? " " + remainingSeconds + "s" : "");
        }
    }

    /**
     * Any slot without a case here gets the heading unknown.
     */
    private static String formatSlotName(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> "When on Head";
            case CHEST -> "When on Body";
            case LEGS -> "When on Legs";
            case FEET -> "When on Feet";
            case HAND -> "When in Main Hand";
            case OFF_HAND -> "When in Off Hand";
            default -> "unknown";
        };
    }
}
