/*
 * Lists the non-empty items an entity holds in its two hands, each tagged with the hand it is held
 * in.
 */
package net.jalrobex.chat.impl.commons.effects.actions.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class GetAllRollItems {

    /**
     * The items in the entity's hands, main hand first; empty hands are left out.
     */
    public static List<StackItem> getMainItems(LivingEntity entity) {
        List<StackItem> items = new ArrayList<>();
        EntityEquipment equipment = entity.getEquipment();
        // An entity without equipment gives an empty list, never null.
        if (equipment == null) return items;
        add(items, equipment.getItemInMainHand(), RollItemType.MAINHAND);
        add(items, equipment.getItemInOffHand(), RollItemType.OFFHAND);
        return items;
    }

    private static void add(List<StackItem> items, ItemStack item, RollItemType type) {
        // Air stacks count as empty hands and are skipped, so the list has zero, one or two
        // entries.
        if (item != null && !item.getType().isAir()) items.add(new StackItem(item, type));
    }
}
