package net.jalrobex.chat.impl.utils.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A sub-command chosen by its first word (addFlat, addFlatWithAliases). It gets the whole typed
 * words, its own word at index 0, so its arguments start at index 1.
 */
public abstract class ConfigSubCommand<T extends CommandSender> extends ConfigCommand<T> {

    private final boolean console;
    private final List<String> words = new ArrayList<>();
    private ConfigCommand<T> parent;

    /**
     * @param console whether senders other than players may use it
     */
    public ConfigSubCommand(JavaPlugin plugin, ConfigCommand.Config config, boolean requirePerms, boolean console) {
        super(plugin, config, requirePerms);
        this.console = console;
    }

    public void addFlat(String word) {
        words.add(word);
    }

    public void addFlatWithAliases(String word, String... aliases) {
        words.add(word);
        words.addAll(Arrays.asList(aliases));
    }

    /**
     * The word at that index as its argument's type (an online Player, an Integer or the
     * String); null when absent or not of the type.
     */
    public <A> A parseArgument(String[] args, int index) {
        return parseArgument(args, index, null);
    }

    @SuppressWarnings("unchecked")
    public <A> A parseArgument(String[] args, int index, A def) {
        Argument<?> argument = getArgument(index);
        Object value = argument != null && index < args.length ? argument.parse(args[index]) : null;
        return value != null ? (A) value : def;
    }

    /**
     * Tells the sender when the player is not online.
     */
    public boolean isPlayerOnline(CommandSender sender, Player player) {
        if (player != null && player.isOnline()) {
            return true;
        }
        message(sender, locale("messages.recipientOffline").replace("%recipient_name%", player != null ? player.getName() : ""));
        return false;
    }

    List<String> getWords() {
        return words;
    }

    void setParent(ConfigCommand<T> parent) {
        this.parent = parent;
    }

    @Override
    String refusal(CommandSender sender) {
        if (!console && !(sender instanceof Player)) {
            return "messages.playerCommandOnly";
        }
        return super.refusal(sender);
    }

    @Override
    int offset() {
        return 1;
    }

    @Override
    String usage() {
        return "/" + parent.getConfig().getCommand() + " " + (words.isEmpty() ? getConfig().getCommand() : words.get(0)) + argumentsUsage();
    }
}
