// Stand-in for the host's API: the server a plug-in runs in.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.CachedServerIcon;

public interface Server {
    String getName();

    String getVersion();

    String getBukkitVersion();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    Player getPlayerExact(String name);

    Player getPlayer(UUID id);

    OfflinePlayer getOfflinePlayer(UUID id);

    OfflinePlayer getOfflinePlayer(String name);

    World getWorld(String name);

    org.bukkit.entity.Entity getEntity(UUID id);

    org.bukkit.block.data.BlockData createBlockData(Material material);

    org.bukkit.block.data.BlockData createBlockData(String data);

    List<World> getWorlds();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    PluginCommand getPluginCommand(String name);

    Logger getLogger();

    Inventory createInventory(InventoryHolder owner, int size, String title);

    UnsafeValues getUnsafe();

    CachedServerIcon loadServerIcon(File file) throws Exception;

    boolean isPrimaryThread();

    int getMaxPlayers();

    String getMotd();

    File getWorldContainer();

    String getResourcePack();

    String getResourcePackPrompt();

    Messenger getMessenger();

    ServicesManager getServicesManager();

    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
}
