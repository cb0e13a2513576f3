/*
 * Base class for the chat plugin's subcommands. Its constructors chain down to ConfigSubCommand,
 * passing config, permission flag and console flag, and it stores the parent command.
 */
package net.jalrobex.chat.commands.impl.main_cmd.sub;

import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.impl.utils.commands.ConfigSubCommand;
import net.jalrobex.chat.impl.utils.locale.LocaleHandler;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ACSubCommand extends ConfigSubCommand<CommandSender> {

    /**
     * Parent command supplied at construction. It is assigned once, in the five-argument
     * constructor.
     */
    private ConfigCommand<CommandSender> command;

    /**
     * Chains with requirePerms set to true.
     */
    public ACSubCommand(JavaPlugin plugin, ConfigCommand.Config config, ConfigCommand<CommandSender> command) {
        this(plugin, config, command, true);
    }

    /**
     * Chains with the console flag set to false.
     */
    public ACSubCommand(JavaPlugin plugin, ConfigCommand.Config config, ConfigCommand<CommandSender> command, boolean requirePerms) {
        this(plugin, config, command, requirePerms, false);
    }

    public ACSubCommand(JavaPlugin plugin, ConfigCommand.Config config, ConfigCommand<CommandSender> command, boolean requirePerms, boolean console) {
        super(plugin, config, requirePerms, console);
        this.command = command;
    }

    public LocaleHandler lang() {
        return null;
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {

    }
}
