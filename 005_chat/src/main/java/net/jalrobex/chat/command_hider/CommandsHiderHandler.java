/*
 * Keeps the hiddenCommands list from its config in a static list that the listener also reads.
 * Reload clears the list before init refills it, because init on its own appends and would
 * duplicate entries.
 */
package net.jalrobex.chat.command_hider;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.utils.DataHandler;

public class CommandsHiderHandler extends DataHandler {

    public static final List<String> HIDDEN_COMMANDS = new ArrayList<>();

    public CommandsHiderHandler() {
        super("hiddenCommands", Core.getInstance());
    }

    public void reload() {
        reloadConfig();
        HIDDEN_COMMANDS.clear();
        init();
    }

    public void init() {
        HIDDEN_COMMANDS.addAll(getConfig().getStringList("hiddenCommands"));
    }

}
