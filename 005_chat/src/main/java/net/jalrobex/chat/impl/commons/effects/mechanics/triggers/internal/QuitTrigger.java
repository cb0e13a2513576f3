/*
 * Trigger named QUIT that, on each player quit, runs the matching abilities with the leaving
 * player as attacker and main entity and the quit event stored in the builder.
 */
package net.jalrobex.chat.impl.commons.effects.mechanics.triggers.internal;

import net.jalrobex.chat.impl.commons.effects.actions.AdvancedTrigger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitTrigger extends AdvancedTrigger {

    public QuitTrigger() {
        super("QUIT");
        this.setDescription("Activates when a player leaves the server");
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // No victim is set; with the attacker main, %player% becomes the leaving player's name.
        executionBuilder()
                .setAttacker(e.getPlayer())
                .setAttackerMain(true)
                .setEvent(e)
                .buildAndExecute();
    }
}
