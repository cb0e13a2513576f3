/*
 * Holds one configured command in final fields: its base name, description, permission and
 * aliases; the abilities run for it; the abilities run when its arguments match no sub-command;
 * and its sub-commands, keyed by argument path. The constructor stores the lists and map it is
 * given without copying them, so callers share them.
 */
package net.jalrobex.chat.custom_command;

import java.util.List;
import java.util.Map;

import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;

public class CustomCommand {

    private final String baseCommand;
    private final String description;
    private final String permission;
    private final List<String> aliases;
    private final List<AdvancedAbility> ability;
    private final List<AdvancedAbility> invalidArgsAbility;

    /**
     * Keys may span several words, such as "give all"; the handler and the tab completer split
     * them on whitespace and match them word by word against the typed arguments.
     */
    private final Map<String, SubCommand> subCommands;

    public CustomCommand(String baseCommand, String description, String permission, List<String> aliases, List<AdvancedAbility> ability, List<AdvancedAbility> invalidArgsAbility, Map<String, SubCommand> subCommands) {
        this.baseCommand = baseCommand;
        this.description = description;
        this.permission = permission;
        this.aliases = aliases;
        this.ability = ability;
        this.invalidArgsAbility = invalidArgsAbility;
        this.subCommands = subCommands;
    }

    public String getBaseCommand() {
        return baseCommand;
    }

    public String getDescription() {
        return description;
    }

    public String getPermission() {
        return permission;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public List<AdvancedAbility> getAbility() {
        return ability;
    }

    public List<AdvancedAbility> getInvalidArgsAbility() {
        return invalidArgsAbility;
    }

    public Map<String, SubCommand> getSubCommands() {
        return subCommands;
    }

    /**
     * A sub-command carries only its abilities; its name exists only as its key in the parent's
     * map.
     */
    public static class SubCommand {
        private final List<AdvancedAbility> ability;

        public SubCommand(List<AdvancedAbility> ability) {
            this.ability = ability;
        }

        public List<AdvancedAbility> getAbility() {
            return ability;
        }
    }
}
