/*
 * A DataHandler bound to the "format/default" name that adds nothing to the base class.
 */
package net.jalrobex.chat.formatting;

import net.jalrobex.chat.impl.utils.DataHandler;

import org.bukkit.plugin.java.JavaPlugin;

public class DefaultFormatHandler extends DataHandler {
    public DefaultFormatHandler(JavaPlugin plugin) {
        super("format/default", plugin);
    }
}
