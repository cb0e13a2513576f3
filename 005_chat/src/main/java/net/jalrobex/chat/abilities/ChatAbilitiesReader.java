/*
 * Collects the abilities to run for one trigger execution, chosen by the builder's type string.
 * Game abilities for the type are gathered first, for every type. Then a type-specific source adds
 * its own: chat rules for ON_MESSAGE, the player's join or quit ability for JOIN and QUIT, custom
 * command abilities for CUSTOM_COMMAND, and the running game's start or no-winner end ability for
 * the two game triggers.
 */
package net.jalrobex.chat.abilities;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.custom_command.PreCustomCommandEvent;
import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;
import net.jalrobex.chat.impl.commons.effects.actions.ActionExecutionBuilder;
import net.jalrobex.chat.impl.commons.effects.reader.AbilitiesReader;
import net.jalrobex.chat.join_messages.JoinMessage;

import org.bukkit.entity.Player;

public class ChatAbilitiesReader implements AbilitiesReader {
    @Override
    public List<AdvancedAbility> getRawAbilities(ActionExecutionBuilder actionExecutionBuilder) {
        List<AdvancedAbility> abilities = new ArrayList<>();

        // This runs before the switch, so game abilities always come ahead of any type-specific
        // ones in the returned list.
        abilities.addAll(Core.getGamesHandler().passToGame(actionExecutionBuilder.getType()));

        switch (actionExecutionBuilder.getType()) {
            case "ON_MESSAGE":
                abilities.addAll(Core.getRuleHandler().getRulesAbilities(actionExecutionBuilder.getMain()));
                break;
            case "JOIN":
                if (actionExecutionBuilder.getMain() instanceof Player) {
                    JoinMessage joinMessage = Core.getJoinMessagesHandler().getFormat((Player) actionExecutionBuilder.getMain());
                    // The ability is added only when the player has a format, that format defines
                    // the ability, and showing is enabled; otherwise JOIN adds nothing beyond game
                    // abilities.
                    if (joinMessage != null && joinMessage.getJoinAbility() != null && joinMessage.isShowJoin()) {
                        abilities.add(joinMessage.getJoinAbility());
                    }
                }
                break;
            case "QUIT":
                if (actionExecutionBuilder.getMain() instanceof Player) {
                    JoinMessage joinMessage = Core.getJoinMessagesHandler().getFormat((Player) actionExecutionBuilder.getMain());
                    if (joinMessage != null && joinMessage.getQuitAbility() != null && joinMessage.isShowQuit()) {
                        abilities.add(joinMessage.getQuitAbility());
                    }
                }
                break;
            case "CUSTOM_COMMAND":
                // Custom command abilities are read from the event, so a builder without a
                // PreCustomCommandEvent adds none.
                if (actionExecutionBuilder.getEvent() instanceof PreCustomCommandEvent) {
                    abilities.addAll(Core.getCustomCommandsHandler().getCustomCommandAbilities(((PreCustomCommandEvent) actionExecutionBuilder.getEvent())));
                }
                break;
            case "ON_GAME_START":
                 abilities.add(Core.getGamesHandler().getRunningGame().getGameStart());
                break;
            case "ON_GAME_END":
                abilities.add(Core.getGamesHandler().getRunningGame().getGameEndNoWinner());
                break;

        }

        // Callers get null rather than an empty list when nothing matched, including unknown types
        // that have no game abilities.
        return abilities.isEmpty() ? null : abilities;
    }
}
