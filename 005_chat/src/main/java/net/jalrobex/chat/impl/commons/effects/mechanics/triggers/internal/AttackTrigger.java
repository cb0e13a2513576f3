/*
 * Reacts to a living entity damaging a player by running this trigger's effects for the attacker's
 * items. The constructor registers the trigger as "ATTACK" with combos enabled. Each accepted hit
 * first calls addCombo with the attacker's id, then builds and runs one execution per main roll
 * item, carrying the attacker, victim, event and item.
 */
package net.jalrobex.chat.impl.commons.effects.mechanics.triggers.internal;

import net.jalrobex.chat.impl.commons.effects.actions.AdvancedTrigger;
import net.jalrobex.chat.impl.commons.effects.actions.utils.GetAllRollItems;
import net.jalrobex.chat.impl.commons.effects.actions.utils.RollItemType;
import net.jalrobex.chat.impl.commons.effects.actions.utils.StackItem;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class AttackTrigger extends AdvancedTrigger {

    public AttackTrigger() {
        super("ATTACK");
        this.setDescription("Activates when player/mob hits a player");
        this.setComboEnabled(true);
    }



    /**
     * HIGHEST priority runs this after lower-priority listeners, and ignoreCancelled skips hits
     * they cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAttack(EntityDamageByEntityEvent e) {
        // Only player victims without "ae_ignore" metadata are handled.
        if (!(e.getEntity() instanceof LivingEntity) ||
                !(e.getEntity() instanceof Player) ||
                e.getEntity().hasMetadata("ae_ignore"))
            return;

        if (!(e.getDamager() instanceof LivingEntity))
            return;

        if (e.getEntityType() == EntityType.ARMOR_STAND)
            return;

        // Thorns damage is excluded so reflected damage does not count as an attack.
        if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS))
            return;

        LivingEntity attacker = (LivingEntity) e.getDamager();
        LivingEntity attacked = (LivingEntity) e.getEntity();

        // CUSTOM-cause damage to a victim tagged "mcmmo_rupture" is skipped.
        if (e.getCause().name().equalsIgnoreCase("CUSTOM") && attacked.hasMetadata("mcmmo_rupture")) return;

        // Called once per hit, before the loop, so the count does not depend on how many items the
        // attacker holds.
        addCombo(attacker.getUniqueId());
        for (StackItem rollItem : GetAllRollItems.getMainItems(attacker)) {
            // Offhand items are skipped, so every execution is marked as from the attacker's main
            // side.
            if (rollItem.getRollItemType() == RollItemType.OFFHAND)
                continue;
            executionBuilder()
                    .setAttacker(attacker)
                    .setVictim(attacked)
                    .setAttackerMain(true)
                    .setStackItem(rollItem)
                    .setEvent(e)
                    .setItemType(rollItem.getRollItemType())
                    .setItem(rollItem.getItem())
                    .buildAndExecute();
        }


    }

}
