/*
 * Turns typed commands into ability runs. When the label is a stored custom command or alias, it
 * fires a cancellable PreCustomCommandEvent. Unless that event is cancelled, it runs this
 * trigger's abilities with the sender as the main attacker and with the generated argument
 * variables.
 */
package net.jalrobex.chat.custom_command;

import java.util.Arrays;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.commons.effects.actions.AdvancedTrigger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CustomCommandTrigger extends AdvancedTrigger {

    private static final String action = "CUSTOM_COMMAND";

    public CustomCommandTrigger() {
        super(action);
    }
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCommand(final PlayerCommandPreprocessEvent event) {
        final Player player = event.getPlayer();

        // Drops the leading slash and splits on whitespace, e.g. "/warp home now" gives ["warp",
        // "home", "now"].
        final String[] split = event.getMessage().substring(1).split("\\s+");
        final String command = split[0];
        if (!Core.getCustomCommandsStorage().isCustomCommand(command)) return;

        final PreCustomCommandEvent commandEvent = new PreCustomCommandEvent(command, Arrays.copyOfRange(split, 1, split.length), player);
        Bukkit.getPluginManager().callEvent(commandEvent);

        if (commandEvent.isCancelled()) return;

        // Variables are generated for argument positions one to ten, and the pre-event is passed
        // along with them.
        executionBuilder()
                .processVariables(CustomCommandVariables.generateVariables(split, 10).toArray(new String[0]))
                .setAttacker(player)
                .setAttackerMain(true)
                .setEvent(commandEvent)
                .buildAndExecute();
    }

    public static String getAction() {
        return action;
    }
}
