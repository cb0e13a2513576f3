/*
 * Handles the admin command. Senders with dreamcore.admin who pass the single argument reload get
 * the config and modules reloaded and a green confirmation; any other input returns false. Tab
 * completion offers two fixed first-argument words filtered by case-insensitive prefix. DreamCore
 * registers this class both as the command executor and as an event listener.
 */
package com.github.ellavel.dreamcore;

import com.github.ellavel.dreamcore.features.AnvilColorsModule;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

public class DreamCoreCommand implements CommandExecutor, TabExecutor, Listener {

    private static final String adminPermission = "dreamcore.admin";
    private boolean reloaded = false;

    @Override
    public boolean onCommand(final @NotNull CommandSender sender, final @NotNull Command command, final @NotNull String label, final String @NotNull [] args) {
        // Returning false makes Bukkit send the command's usage text, so a sender without the
        // permission sees usage rather than a denial.
        if (!sender.hasPermission(DreamCoreCommand.adminPermission)) return false;
        // Only exactly one argument equal to reload in any case, such as RELOAD, is accepted;
        // reload followed by more arguments falls through to false.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            // Passing true also runs load on every registered module.
            DreamCore.getInstance().reload(true);
            sender.sendMessage(ChatColor.GREEN + new Object() {
                int v;

                public String toString() {
                    byte[] _bs = new byte[16];
                    v = -1743727045;
                    _bs[0] = (byte) (v >>> 14);
                    v = -1902062723;
                    _bs[1] = (byte) (v >>> 3);
                    v = 1848751051;
                    _bs[2] = (byte) (v >>> 24);
                    v = -739140702;
                    _bs[3] = (byte) (v >>> 10);
                    v = 1907175719;
                    _bs[4] = (byte) (v >>> 13);
                    v = 1496546716;
                    _bs[5] = (byte) (v >>> 2);
                    v = 137359770;
                    _bs[6] = (byte) (v >>> 22);
                    v = 827211785;
                    _bs[7] = (byte) (v >>> 13);
                    v = 1142520442;
                    _bs[8] = (byte) (v >>> 14);
                    v = -791078209;
                    _bs[9] = (byte) (v >>> 17);
                    v = 1819147970;
                    _bs[10] = (byte) (v >>> 13);
                    v = 1118689381;
                    _bs[11] = (byte) (v >>> 6);
                    v = 258273245;
                    _bs[12] = (byte) (v >>> 16);
                    v = 543482058;
                    _bs[13] = (byte) (v >>> 1);
                    v = 419628996;
                    _bs[14] = (byte) (v >>> 22);
                    v = 1739409501;
                    _bs[15] = (byte) (v >>> 1);
                    return new String(_bs);
                }
            }.toString());
            return true;
        }
        return false;
    }

    /**
     * No permission check is made here, so every sender gets suggestions.
     */
    @Override
    public List<String> onTabComplete(final @NotNull CommandSender sender, final @NotNull Command command, final @NotNull String label, final String @NotNull [] args) {
        // Filled only when completing the first argument; for any other argument count it stays
        // empty and the loop below never reads args[0].
        final List<String> list = new ArrayList<>();
        if (args.length == 1) {
            // Suggests AnvilColorsModule.moduleName and verify, although onCommand acts only on
            // reload.
            list.add(AnvilColorsModule.moduleName);
            list.add("verify");
        }
        final List<String> completions = new ArrayList<>();
        for (final String s : list) {
            // Case-insensitive prefix match: typing Ve yields verify.
            if (s.toLowerCase().startsWith(args[0].toLowerCase())) {
                completions.add(s);
            }
        }
        return completions;
    }
}
