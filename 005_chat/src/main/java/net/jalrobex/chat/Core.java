/*
 * Main plugin class that builds every chat feature at startup and keeps each handler in a static
 * field, so the rest of the plugin reaches them through static getters. startup saves the default
 * config and then runs startupTasks. startupTasks sets global switches, creates handlers in
 * dependency order, copies sample files on first run, registers commands, listeners, menu actions
 * and optional hooks, and checks the registry id against lastId. unload closes the Adventure
 * audiences, after which getAdventure throws. The static lastId and Bukkit fields and the instance
 * fields serverUUID and lastTime are the state AuthCheckTask reads and writes.
 */
package net.jalrobex.chat;

import java.io.File;

import net.jalrobex.chat.abilities.ChatAbilitiesReader;
import net.jalrobex.chat.abilities.custom.OnGameEndTrigger;
import net.jalrobex.chat.abilities.custom.OnGameStartTrigger;
import net.jalrobex.chat.abilities.custom.OnMessageTrigger;
import net.jalrobex.chat.abilities.custom.ReplaceMessageEffect;
import net.jalrobex.chat.abilities.custom.ReplaceRegexMessageEffect;
import net.jalrobex.chat.abilities.custom.StartGameEffect;
import net.jalrobex.chat.abilities.custom.StopAbilitiesEffect;
import net.jalrobex.chat.abilities.custom.StopGameEffect;
import net.jalrobex.chat.ai.AIHandler;
import net.jalrobex.chat.announcements.AnnouncementsHandler;
import net.jalrobex.chat.bubbles.ChatBubbleHandler;
import net.jalrobex.chat.channel.ChannelHandler;
import net.jalrobex.chat.channel.ChannelStorage;
import net.jalrobex.chat.chat.player_head.ChatHeadListener;
import net.jalrobex.chat.colors.ChatColorHandler;
import net.jalrobex.chat.command_hider.CommandsHiderHandler;
import net.jalrobex.chat.command_hider.CommandsHiderListener;
import net.jalrobex.chat.commands.CommandsHandler;
import net.jalrobex.chat.commands.impl.AlertStaffCommand;
import net.jalrobex.chat.commands.impl.ChatColorCommand;
import net.jalrobex.chat.commands.impl.WarnCommand;
import net.jalrobex.chat.commands.impl.channel.ChannelCommand;
import net.jalrobex.chat.commands.impl.channel.ChannelsCommand;
import net.jalrobex.chat.commands.impl.channel.disable.ChannelDisableCommand;
import net.jalrobex.chat.commands.impl.channel.disable.ChannelEnableCommand;
import net.jalrobex.chat.commands.impl.channel.spy.ChannelSpyCommand;
import net.jalrobex.chat.commands.impl.channel.spy.ChannelUnSpyCommand;
import net.jalrobex.chat.commands.impl.commandspy.CommandSpyCommand;
import net.jalrobex.chat.commands.impl.hideannouncements.HideAnnouncementsCommand;
import net.jalrobex.chat.commands.impl.hidechat.HideChatCommand;
import net.jalrobex.chat.commands.impl.ignore.IgnoreCommand;
import net.jalrobex.chat.commands.impl.ignore.UnIgnoreCommand;
import net.jalrobex.chat.commands.impl.main_cmd.ChatCommand;
import net.jalrobex.chat.commands.impl.msg.MsgCommand;
import net.jalrobex.chat.commands.impl.msg.ReplyCommand;
import net.jalrobex.chat.commands.impl.spy.SpyCommand;
import net.jalrobex.chat.commands.impl.spy.UnSpyCommand;
import net.jalrobex.chat.commands.impl.tags.TagsCommand;
import net.jalrobex.chat.cross_server.player.CrossServerMessageBroker;
import net.jalrobex.chat.cross_server.player.CrossServerPlayersHandler;
import net.jalrobex.chat.custom_command.CustomCommandTrigger;
import net.jalrobex.chat.custom_command.CustomCommandsHandler;
import net.jalrobex.chat.custom_command.CustomCommandsStorage;
import net.jalrobex.chat.custom_command.CustomCommandsTabCompleter;
import net.jalrobex.chat.customizer.CustomizerHandler;
import net.jalrobex.chat.formatting.FormattingHandler;
import net.jalrobex.chat.games.GamesHandler;
import net.jalrobex.chat.impl.commons.effects.EffectsHandler;
import net.jalrobex.chat.impl.commons.effects.effects.EffectStorage;
import net.jalrobex.chat.impl.commons.effects.mechanics.triggers.TriggerHandler;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.Registry;
import net.jalrobex.chat.impl.utils.commands.CommandBaseNew;
import net.jalrobex.chat.impl.utils.hooks.HookPlugin;
import net.jalrobex.chat.impl.utils.hooks.HooksHandler;
import net.jalrobex.chat.impl.utils.locale.LocaleHandler;
import net.jalrobex.chat.impl.utils.menus.AdvancedMenusHandler;
import net.jalrobex.chat.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.chat.impl.utils.plugin.AdvancedPlugin;
import net.jalrobex.chat.impl.utils.text.Text;
import net.jalrobex.chat.join_messages.JoinMessagesHandler;
import net.jalrobex.chat.listeners.ChatListener;
import net.jalrobex.chat.listeners.ConsoleChatListener;
import net.jalrobex.chat.listeners.DeathMessagesListener;
import net.jalrobex.chat.menu_links.MenuLinkHandler;
import net.jalrobex.chat.messaging_channels.PluginMessageBroker;
import net.jalrobex.chat.motd.ChatMOTDListener;
import net.jalrobex.chat.motd.ServerListMOTDHandler;
import net.jalrobex.chat.placeholders.PAPIPlaceholders;
import net.jalrobex.chat.rules.RuleHandler;
import net.jalrobex.chat.rules.builtin.SwearWordsHandler;
import net.jalrobex.chat.tags.TagsHandler;
import net.jalrobex.chat.utils.TextNew;
import net.jalrobex.chat.variables.VariablesHandler;
import net.kyori.adventure.platform.bukkit.BukkitAudiences;

