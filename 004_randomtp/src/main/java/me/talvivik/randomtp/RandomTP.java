/*
 * Moves a player to a random standing spot, using the coordinate range, messages and sound from
 * the plugin config. onEnable loads the config, caches the two colored prefixes in static fields
 * and registers RandomTPCommand for rtp. That command calls teleportPlayerRandomly, which
 * schedules a search task; once a spot passes, the search schedules the teleport itself as a
 * second task. sendMessageWithTitle is shared with the command class, so both choose between title
 * and chat the same way.
 */
package me.talvivik.randomtp;

import java.util.concurrent.ThreadLocalRandom;

import me.talvivik.randomtp.commands.RandomTPCommand;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Plugin entry point. It also runs the random search on a main-thread task, where the world may be
 * read, and hands the teleport to the next tick.
 */
public class RandomTP extends JavaPlugin implements Listener {
    /**
     * Color-translated once in onEnable and read statically by the command class as well as here.
     */
    public static String prefix;
    public static String titlePrefix;
    /**
     * Holds the most recently scheduled search; each call to teleportPlayerRandomly replaces it,
     * and onDisable cancels whatever it holds then.
     */
    private static BukkitRunnable teleportTask;
    /** How many spots one search tries before it gives up, so a range without a safe spot ends. */
    private static final int MAX_TRIES = 1000;

    @Override
    public void onEnable() {
        // Writes the bundled config only when none exists, so the reads below find their keys.
        saveDefaultConfig();
        prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));
        titlePrefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("title-prefix"));
        RandomTPCommand cmd = new RandomTPCommand(this);
        getCommand("rtp").setExecutor(cmd);
        getCommand("rtp").setTabCompleter(cmd);
        Bukkit.getConsoleSender().sendMessage("[" + getName() + "] Plugin " + ChatColor.GREEN + "enabled.");
    }

    @Override
    public void onDisable() {
        if (teleportTask != null) teleportTask.cancel();
    }

    public void teleportPlayerRandomly(Player player, World world) {
        // nextInt(min, max) below needs min < max and never yields max itself: with -1000 and
        // 1000, x and z fall in -1000..999.
        int min = getConfig().getInt("settings.min-coord");
        int max = getConfig().getInt("settings.max-coord");
        teleportTask = new BukkitRunnable() {
            @Override
            public void run() {
                String searchMsg = ChatColor.translateAlternateColorCodes('&',
                    getConfig().getString("messages.searching"));
                if (getConfig().getBoolean("messages.use-title-for-teleporting-message")) {
                    player.sendTitle(titlePrefix, searchMsg);
                } else {
                    player.sendMessage(prefix + searchMsg);
                }
                // Retries until a spot passes every check, at most MAX_TRIES times; only the success
                // branch returns early.
                for (int tries = 0; tries < MAX_TRIES; tries++) {
                    int x = ThreadLocalRandom.current().nextInt(min, max);
                    int z = ThreadLocalRandom.current().nextInt(min, max);
                    // Checked before anything reads the column, since reading it loads the chunk.
                    if (getConfig().getBoolean("settings.only-loaded-chunks-teleport") && !world.isChunkLoaded(x >> 4, z >> 4)) continue;
                    int y;
                    // Nether and End take y from fixed bands, 32..100 and 50..90, because nextInt
                    // excludes the upper bound. Elsewhere y lies below the column's highest block,
                    // and Math.max keeps that bound at least 1 because nextInt(0, 0) throws.
                    if (world.getEnvironment() == World.Environment.NETHER) {
                        y = ThreadLocalRandom.current().nextInt(32, 101);
                    } else if (world.getEnvironment() == World.Environment.THE_END) {
                        y = ThreadLocalRandom.current().nextInt(50, 91);
                    } else {
                        y = ThreadLocalRandom.current().nextInt(0, Math.max(1, world.getHighestBlockYAt(x, z)));
                    }
                    // x >> 4 rounds toward negative infinity, so x = -17 maps to chunk -2, which
                    // matches the chunk that holds that block.
                    Chunk chunk = world.getChunkAt(x >> 4, z >> 4);
                    if (!chunk.isLoaded()) chunk.load();
                    // The +0.5 centers the player on the block; y stays whole, so feet is the
                    // block at y and ground the one below it.
                    Location loc = new Location(world, x + 0.5, y, z + 0.5);
                    Block ground = loc.getBlock().getRelative(0, -1, 0);
                    Block feet = loc.getBlock();
                    Block above = loc.clone().add(0, 1, 0).getBlock();
                    Material gType = ground.getType();
                    Material fType = feet.getType();
                    Material aType = above.getType();
                    // The ground must be a full occluding block and none of the listed hazards;
                    // getMaterial resolves the names that differ between older and newer Bukkit
                    // releases.
                    if (!gType.isBlock() || !gType.isOccluding() ||
                        gType == getMaterial("STATIONARY_WATER", "WATER") ||
                        gType == getMaterial("STATIONARY_LAVA", "LAVA") ||
                        gType == Material.FIRE || gType == Material.CACTUS ||
                        gType == getMaterial("COBWEB", "WEB") ||
                        gType.name().contains("LEAVES")) continue;
                    // Both the feet and head blocks must be air for the player to fit; any other
                    // content, non-solid blocks included, rejects the spot and the loop tries
                    // again.
                    if (fType == Material.AIR && aType == Material.AIR) {
                        // The teleport runs as its own task on a later tick, and the return after
                        // it ends the search, so the no-spot message below is skipped.
                        Bukkit.getScheduler().runTask(RandomTP.this, () -> {
                            // Placeholders get one decimal: a spot at block x = 123 reports 123.5.
                            sendMessageWithTitle(RandomTP.this, player,
                                getConfig().getString("messages.teleporting")
                                    .replace("%locationX%", String.format("%.1f", loc.getX()))
                                    .replace("%locationY%", String.format("%.1f", loc.getY()))
                                    .replace("%locationZ%", String.format("%.1f", loc.getZ())), titlePrefix);
                            player.teleport(loc);
                            // The configured name is upper-cased and must match a Sound constant,
                            // or valueOf throws after the teleport has already happened.
                            player.playSound(player.getLocation(),
                                Sound.valueOf(getConfig().getString("settings.sound").toUpperCase()), 1f, 1f);
                        });
                        return;
                    }
                }
                // Reached only after every try fails, including tries skipped because their chunk
                // was not loaded.
                sendMessageWithTitle(RandomTP.this, player, getConfig().getString("messages.no-safe-spot"), titlePrefix);
            }
        };
        teleportTask.runTask(this);
    }

    private Material getMaterial(String oldName, String newName) {
        // The regex matches only versions 1.4 through 1.8, such as 1.8.8-R0.1; a version such as
        // 1.16.5 fails at the digit after the dot and uses newName.
        return Material.matchMaterial(Bukkit.getBukkitVersion().matches("1\\.[4-8].*") ? oldName : newName);
    }

    /**
     * Uses a title only when the config flag is on and the sender is a player; the console and
     * other senders always get a prefixed chat line. Both branches translate & color codes.
     */
    public static void sendMessageWithTitle(RandomTP plugin, CommandSender sender, String message, String titlePrefix) {
        boolean useTitle = plugin.getConfig().getBoolean("messages.use-title-for-teleporting-message");
        if (useTitle && sender instanceof Player) {
            ((Player) sender).sendTitle(titlePrefix, ChatColor.translateAlternateColorCodes('&', message));
        } else {
            sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', message));
        }
    }
}
