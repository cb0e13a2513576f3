/*
 * Trigger named JOIN that, on each player join, runs the matching abilities with the joining
 * player as attacker and main entity and the join event stored in the builder.
 */
package net.jalrobex.chat.impl.commons.effects.mechanics.triggers.internal;

import net.jalrobex.chat.impl.commons.effects.actions.AdvancedTrigger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinTrigger extends AdvancedTrigger {

    public JoinTrigger() {
        super("JOIN");
        this.setDescription("Activates when a player joins the server");
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // No victim is set; with the attacker main, %player% becomes the joining player's name.
        executionBuilder()
                .setAttacker(e.getPlayer())
                .setAttackerMain(true)
                .setEvent(e)
                .buildAndExecute();
    }
}
