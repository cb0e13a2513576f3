/*
 * Warns an online player by raising their stored warn count, telling them the reason, and
 * notifying staff with the notify permission, plus the console when it issued the command. It then
 * runs any console commands configured for the new count. Thresholds come from warn.thresholds in
 * the main config and go into a static map that all instances share; load rebuilds that map. When
 * the count reaches the highest threshold, it is reset to zero.
 */
package net.jalrobex.chat.commands.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.WarnPlayer;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.commands.ConfigCommand;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WarnCommand extends ConfigCommand<CommandSender> {

    private static final String notifyPermission = "advancedchat.command.warn.notify";

    /**
     * Maps a warn count to its punishment, with keys taken from the threshold section names.
     */
    private static final HashMap<Integer, WarnPunishment> warnCommands = new HashMap<>();

    public WarnCommand(JavaPlugin plugin, CommandsHandler handler) {
        super(plugin, getConfig(handler, "warn"), true);
        addArgument(String.class, getArgConfig(handler, "warn", "target"), sender -> Bukkit.getOnlinePlayers().stream()
                .map(Player::getName).collect(Collectors.toList()));
        addArgument(String.class, getArgConfig(handler, "warn", "message")).asOptional();

        load();
    }

    public static void load() {
        if (!warnCommands.isEmpty())
            warnCommands.clear();

        ConfigurationSection section = Core.getInstance().getConfig().getConfigurationSection("warn.thresholds");
        if (section == null) {
            return;
        }

        for (String num : section.getKeys(false)) {
            // Section names must be integers, otherwise parseInt throws a NumberFormatException
            // out of load.
            int warns = Integer.parseInt(num);
            List<String> commands = Core.getInstance().getConfig().getStringList("warn.thresholds." + num + ".commands");

            warnCommands.put(warns, WarnPunishment.builder().warns(warns).commands(commands).build());
        }
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (args.length < 1) {
            TextNew.sendToastMessage(sender, null, "&cUsage: /warn <player> <reason>");
            return;
        }

        Player target = ASManager.getPlayerInsensitive(args[0]);
        if (target == null) {
            TextNew.sendToastMessage(sender, null, "&cPlayer not found.");
            return;
        }

        String reason;
        if (args.length > 1) {
            // The first argument is the target and the rest form the reason, so
            // ["Steve","spam","links"] gives "spam links".
            reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        } else {
            reason = "You have been warned.";
        }

        // The count is raised before the threshold lookups below, so they read the new value.
        WarnPlayer.addWarn(target);

        TextNew.sendToastMessage(target, Core.getLocaleHandler().getString("messages.warn.messageUser")
                .replace("%reason%", reason));

        Stream<CommandSender> stream = Bukkit.getOnlinePlayers().stream()
                .filter(player -> player.hasPermission(notifyPermission))
                .map(p -> (CommandSender) p);

        if (sender instanceof ConsoleCommandSender) {
            stream = Stream.concat(stream, Stream.of(sender));
        }

        stream.forEach(player ->
                TextNew.sendToastMessage(player, sender, Core.getLocaleHandler().getString("messages.warn.messageStaff")
                        .replace("%reason%", reason)
                        .replaceAll("%player%", target.getName()))
        );

        // Only an exact match fires. With thresholds 3 and 5, the third warn runs the commands for
        // 3 with %player% replaced, and the fourth warn runs nothing.
        if (warnCommands.containsKey(WarnPlayer.getWarns(target))) {
            warnCommands.get(WarnPlayer.getWarns(target)).getCommands().forEach(command -> {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", target.getName()));
            });
        }

        // Reset warns once they reach the highest threshold
        if (WarnPlayer.getWarns(target) >= warnCommands.keySet().stream().max(Integer::compareTo).orElse(1)) {
            // With thresholds 3 and 5, the count returns to 0 after the fifth warn's commands run.
            // With no thresholds configured, the fallback of 1 resets the count after every warn.
            WarnPlayer.setWarns(target, 0);
        }

    }
}
