// Stand-in server: a small in-memory host that loads the plug-ins and runs the console's lines.
package standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.util.CachedServerIcon;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.plugin.Plugin;

/**
 * Stands in for Bukkit's server in memory: building one registers it with Bukkit, removes all
 * listeners, and adds three fixed worlds and the plugins and kick commands, and loadPlugins()
 * loads jars in dependency order before enabling them. console() turns typed lines into server or
 * player commands, tab completion, joins, quits, chat and test actions, firing the events plug-ins
 * expect around them. Every printed line and reported exception is kept for output() and errors()
 * as well as written out. Time moves only through tick(), which runs the scheduler's heartbeat and
 * then each world, and settle() first waits for running async tasks.
 */
public class StandInServer implements Server {
    private static volatile StandInServer current;
    private final File runDir;
    private final PrintStream out;
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> known = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> online = Collections.synchronizedMap(new LinkedHashMap<>());
    // The version's CraftServer holds it in a field of its own too, which plug-ins read by reflection.
    private final SimpleCommandMap commandMap = new SimpleCommandMap(this);
    private final StandInMessenger messenger = new StandInMessenger();
    private final StandInPluginManager pluginManager = new StandInPluginManager(this, commandMap);
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final StandInConsole console = new StandInConsole(this);
    private final StandInActions actions = new StandInActions(this);
    private final StandInAdvancements advancements = new StandInAdvancements(this);
    private final StandInProtocolManager protocolManager = new StandInProtocolManager(this);
    private final StandInNms nms = new StandInNms(this);
    private final StandInScript script = new StandInScript(this);
    private final Logger logger = PluginContext.logger("Server");
    private StandInModeration moderation;
    private final Thread mainThread = Thread.currentThread();
    private StandInHeads heads;
    final StandInProxy proxy = new StandInProxy(this);
    private final StandInServices services = new StandInServices();
    private final AtomicInteger entityIds = new AtomicInteger();

