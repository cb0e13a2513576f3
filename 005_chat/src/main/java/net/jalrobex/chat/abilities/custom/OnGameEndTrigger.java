/*
 * Fires abilities of type ON_GAME_END, which ChatAbilitiesReader answers with the running game's
 * no-winner end ability; one shared instance is exposed through getTrigger.
 */
package net.jalrobex.chat.abilities.custom;

import net.jalrobex.chat.impl.commons.effects.actions.AdvancedTrigger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class OnGameEndTrigger extends AdvancedTrigger {

    private final static OnGameEndTrigger trigger = new OnGameEndTrigger();

    public OnGameEndTrigger() {
        super("ON_GAME_END");
        setDescription("Activates when a chat game ends");
    }

    /**
     * At least one player must be online; with nobody online the stream is empty and no execution
     * is built.
     */
    public void activate() {
        // Any online player serves as the attacker for the execution
        Bukkit.getOnlinePlayers().stream().findAny().ifPresent(player -> {
            this.executionBuilder()
                    .setAttacker(player)
                    .setAttackerMain(true)
                    .buildAndExecute();
        });
    }

    public static OnGameEndTrigger getTrigger() {
        return trigger;
    }
}
