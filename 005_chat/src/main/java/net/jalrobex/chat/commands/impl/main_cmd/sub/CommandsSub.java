/*
 * Lists the custom commands from Core's storage. Each command is formatted with the
 * "commands.commands.commandFormat" lines. The results are inserted into the
 * "commands.commands.listFormat" lines, which are sent to the sender one by one.
 */
package net.jalrobex.chat.commands.impl.main_cmd.sub;

import java.util.List;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandsSub extends ACSubCommand {

    public CommandsSub(JavaPlugin plugin, ConfigCommand<CommandSender> command, CommandsHandler handler) {
        super(plugin, getConfig(handler, "advancedchat.subcommands.commands"), command);
        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        // For each command, the format lines are joined with newlines, then %command_name% and
        // %command_desc% are filled in. Every "/" is removed from the name, so "/rules" shows as
        // "rules". Entries are joined with newlines. An empty storage gives an empty list string.
        String list = Core.getCustomCommandsStorage().getCommandsMap().values().stream()
            .map(command -> String.join("\n",Core.getLocaleHandler().getStringList("commands.commands.commandFormat")).replace("%command_name%", command.getBaseCommand().replace("/", "")).replace("%command_desc%", command.getDescription()))
            .collect(Collectors.joining("\n"));

        List<String> message = Core.getLocaleHandler().getStringList("commands.commands.listFormat");
        // Every list-format line has %command_list% replaced by the whole joined block, which may
        // span many lines.
        message.replaceAll(text -> text.replace("%command_list%", list));

        // Send
        message.forEach(text -> TextNew.sendToastMessage(sender, null, text));
    }
}
