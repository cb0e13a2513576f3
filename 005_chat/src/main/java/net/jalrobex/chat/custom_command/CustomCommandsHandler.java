package net.jalrobex.chat.custom_command;

import java.util.List;
import java.util.Map;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;

import org.jetbrains.annotations.Nullable;

/**
 * Chooses which ability list a custom command call runs.
 */
public class CustomCommandsHandler {

    private final CustomCommandsStorage storage;

    {
        storage = Core.getCustomCommandsStorage();
    }

    /**
     * Returns null for a cancelled event or an unknown command, and otherwise a list that may be
     * empty.
     */
    public List<AdvancedAbility> getCustomCommandAbilities(final PreCustomCommandEvent event) {
        if (event.isCancelled()) return null;

        if (!storage.isCustomCommand(event.getCmd())) return null;

        final CustomCommand command = storage.getCommand(event.getCmd());
        final String[] args = event.getArgs();
        // The subcommand search only runs with at least one argument and a non-empty subcommand
        // map. Otherwise the base abilities run.
        List<AdvancedAbility> ability = args.length > 0 && !command.getSubCommands().isEmpty() ? findMatchingSubCommand(command, args) : command.getAbility();

        // If no subcommand matched, fall back to the invalid arguments abilities
        if (ability == null) {
            ability = command.getInvalidArgsAbility();
        }
        return ability;
    }

    @Nullable
    private List<AdvancedAbility> findMatchingSubCommand(final CustomCommand command, final String[] args) {
        List<AdvancedAbility> result = null;
        int maxMatchLength = 0; // Variable to keep track of the maximum length of the matched portion
        for (final Map.Entry<String, CustomCommand.SubCommand> entry : command.getSubCommands().entrySet()) {
            final String subCommandName = entry.getKey();
            final String[] subCommandNameParts = subCommandName.split("\\s+");
            final int matchLength = getMatchingLength(args, subCommandNameParts); // Get the length of the matched portion
            if (matchLength > maxMatchLength) { // Update the result if the length of the matched portion is greater than the previously stored one
                maxMatchLength = matchLength;
                result = entry.getValue().getAbility();
            }
        }
        return result;
    }

    /**
     * Counts leading words that are equal ignoring case, stopping at the first mismatch. A longer
     * subcommand still scores on a partial prefix.
     */
    private int getMatchingLength(final String[] args, final String[] subCommandNameParts) {
        int matchLength = 0;
        for (int i = 0; i < args.length && i < subCommandNameParts.length; i++) {
            final String arg = args[i];
            final String subCommandNamePart = subCommandNameParts[i];
            if (arg.equalsIgnoreCase(subCommandNamePart)) {
                matchLength++;
            } else {
                break;
            }
        }
        return matchLength;
    }
}
