package net.jalrobex.chat.impl.utils.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A command whose word, aliases, permission and argument names come from a commands config
 * (see getConfig and getArgConfig). When the first word names one of its sub-commands, that
 * sub-command runs with the whole arguments; otherwise onExecute runs once the required
 * arguments are there.
 */
public abstract class ConfigCommand<T extends CommandSender> {

    protected final JavaPlugin plugin;
    private final Config config;
    private final boolean requirePerms;
    private final List<Argument<?>> arguments = new ArrayList<>();
    private final List<ConfigSubCommand<T>> subCommands = new ArrayList<>();

    public ConfigCommand(JavaPlugin plugin, Config config, boolean requirePerms) {
        this.plugin = plugin;
        this.config = config;
        this.requirePerms = requirePerms;
    }

    /**
     * Settings of the command at a path such as "msg" or "ignore.subcommands.all": keys command
     * (the word; the path's last part when absent), aliases and permission.
     */
    public static Config getConfig(DataHandler handler, String path) {
        String word = path.substring(path.lastIndexOf('.') + 1);
        ConfigurationSection section = handler.getConfig().getConfigurationSection(path);
        if (section == null) {
            return new Config(word, new ArrayList<>(), null);
        }
        return new Config(section.getString("command", word), section.getStringList("aliases"), section.getString("permission"));
    }

    /**
     * The shown name of an argument, read from "<path>.arguments.<argument>"; the argument's id
     * when absent.
     */
    public static ArgConfig getArgConfig(DataHandler handler, String path, String argument) {
        return new ArgConfig(handler.getConfig().getString(path + ".arguments." + argument, argument));
    }

    public Config getConfig() {
        return config;
    }

    public <A> Argument<A> addArgument(Class<A> type, ArgConfig argConfig) {
        return addArgument(type, argConfig.getName(), null);
    }

    public <A> Argument<A> addArgument(Class<A> type, ArgConfig argConfig, Function<T, Collection<String>> suggestions) {
        return addArgument(type, argConfig.getName(), suggestions);
    }

    @SuppressWarnings("unchecked")
    public <A> Argument<A> addArgument(Class<A> type, String name, Function<T, Collection<String>> suggestions) {
        Argument<A> argument = new Argument<>(type, name, (Function<CommandSender, Collection<String>>) (Function<?, ?>) suggestions);
        arguments.add(argument);
        return argument;
    }

    @SafeVarargs
    public final void setSubCommands(ConfigSubCommand<T>... subCommands) {
        this.subCommands.clear();
        for (ConfigSubCommand<T> subCommand : subCommands) {
            subCommand.setParent(this);
            this.subCommands.add(subCommand);
        }
    }

    /**
     * One usage line per sub-command the sender may use, or the command's own usage when it has
     * no sub-commands; when the sender may use none, why not.
     */
    public void sendHelpPage(T sender, String colorCode, String[] args) {
        List<ConfigCommand<T>> entries = new ArrayList<>(subCommands.stream()
                .filter(subCommand -> subCommand.refusal(sender) == null)
                .collect(Collectors.toList()));
        if (subCommands.isEmpty()) {
            entries.add(this);
        }
        if (entries.isEmpty()) {
            message(sender, locale(subCommands.get(0).refusal(sender)));
        }
        entries.forEach(entry -> message(sender, colorCode + entry.usage()));
    }

    public abstract void onExecute(T sender, String[] args);

    /**
     * Runs the command for the words typed after its label.
     */
    @SuppressWarnings("unchecked")
    void execute(CommandSender sender, String[] args) {
        String refusal = refusal(sender);
        if (refusal != null) {
            message(sender, locale(refusal));
            return;
        }
        ConfigSubCommand<T> subCommand = getSubCommand(args);
        if (subCommand != null) {
            subCommand.execute(sender, args);
            return;
        }
        if (!checkArguments(sender, args)) {
            return;
        }
        onExecute((T) sender, args);
    }

