/*
 * Fires abilities of type ON_GAME_START, which ChatAbilitiesReader answers with the running game's
 * start ability; one shared instance is exposed through getTrigger.
 */
package net.jalrobex.chat.abilities.custom;

import net.jalrobex.chat.impl.commons.effects.actions.AdvancedTrigger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class OnGameStartTrigger extends AdvancedTrigger {

    private final static OnGameStartTrigger trigger = new OnGameStartTrigger();

    public OnGameStartTrigger() {
        super("ON_GAME_START");
        setDescription("Activates when a chat game starts");
    }

    /**
     * With no player online, findAny yields nothing, so the start abilities do not run at all.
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

    public static OnGameStartTrigger getTrigger() {
        return trigger;
    }
}
