/*
 * Wraps the commands config file as a DataHandler, and command classes receive it to read their
 * settings.
 */
package net.jalrobex.chat.commands;

import net.jalrobex.chat.impl.utils.DataHandler;

import org.bukkit.plugin.java.JavaPlugin;

public class CommandsHandler extends DataHandler {

    public CommandsHandler(JavaPlugin plugin) {
        super("commands", plugin);
    }
}