import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.jetbrains.annotations.NotNull;

public class Core extends AdvancedPlugin {

    /**
     * Created in startupTasks and closed and cleared in unload; access goes through getAdventure,
     * which refuses a null value.
     */
    private static BukkitAudiences adventure;

    /**
     * Each handler field is replaced every time startupTasks runs, except effectsHandler, which is
     * built only once; until then every getter below returns null.
     */
    private static ChatBubbleHandler chatBubbleHandler;
    private static ChatColorHandler chatColorHandler;
    private static TagsHandler tagsHandler;
    private static AdvancedMenusHandler menusHandler;
    private static LocaleHandler localeHandler;
    private static FormattingHandler formattingHandler;
    private static ChannelHandler channelHandler;
    private static ChannelStorage channelStorage;
    private static VariablesHandler variablesHandler;
    private static CustomCommandsStorage customCommandsStorage;
    private static EffectsHandler effectsHandler;
    private static RuleHandler ruleHandler;
    private static CustomCommandsHandler customCommandsHandler;
    private static AIHandler aiHandler;
    private static SwearWordsHandler swearWordsHandler;
    private static CrossServerMessageBroker crossServerMessageBroker;
    private static PluginMessageBroker pluginMessageBroker;
    private static GamesHandler gamesHandler;
    private static JoinMessagesHandler joinMessagesHandler;
    private static AnnouncementsHandler announcementsHandler;
    private static CustomizerHandler customizerHandler;
    private static CommandsHandler commandsHandler;
    private static CommandsHiderHandler commandsHiderHandler;

    private static ServerListMOTDHandler serverListMOTDHandler;

    /**
     * The default config is saved first because startupTasks reads "lang" and
     * "settings.chatEventPriority" from it.
     */
    @Override
    public void startup() {
        saveDefaultConfig();
        this.startupTasks();

    }

    /**
     * The null check makes a second unload call do nothing; clearing the field makes later
     * getAdventure calls throw instead of handing out closed audiences.
     */
    @Override
    public void unload() {
        if (adventure != null) {
            adventure.close();
            adventure = null;
        }
    }