    /** Made as the version's CraftServer (create). */
    protected StandInServer(File runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
        runDir.mkdirs();
        current = this;
        Bukkit.setServer(this);
        // Handler lists are static: a new server starts with none of an earlier one's listeners.
        org.bukkit.event.HandlerList.unregisterAll();
        worlds.put("world", nms.newWorld("world", World.Environment.NORMAL));
        worlds.put("world_nether", nms.newWorld("world_nether", World.Environment.NETHER));
        worlds.put("world_the_end", nms.newWorld("world_the_end", World.Environment.THE_END));
        ProvidedPlugin.provide(this, "ProtocolLib");
        try {
            moderation = new StandInModeration();
        } catch (IOException e) {
            error(e);
        }
        commandMap.register("bukkit", new Command("plugins") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                List<String> names = new ArrayList<>();
                for (Plugin plugin : pluginManager.getPlugins()) {
                    names.add((plugin.isEnabled() ? ChatColor.GREEN : ChatColor.RED) + plugin.getName() + ChatColor.WHITE);
                }
                sender.sendMessage("Plugins (" + names.size() + "): " + String.join(", ", names));
                return true;
            }
        });
        // The host's /kick (op-only), e.g. for console commands a plug-in runs.
        Command kick = new Command("kick") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                if (!testPermission(sender)) return true;
                Player player = args.length == 0 ? null : getPlayerExact(args[0]);
                if (player == null) {
                    sender.sendMessage("No player was found");
                } else {
                    player.kickPlayer(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
                }
                return true;
            }
        };
        kick.setPermission("minecraft.command.kick");
        commandMap.register("minecraft", kick);
    }

    /** A server in runDir, printing to standard output, with the given plug-in jars or class folders enabled. */
    public static StandInServer start(File runDir, File... plugins) {
        StandInServer server = create(runDir, System.out);
        server.loadPlugins(Arrays.asList(plugins));
        return server;
    }

    /** A server of the version played: its CraftServer, as libraries that look for CraftBukkit find it. */
    public static StandInServer create(File runDir, PrintStream out) {
        try {
            return (StandInServer) Class.forName(new StandInVersion(System.getProperty("standin.version", "1.21.4")).craftBukkit() + ".CraftServer")
                .getConstructor(File.class, PrintStream.class).newInstance(runDir, out);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static StandInServer current() {
        return current;
    }

    /** The next entity id: they count from 1 from the server's start. */
    public int nextEntityId() {
        return entityIds.incrementAndGet();
    }

    /** The host's internals of the version played. */
    StandInNms nms() {
        return nms;
    }

    /** Loads the plug-ins (dependencies first), then enables them in that order. */
    public void loadPlugins(List<File> files) {
        List<File> left = new ArrayList<>(files);
        List<Plugin> loaded = new ArrayList<>();
        boolean progress = true;
        while (!left.isEmpty() && progress) {
            progress = false;
            for (File file : new ArrayList<>(left)) {
                try {
                    loaded.add(pluginManager.loadPlugin(file));
                    left.remove(file);
                    progress = true;
                } catch (org.bukkit.plugin.InvalidDescriptionException e) {
                    if (!e.getMessage().startsWith("Unknown dependency")) {
                        print("[ERROR] Could not load '" + file + "': " + e.getMessage());
                        left.remove(file);
                    }
                } catch (Exception e) {
                    print("[ERROR] Could not load '" + file + "'");
                    error(e);
                    left.remove(file);
                }
            }
        }
        for (File file : left) print("[ERROR] Could not load '" + file + "': a dependency is missing");
        for (Plugin plugin : loaded) pluginManager.enablePlugin(plugin);
    }

    public File getPluginsFolder() {
        return new File(runDir, "plugins");
    }

    public void print(String line) {
        output.add(line);
        out.println(line);
    }

    public void error(Throwable e) {
        errors.add(e);
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        for (String line : trace.toString().split("\\R")) print(line);
    }

    /** Every line printed so far. */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    /** Every exception a plug-in threw into the server so far. */
    public List<Throwable> errors() {
        synchronized (errors) {
            return new ArrayList<>(errors);
        }
    }

    /** The default a plugin.yml declares for a permission node; undeclared nodes are op-only. */
    String permissionDefault(String node) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            String def = plugin.getDescription() == null ? null : plugin.getDescription().getPermissionDefaults().get(node);
            if (def != null) return def.toLowerCase(Locale.ROOT).replace("_", " ");
        }
        return "op";
    }

    public StandInPlayer player(String name) {
        return known.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> nms.newPlayer(name));
    }

    /** Runs one line as typed at the console; see the README for the lines it reads. */
    public void console(String line) {
        // A tab line keeps its trailing space: "tab /rtp " completes the first argument.
        line = line.replaceAll("[\\r\\n]", "").stripLeading();
        if (!line.startsWith("tab ") && !line.contains(" tab /")) line = line.stripTrailing();
        if (line.isEmpty()) return;
        print("> " + line);
        if (line.startsWith("/")) {
            ServerCommandEvent event = new ServerCommandEvent(console, line.substring(1));
            pluginManager.callEvent(event);
            if (!event.isCancelled()) dispatchCommand(console, event.getCommand());
            return;
        }
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split(" ");
        switch (words[0]) {
            case "tab" -> tab(console, rest);
            case "join" -> join(args[0]);
            case "quit" -> {
                StandInPlayer player = online.get(args[0].toLowerCase(Locale.ROOT));
                if (player != null) quit(player, ChatColor.YELLOW + player.getName() + " left the game");
            }
            case "op" -> player(args[0]).setOp(true);
            case "deop" -> player(args[0]).setOp(false);
            case "perm" -> player(args[0]).granted.add(args[1]);
            case "break", "use", "dismount", "kill", "damage", "fly", "anvil", "pack", "inv", "setblock", "block", "tp" -> actions.run(words[0], args);
            case "give", "gamemode" -> actions.run(words[0], args);
            case "load" -> actions.load(args);
            case "js" -> script.run(rest);
            case "ping" -> protocolManager.ping();
            case "packet", "pipeline" -> nms.run(words[0], args);
            case "proxy" -> proxy.console(rest);
            case "blueprint" -> print("[blueprint " + args[0] + "] main hitbox: " + java.util.Objects.requireNonNullElse(
                com.ticxo.modelengine.api.ModelEngineAPI.importModel(args[0], Arrays.asList(args).subList(1, args.length)).getMainHitbox(), "none"));
            case "wait" -> {
                for (int i = 0; i < Integer.parseInt(args[0]); i++) tick();
            }
            default -> {
                StandInPlayer player = online.get(words[0].toLowerCase(Locale.ROOT));
                if (player == null) {
                    print("Unknown line (no online player named " + words[0] + "): " + line);
                } else if (rest.startsWith("/")) {
                    if (!protocolManager.chatCommand(player, rest.substring(1))) return;
                    PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, rest);
                    pluginManager.callEvent(event);
                    if (!event.isCancelled()) dispatchCommand(player, event.getMessage().substring(1));
                } else if (rest.startsWith("tab ")) {
                    tab(player, rest.substring(4));
                } else if (rest.startsWith("pick ")) {
                    nms.pick(player, args);
                } else if (rest.startsWith("attack ") || rest.startsWith("interact ")) {
                    actions.clickEntity(player, args);
                } else if (rest.equals("commands")) {
                    sendCommands(player);
                } else if (rest.startsWith("click ")) {
                    player.click(Integer.parseInt(rest.substring(6).trim()));
                } else {
                    chat(player, rest);
                }
            }
        }
    }

    private void tab(CommandSender sender, String line) {
        line = line.startsWith("/") ? line.substring(1) : line;
        List<String> completions = commandMap.tabComplete(sender, line);
        TabCompleteEvent event = new TabCompleteEvent(sender, "/" + line, completions == null ? new ArrayList<>() : completions);
        pluginManager.callEvent(event);
        print("[tab " + sender.getName() + "] " + (event.isCancelled() ? "[]" : event.getCompletions()));
    }

    /** Pre-login (off the main thread), login (which plug-ins may refuse), then join. */
    public Player join(String name) {
        if (online.containsKey(name.toLowerCase(Locale.ROOT))) {
            print(name + " is already online");
            return online.get(name.toLowerCase(Locale.ROOT));
        }
        offMainThread("stand-in pre-login", () -> pluginManager.callEvent(new AsyncPlayerPreLoginEvent(name)));
        StandInPlayer player = player(name);
        if (!player.playedBefore) player.place(getWorlds().get(0).getSpawnLocation());
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print("[login refused for " + name + "] " + login.getKickMessage());
            return null;
        }
        // Configuration before play: the server links are sent, then the queued tasks run.
        net.minecraft.server.network.ServerConfigurationPacketListenerImpl configuration = nms.connect(player);
        StandInServerLinks.send(this, player);
        configuration.runTasks();
        nms.play(player, configuration);
        player.online = true;
        online.put(name.toLowerCase(Locale.ROOT), player);
        PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(join);
        broadcast(join.getJoinMessage());
        return player;
    }

    public void quit(StandInPlayer player, String message) {
        PlayerQuitEvent quit = new PlayerQuitEvent(player, message);
        pluginManager.callEvent(quit);
        StandInActions.dismount(player, true);
        nms.disconnect(player);
        online.remove(player.getName().toLowerCase(Locale.ROOT));
        player.online = false;
        // Played before counts from the next login on, as on the host.
        player.playedBefore = true;
        broadcast(quit.getQuitMessage());
    }

    void broadcast(String message) {
        if (message == null || message.isEmpty()) return;
        for (Player player : getOnlinePlayers()) player.sendMessage(message);
        console.sendMessage(message);
    }

    /** A client's chat reaches the host off the main thread: the event is fired there, asynchronous. */
    public void chat(StandInPlayer player, String message) {
        offMainThread("stand-in chat", () -> deliverChat(player, message));
    }

    /** Runs the task on a thread of its own, as the host's network threads do, and waits for it. */
    private static void offMainThread(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void deliverChat(StandInPlayer player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new HashSet<>(getOnlinePlayers()));
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        String text = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
        for (Player recipient : event.getRecipients()) recipient.sendMessage(text);
        console.sendMessage(text);
    }

    /** Runs the sync tasks of one tick on the calling (main) thread. */
    public void tick() {
        scheduler.heartbeat();
        for (World world : worlds.values()) ((StandInWorld) world).tick();
    }

    /** Waits for running async tasks, then runs a tick so that what they scheduled back runs. */
    public void settle() {
        scheduler.awaitAsync();
        tick();
    }

    /** Tells every online player the commands they may use (called by plug-ins after changing the map). */
    protected void syncCommands() {
        for (Player player : getOnlinePlayers()) sendCommands(player);
    }

    /** The commands the player may use, as sent to the client (which plug-ins may shorten). */
    private void sendCommands(Player player) {
        List<String> labels = new ArrayList<>();
        for (Map.Entry<String, Command> entry : commandMap.getKnownCommands().entrySet()) {
            if (entry.getValue().testPermissionSilent(player)) labels.add(entry.getKey());
        }
        PlayerCommandSendEvent event = new PlayerCommandSendEvent(player, labels);
        pluginManager.callEvent(event);
        List<String> sent = new ArrayList<>(event.getCommands());
        Collections.sort(sent);
        print("[commands to " + player.getName() + "] " + sent);
    }

    /** The address of the stand-in AI moderation service, for ai.yml's webApi. */
    public String moderationAddress() {
        return moderation == null ? null : moderation.address();
    }

    /** The address of the head image service (started on first use, on the port -Dstandin.heads names, else a free one). */
    public synchronized String headService() {
        try {
            if (heads == null) heads = new StandInHeads(Integer.getInteger("standin.heads", 0), this::print);
        } catch (IOException e) {
            throw new IllegalStateException("The head image service could not start", e);
        }
        return heads.address();
    }

    public void stop() {
        pluginManager.disablePlugins();
        if (moderation != null) moderation.stop();
        if (heads != null) heads.stop();
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            if (commandMap.dispatch(sender, commandLine)) return true;
        } catch (CommandException e) {
            print("[ERROR] " + e.getMessage());
            error(e.getCause() != null ? e.getCause() : e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    /**
     * Fixed as StandIn, where a real server returns the name of its own implementation.
     */
    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: " + System.getProperty("standin.version", "1.21.4") + ")";
    }

    /** The game version played, 1.21.4 unless -Dstandin.version=... names another. */
    @Override
    public String getBukkitVersion() {
        return System.getProperty("standin.version", "1.21.4") + "-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (online) {
            return Collections.unmodifiableList(new ArrayList<>(online.values()));
        }
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        for (Player player : getOnlinePlayers()) {
            // Returns the first online player, in join order, whose name starts with the given
            // one, while a real server picks the prefix match closest in length to the given name.
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) return player;
        }
        return null;
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Player getPlayer(UUID id) {
        for (Player player : getOnlinePlayers()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return null;
    }

    /** The player of that name, online or not (a never-seen name gives a new one). */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return player(name);
    }

    /**
     * An unknown id gives null here, while a real server returns an offline player object for any
     * id.
     */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer player : known.values()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return null;
    }

    /**
     * Names match only with their exact case, while a real server looks worlds up
     * case-insensitively.
     */
    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public org.bukkit.entity.Entity getEntity(UUID id) {
        Player player = getPlayer(id);
        if (player != null) return player;
        for (World world : worlds.values()) {
            for (org.bukkit.entity.Entity entity : ((StandInWorld) world).entities) {
                if (entity.getUniqueId().equals(id)) return entity;
            }
        }
        return null;
    }

    @Override
    public org.bukkit.block.data.BlockData createBlockData(org.bukkit.Material material) {
        return nms.createBlockData(material);
    }

    /** Data from a state as in commands: [minecraft:]type[property=value,...], its properties as given, sorted. */
    @Override
    public org.bukkit.block.data.BlockData createBlockData(String data) {
        String type = data.replaceFirst("^minecraft:", "").replaceFirst("\\[.*", "");
        String properties = data.contains("[") ? data.substring(data.indexOf('[') + 1, data.lastIndexOf(']')) : "";
        return nms.createBlockData(org.bukkit.Material.valueOf(type.toUpperCase(Locale.ROOT)),
            String.join(",", new java.util.TreeSet<>(Arrays.asList(properties.split(",")))));
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    public StandInProtocolManager getProtocolManager() {
        return protocolManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    @Override
    public StandInAdvancements getUnsafe() {
        return advancements;
    }

    /** The image must be a 64 by 64 picture, as for a real server. */
    @Override
    public CachedServerIcon loadServerIcon(File file) throws Exception {
        BufferedImage image = ImageIO.read(file);
        if (image == null || image.getWidth() != 64 || image.getHeight() != 64) {
            throw new IllegalArgumentException("Must be a 64x64 image: " + file);
        }
        return new Icon(Files.readAllBytes(file.toPath()));
    }

    /** A loaded server-list icon: the PNG file's bytes. */
    record Icon(byte[] png) implements CachedServerIcon {
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    /**
     * Fixed at 20, unlike a real server, which reads the limit from its settings.
     */
    @Override
    public int getMaxPlayers() {
        return 20;
    }

    /**
     * Fixed at a real server's default message, which a real server would instead read from its
     * settings.
     */
    @Override
    public String getMotd() {
        return "A Minecraft Server";
    }

    @Override
    public File getWorldContainer() {
        return runDir;
    }

    /** No server resource pack is set. */
    @Override
    public String getResourcePack() {
        return "";
    }

    @Override
    public String getResourcePackPrompt() {
        return "";
    }

    @Override
    public StandInMessenger getMessenger() {
        return messenger;
    }

    @Override
    public StandInServices getServicesManager() {
        return services;
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new StandInBossBar(this, title, color, style, flags);
    }

    @Override
    public String toString() {
        return "StandInServer" + Arrays.asList(runDir);
    }
}
