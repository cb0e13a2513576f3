/*
 * Toggles the ignore-all state kept by IgnoredPlayer, either for the sender or, with the admin
 * permission, for another player named after the subcommand word. onExecute resolves the target,
 * sends the message for the state before the change, then flips it. The configured permission is
 * published through a static check.
 */
package net.jalrobex.chat.commands.impl.ignore.sub;

import java.util.ArrayList;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.main_cmd.sub.ACSubCommand;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

public class IgnoreAllSub extends ACSubCommand {
    /**
     * Assigned from config in the constructor and read by canIgnoreAll, so it has no value until
     * an instance exists.
     */
    private static String permission;
    private static final String adminPermission = "advancedchat.admin.command.ignore.all";

    public IgnoreAllSub(JavaPlugin plugin, ConfigCommand<CommandSender> parent, CommandsHandler handler) {
        super(plugin, getConfig(handler, "ignore.subcommands.all"), parent, true);

        permission = getConfig().getPermission();

        addFlatWithAliases(getConfig().getCommand(), getConfig().getAliases().toArray(new String[0]));
        // Only holders of the admin permission get name suggestions; everyone else sees an empty
        // list, which matches the check in onExecute.
        addArgument(String.class, getArgConfig(handler, "ignore.subcommands.all", "applyFor"), sender -> {
            if(!sender.hasPermission(adminPermission)) return new ArrayList<>();
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
        }).asOptional();
    }

    public static boolean canIgnoreAll(Permissible permissible) {
        return permissible.hasPermission(permission);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        Player target;
        boolean applyForOther = false;

        // Index 0 holds the subcommand word, so a second element is the applyFor name; for
        // example, args [<sub>, Alex] toggles Alex's ignore-all state.
        if(args.length > 1) {
            if(!sender.hasPermission(adminPermission)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.noPermission"));
                return;
            }

            target = ASManager.getPlayerInsensitive(args[1]);
            applyForOther = true;
            if(target == null) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.recipientOffline").replace("%recipient_name%", args[1]));
                return;
            }
        } else {
            // With no name given, the sender is the target and must be a player; the console is
            // refused here.
            if(!(sender instanceof Player)) {
                TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.playerCommandOnly"));
                return;
            }
            target = (Player) sender;
        }

        // The message is sent before the change, so the on or off wording describes the state
        // being left behind; %recipient_name% is the target's name in both forms.
        if(IgnoredPlayer.hasAllIgnored(target)) {
            TextNew.sendToastMessage(sender, target, (applyForOther
                    ? Core.getLocaleHandler().getString("messages.ignore.offAllRecipient")
                    : Core.getLocaleHandler().getString("messages.ignore.offAll"))
                    .replace("%recipient_name%", target.getName()));

            IgnoredPlayer.stopAllIgnore(target);
        } else {
            TextNew.sendToastMessage(sender, target, (applyForOther
                    ? Core.getLocaleHandler().getString("messages.ignore.onAllRecipient")
                    : Core.getLocaleHandler().getString("messages.ignore.onAll"))
                    .replace("%recipient_name%", target.getName()));

            IgnoredPlayer.setAllIgnore(target);
        }
    }
}