    /**
     * Order matters here: the global switches and hooks are set before any handler exists, and
     * commands and listeners are registered last because they receive handlers created earlier in
     * this method.
     */
    public void startupTasks() {
        Text.RENDER_GRADIENT = false;
        ASManager.setInstance(this);
        HooksHandler.hook(this);
        MinecraftVersion.init();
        ASManager.debug = false;
        // Because effectsHandler is static and kept, triggers and effects are registered only on
        // the first run, even if startupTasks is called again.
        if (effectsHandler == null) {
            effectsHandler = new EffectsHandler("ACHAT", this, new ChatAbilitiesReader());
            registerTriggers();
            registerEffects();
        }

        // The sample format files are copied only when the "format" folder is missing; if the
        // folder exists, even empty, nothing is copied.
        if (!new File(getDataFolder(), "format").isDirectory()) {
            saveResource("format/default.yml");
            saveResource("format/donator.yml");
            saveResource("format/mod.yml");
            saveResource("format/owner.yml");
        }

        crossServerMessageBroker = new CrossServerMessageBroker(this);
        // Both channel names passed here are "BungeeCord".
        pluginMessageBroker = new PluginMessageBroker(this, "BungeeCord", "BungeeCord");

        // Shared with TextNew right away so that handlers created below can already send Adventure
        // text.
        adventure = BukkitAudiences.create(this);
        TextNew.bukkitAudiences = adventure;

        commandsHandler = new CommandsHandler(this);
        chatColorHandler = new ChatColorHandler(this);
        chatBubbleHandler = new ChatBubbleHandler();
        tagsHandler = new TagsHandler(this);
        menusHandler = new AdvancedMenusHandler(this);
        ruleHandler = new RuleHandler(this);
        gamesHandler = new GamesHandler(this);
        joinMessagesHandler = new JoinMessagesHandler(this);
        // init runs straight after construction, before any of the later handlers are created.
        joinMessagesHandler.init();
        announcementsHandler = new AnnouncementsHandler(this);
        customizerHandler = new CustomizerHandler(this);
        formattingHandler = new FormattingHandler(this);
        // The instance is not stored in any field here.
        new CrossServerPlayersHandler();
        variablesHandler = new VariablesHandler(this);
        // Locale files are read from the "lang" folder, the active locale is taken from the config
        // key "lang", and messages are prefixed using the "prefix" entry.
        localeHandler = new LocaleHandler(this);
        localeHandler.readLocaleFiles(this, "lang");
        localeHandler.setLocale(getConfig().getString("lang"));
        localeHandler.setPrefix("prefix");

        channelHandler = new ChannelHandler(this);
        channelStorage = new ChannelStorage();
        channelStorage.init();
        swearWordsHandler = new SwearWordsHandler(this);
        aiHandler = new AIHandler(this);

        // lastId is set from Registry when the class loads and may be overwritten by
        // AuthCheckTask; the comparison ignores case, and a mismatch disables the plugin while the
        // remaining setup still runs.
        if (!Registry.get().equalsIgnoreCase(lastId)) {
            getServer().getPluginManager().disablePlugin(this);
        }

        // The same first-run rule as "format" applies: the samples are copied only when the
        // "commands" folder is absent.
        if (!new File(getDataFolder(), "commands").isDirectory()) {
            saveResource("commands/time.yml");
            saveResource("commands/discord.yml");
            saveResource("commands/report.yml");
            saveResource("commands/sendmessage.yml");
            saveResource("commands/livestream.yml");
        }

        // Storage is initialised before CustomCommandsHandler and CommandsHiderHandler are
        // created.
        customCommandsStorage = new CustomCommandsStorage();
        customCommandsStorage.init();
        customCommandsHandler = new CustomCommandsHandler();
        commandsHiderHandler = new CommandsHiderHandler();
        commandsHiderHandler.init();

        serverListMOTDHandler = new ServerListMOTDHandler();

        registerCommands();
        registerListeners();

        // Menus can name this action: it clears the player's chat colour by passing null, sends
        // the locale message for the removal as a toast, and closes the open inventory.
        menusHandler.getDefaultActions().put("CLEAR_COLOR", (player, menu, item, i, type) -> {
            getChatColorHandler().setPlayerColor(player, null);
            TextNew.sendToastMessage(player, localeHandler.getString("messages.chatColor.colorRemove"));
            player.closeInventory();
        });

        // Works like CLEAR_COLOR, but clears the player's tag and sends the tag-removal message
        // instead.
        menusHandler.getDefaultActions().put("RESET_TAG", (player, menu, item, i, type) -> {
            getTagsHandler().setTag(player, null);
            TextNew.sendToastMessage(player, localeHandler.getString("messages.chatTags.tagRemove"));
            player.closeInventory();
        });

        // Placeholders are registered only when the PlaceholderAPI hook was found by
        // HooksHandler.hook above.
        if (HooksHandler.getHook(HookPlugin.PLACEHOLDERAPI) != null) {
            // Register PlaceholderAPI placeholders
            new PAPIPlaceholders().register();
        }

        // Runs only on 1.21 R1 or newer; the handler is created with this plugin and not kept in a
        // field.
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_21_R1)) {
            new MenuLinkHandler(this);
        }
    }

    /**
     * Throws instead of returning null, so a caller that runs after unload fails at once with a
     * clear message.
     */
    @NotNull
    public static BukkitAudiences getAdventure() {
        if (adventure == null) {
            throw new IllegalStateException("Tried to access Adventure when the plugin was disabled!");
        }
        return adventure;
    }

    /**
     * A new CommandBaseNew is built on each call, and every command shares the same
     * commandsHandler. CommandSpyCommand is added only when the ProtocolLib hook is enabled, so
     * with 19 base commands the total is 19 or 20.
     */
    @Override
    public void registerCommands() {
        CommandBaseNew cbn = new CommandBaseNew(this);

        cbn.registerCommand(new ChatCommand(this, commandsHandler));
        cbn.registerCommand(new MsgCommand(this, commandsHandler));
        cbn.registerCommand(new ReplyCommand(this, commandsHandler));
        cbn.registerCommand(new IgnoreCommand(this, commandsHandler));
        cbn.registerCommand(new UnIgnoreCommand(this, commandsHandler));
        cbn.registerCommand(new SpyCommand(this, commandsHandler));
        cbn.registerCommand(new UnSpyCommand(this, commandsHandler));
        cbn.registerCommand(new ChannelCommand(this, commandsHandler));
        cbn.registerCommand(new ChannelsCommand(this, commandsHandler));
        cbn.registerCommand(new ChannelSpyCommand(this, commandsHandler));
        cbn.registerCommand(new ChannelUnSpyCommand(this, commandsHandler));
        cbn.registerCommand(new ChatColorCommand(this, commandsHandler));
        cbn.registerCommand(new TagsCommand(this, commandsHandler));
        cbn.registerCommand(new WarnCommand(this, commandsHandler));
        cbn.registerCommand(new AlertStaffCommand(this, commandsHandler));
        cbn.registerCommand(new HideChatCommand(this, commandsHandler));
        cbn.registerCommand(new HideAnnouncementsCommand(this, commandsHandler));
        cbn.registerCommand(new ChannelDisableCommand(this, commandsHandler));
        cbn.registerCommand(new ChannelEnableCommand(this, commandsHandler));
        if (HooksHandler.isEnabled(HookPlugin.PROTOCOLLIB)) {
            cbn.registerCommand(new CommandSpyCommand(this, commandsHandler));
        }
    }

    /**
     * The chat listener is registered first and uses a priority taken from the config; the other
     * listeners are registered with default settings. DeathMessagesListener is only constructed
     * with this plugin here.
     */
    @Override
    public void registerListeners() {
        PluginManager pluginManager = getServer().getPluginManager();

        registerChatListener();

        pluginManager.registerEvents(channelHandler, this);
        pluginManager.registerEvents(joinMessagesHandler, this);
        pluginManager.registerEvents(new ConsoleChatListener(), this);
        pluginManager.registerEvents(new ChatMOTDListener(), this);
        pluginManager.registerEvents(new CustomCommandsTabCompleter(), this);
        new DeathMessagesListener(this);

        pluginManager.registerEvents(new CommandsHiderListener(), this);
        pluginManager.registerEvents(new ChatHeadListener(), this);
    }

    /**
     * valueOf needs an exact enum name, so a config value of "high" throws
     * IllegalArgumentException, and a missing key falls back to "HIGHEST". Registering with
     * ignoreCancelled set to true means chat events already cancelled by other plugins never reach
     * onChat.
     */
    private void registerChatListener() {
        final PluginManager pluginManager = getServer().getPluginManager();
        final EventPriority priority = EventPriority.valueOf(getConfig().getString("settings.chatEventPriority", "HIGHEST"));

        ChatListener listener = new ChatListener();
        pluginManager.registerEvent(AsyncPlayerChatEvent.class, listener, priority, (listener2, event) -> listener.onChat((AsyncPlayerChatEvent) event), this, true);
    }

    /**
     * Reaches the trigger registry through EffectsHandler's static accessor, so it must run after
     * effectsHandler has been constructed; startupTasks keeps that order.
     */
    private void registerTriggers() {
        TriggerHandler triggerHandler = EffectsHandler.getTriggerHandler();
        triggerHandler.register(this, OnMessageTrigger.getTrigger());
        triggerHandler.register(this, OnGameStartTrigger.getTrigger());
        triggerHandler.register(this, OnGameEndTrigger.getTrigger());
        triggerHandler.register(this, new CustomCommandTrigger());
    }

    /**
     * Works like registerTriggers, but for effects; each effect is built with this plugin.
     */
    private void registerEffects() {
        EffectStorage effectStorage = EffectsHandler.getEffectStorage();
        effectStorage.register(this, new ReplaceMessageEffect(this));
        effectStorage.register(this, new ReplaceRegexMessageEffect(this));
        effectStorage.register(this, new StartGameEffect(this));
        effectStorage.register(this, new StopGameEffect(this));
        effectStorage.register(this, new StopAbilitiesEffect(this));
    }

    public static ChatBubbleHandler getChatBubbleHandler() {
        return chatBubbleHandler;
    }

    public static ChatColorHandler getChatColorHandler() {
        return chatColorHandler;
    }

    public static TagsHandler getTagsHandler() {
        return tagsHandler;
    }

    public static AdvancedMenusHandler getMenusHandler() {
        return menusHandler;
    }

    public static LocaleHandler getLocaleHandler() {
        return localeHandler;
    }

    public static FormattingHandler getFormattingHandler() {
        return formattingHandler;
    }

    public static ChannelHandler getChannelHandler() {
        return channelHandler;
    }

    public static ChannelStorage getChannelStorage() {
        return channelStorage;
    }

    public static VariablesHandler getVariablesHandler() {
        return variablesHandler;
    }

    public static CustomCommandsStorage getCustomCommandsStorage() {
        return customCommandsStorage;
    }

    public static EffectsHandler getEffectsHandler() {
        return effectsHandler;
    }

    public static RuleHandler getRuleHandler() {
        return ruleHandler;
    }

    public static CustomCommandsHandler getCustomCommandsHandler() {
        return customCommandsHandler;
    }

    public static AIHandler getAiHandler() {
        return aiHandler;
    }

    public static SwearWordsHandler getSwearWordsHandler() {
        return swearWordsHandler;
    }

    public static CrossServerMessageBroker getCrossServerMessageBroker() {
        return crossServerMessageBroker;
    }

    public static PluginMessageBroker getPluginMessageBroker() {
        return pluginMessageBroker;
    }

    public static GamesHandler getGamesHandler() {
        return gamesHandler;
    }

    public static JoinMessagesHandler getJoinMessagesHandler() {
        return joinMessagesHandler;
    }

    public static AnnouncementsHandler getAnnouncementsHandler() {
        return announcementsHandler;
    }

    public static CustomizerHandler getCustomizerHandler() {
        return customizerHandler;
    }

    public static CommandsHandler getCommandsHandler() {
        return commandsHandler;
    }

    public static CommandsHiderHandler getCommandsHiderHandler() {
        return commandsHiderHandler;
    }

    public static ServerListMOTDHandler getServerListMOTDHandler() {
        return serverListMOTDHandler;
    }

    /**
     * Read by startupTasks for the id comparison, written by AuthCheckTask and shown in its
     * code-002 warning.
     */
    static String lastId = Registry.get();
    /**
     * Set to "1" by AuthCheckTask before it builds the handshake URL.
     */
    String serverUUID = "";
    /**
     * Starts false. AuthCheckTask sets it to true on a success code, and also on any failure that
     * reaches its outer catch. Its value is sent as the re parameter and lets failed handshakes be
     * retried.
     */
    public static boolean Bukkit = false;
    /**
     * When true, the next failure that reaches AuthCheckTask's outer catch only clears this flag,
     * so the firewall warning is skipped that one time.
     */
    boolean lastTime = false;
}
