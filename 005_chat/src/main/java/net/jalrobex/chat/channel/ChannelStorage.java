/*
 * Holds the configured chat channels and the channel each player is currently in. init reads the
 * "channels" section into a map keyed by section name, then re-binds existing members to the
 * freshly built channel objects; reload re-reads the configuration first. Each player, keyed by
 * UUID, is in at most one channel at a time, and a console channel can be set separately.
 * Membership queries also count players who hold a channel's join permission when that channel is
 * always visible.
 */
package net.jalrobex.chat.channel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.commands.impl.channel.sub.ChannelJoinSub;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class ChannelStorage {
    private final Map<String, ChatChannel> channelMap = new HashMap<>();
    /**
     * One entry per player; joining another channel replaces the old entry rather than adding one.
     */
    private final Map<UUID, ChatChannel> playerChannelMap = new HashMap<>();
    @Getter
    private boolean autoJoin;
    @Nullable
    @Getter
    private ChatChannel consoleChannel = null;

    /**
     * Returns false when the channel is unchanged, including null to null, and true after a real
     * change.
     */
    public boolean setConsoleChannel(@Nullable ChatChannel channel) {
        if (Objects.equals(channel, consoleChannel)) {
            return false;
        }
        consoleChannel = channel;
        return true;
    }

    public void reload() {
        Core.getChannelHandler().reloadConfig();
        channelMap.clear();
        init();
    }

    public void init() {
        ChannelHandler channelHandler = Core.getChannelHandler();

        // Defaults to true when the key is absent.
        autoJoin = channelHandler.getConfig().getBoolean("autoJoin", true);

        ConfigurationSection configurationSection = channelHandler.getConfig().getConfigurationSection("channels");
        if (configurationSection == null) {
            // Without a channels section the channel map stays empty and existing player entries
            // are left untouched.
            return;
        }

        for (String sectionName : configurationSection.getKeys(false)) {
            String name = configurationSection.getString(sectionName + ".name");
            @Nullable String prefix = configurationSection.getString(sectionName + ".prefix");
            boolean alwaysVisible = configurationSection.getBoolean(sectionName + ".alwaysVisible", true);
            boolean sameWorld = configurationSection.getBoolean(sectionName + ".sameWorld", false);
            boolean crossServer = configurationSection.getBoolean(sectionName + ".crossServer", false);
            // Missing range and priority read as zero.
            double range = configurationSection.getDouble(sectionName + ".range");
            int priority = configurationSection.getInt(sectionName + ".priority");
            String color = configurationSection.getString(sectionName + ".color");

            channelMap.put(sectionName, new ChatChannel(sectionName, name, prefix, alwaysVisible, sameWorld, crossServer, range, priority, color));
        }

        if (!playerChannelMap.isEmpty()) {
            // Reload player channels
            HashMap<UUID, ChatChannel> playerChannelMapClone = new HashMap<>(playerChannelMap);
            playerChannelMap.clear();

            for (UUID uuid : playerChannelMapClone.keySet()) {
                ChatChannel channel = playerChannelMapClone.get(uuid);
                if (channelMap.containsKey(channel.getSectionName())) {
                    joinChannel(uuid, getChannel(channel.getSectionName()));
                }
            }
        }
    }

    /**
     * Sorted by ascending priority, so the lowest number comes first, and auto-join takes the
     * first permitted channel in this order; each call returns a new mutable list.
     */
    public List<ChatChannel> getChannels() {
        return channelMap.values().stream()
                .sorted(Comparator.comparingInt(ChatChannel::getPriority))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public List<ChatChannel> getAllowedChannels(CommandSender sender) {
        return getChannels().stream()
                .filter(channel -> sender.hasPermission(ChannelJoinSub.permission + channel.getSectionName()))
                .collect(Collectors.toList());
    }

    /**
     * A copy in hash-map order, not sorted.
     */
    public List<String> getChannelSections() {
        return new ArrayList<>(channelMap.keySet());
    }

    public ChatChannel getChannel(String sectionName) {
        return channelMap.get(sectionName);
    }

    /**
     * put returns the previous channel, so the result is false only when the player was already in
     * this same channel; a first join compares against null and returns true.
     */
    public boolean joinChannel(UUID player, ChatChannel channel) {
        return !channel.equals(playerChannelMap.put(player, channel));
    }

    public boolean isChannel(String sectionName) {
        return getChannel(sectionName) != null;
    }

    @Nullable
    public ChatChannel getPlayerChannel(UUID uuid) {
        return playerChannelMap.get(uuid);
    }

    public void leaveChannel(UUID uuid) {
        playerChannelMap.remove(uuid);
    }

    public boolean isInChannel(UUID uuid) {
        return playerChannelMap.containsKey(uuid);
    }

    /**
     * Example: for an always-visible channel with members A and B, an online player C holding the
     * join permission is added; a member who also holds the permission appears once, because the
     * result is a set.
     */
    public Set<UUID> getPlayersInChannel(ChatChannel channel) {
        Set<UUID> playerChannelSet = playerChannelMap.entrySet().stream()
                .filter(entry -> channel.equals(entry.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());

        // Channels that are not always visible report only explicit members.
        if (!channel.isAlwaysVisible()) {
            return playerChannelSet;
        } else {
            return Stream.concat(playerChannelSet.stream(), Bukkit.getOnlinePlayers().stream()
                    .filter(player -> player.hasPermission(ChannelJoinSub.permission + channel.getSectionName()))
                    .map(Player::getUniqueId)
                    ).collect(Collectors.toSet());
        }
    }
}