    @SuppressWarnings("unchecked")
    List<String> tabComplete(CommandSender sender, String[] args) {
        if (refusal(sender) != null || args.length == 0) {
            return Collections.emptyList();
        }
        ConfigSubCommand<T> subCommand = args.length > 1 ? getSubCommand(args) : null;
        if (subCommand != null) {
            return subCommand.tabComplete(sender, args);
        }
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            subCommands.stream().filter(sub -> sub.refusal(sender) == null).forEach(sub -> options.addAll(sub.getWords()));
        }
        int position = args.length - 1 - offset();
        if (position >= 0 && position < arguments.size()) {
            options.addAll(arguments.get(position).suggest(sender));
        }
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        return options.stream().filter(option -> option.toLowerCase(Locale.ROOT).startsWith(typed)).collect(Collectors.toList());
    }

    /**
     * The locale key of the message refusing this sender, or null when the sender may use it.
     */
    String refusal(CommandSender sender) {
        if (requirePerms && config.getPermission() != null && !sender.hasPermission(config.getPermission())) {
            return "messages.noPermission";
        }
        return null;
    }

    /**
     * Index in the typed words of this command's first argument.
     */
    int offset() {
        return 0;
    }

    String usage() {
        return "/" + config.getCommand() + argumentsUsage();
    }

    String argumentsUsage() {
        return arguments.stream()
                .map(argument -> argument.optional ? " [" + argument.name + "]" : " <" + argument.name + ">")
                .collect(Collectors.joining());
    }

    Argument<?> getArgument(int index) {
        int position = index - offset();
        return position >= 0 && position < arguments.size() ? arguments.get(position) : null;
    }

    static String locale(String key) {
        return Core.getLocaleHandler().getString(key);
    }

    static void message(CommandSender sender, String text) {
        TextNew.sendToastMessage(sender, null, text);
    }

    private ConfigSubCommand<T> getSubCommand(String[] args) {
        if (args.length == 0) {
            return null;
        }
        return subCommands.stream()
                .filter(subCommand -> subCommand.getWords().stream().anyMatch(word -> word.equalsIgnoreCase(args[0])))
                .findFirst()
                .orElse(null);
    }

    /**
     * Refuses missing required arguments, whole numbers that are not numbers and offline
     * players with the usage or the locale's message.
     */
    private boolean checkArguments(CommandSender sender, String[] args) {
        for (int i = 0; i < arguments.size(); i++) {
            Argument<?> argument = arguments.get(i);
            int index = i + offset();
            if (index >= args.length) {
                if (argument.optional) {
                    continue;
                }
                message(sender, "&c" + usage());
                return false;
            }
            if (argument.parse(args[index]) == null) {
                if (argument.type == Player.class) {
                    message(sender, locale("messages.recipientOffline").replace("%recipient_name%", args[index]));
                } else {
                    message(sender, "&c" + usage());
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Word, aliases and permission of a command.
     */
    public static class Config {
        private final String command;
        private final List<String> aliases;
        private final String permission;

        public Config(String command, List<String> aliases, String permission) {
            this.command = command;
            this.aliases = aliases;
            this.permission = permission;
        }

        public String getCommand() {
            return command;
        }

        public List<String> getAliases() {
            return aliases;
        }

        public String getPermission() {
            return permission;
        }
    }

    /**
     * Settings of one argument: its shown name.
     */
    public static class ArgConfig {
        private final String name;

        public ArgConfig(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A typed argument (String, Integer or an online Player) with its tab suggestions.
     */
    public static class Argument<A> {
        private final Class<A> type;
        private final String name;
        private final Function<CommandSender, Collection<String>> suggestions;
        private boolean optional;

        Argument(Class<A> type, String name, Function<CommandSender, Collection<String>> suggestions) {
            this.type = type;
            this.name = name;
            this.suggestions = suggestions;
        }

        public Argument<A> asOptional() {
            optional = true;
            return this;
        }

        /**
         * The typed word as this argument's type, null when it is none.
         */
        Object parse(String word) {
            if (type == Player.class) {
                return ASManager.getPlayerInsensitive(word);
            }
            if (type == Integer.class) {
                try {
                    return Integer.parseInt(word);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return word;
        }

        Collection<String> suggest(CommandSender sender) {
            if (suggestions != null) {
                return suggestions.apply(sender);
            }
            if (type == Player.class) {
                return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
            }
            return Collections.emptyList();
        }
    }
}
