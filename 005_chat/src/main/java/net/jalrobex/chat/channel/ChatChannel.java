package net.jalrobex.chat.channel;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import net.jalrobex.chat.Core;
import net.jalrobex.chat.api.AdvancedChannelChatEvent;
import net.jalrobex.chat.chat.pdc.ChannelSpyPlayer;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.commands.impl.channel.disable.ChannelDisableCommand;
import net.jalrobex.chat.commands.impl.channel.spy.sub.ChannelSpyAllSub;
import net.jalrobex.chat.cross_server.player.CrossServerPlayers;
import net.jalrobex.chat.impl.utils.SchedulerUtils;
import net.jalrobex.chat.impl.utils.hooks.HookPlugin;
import net.jalrobex.chat.impl.utils.hooks.HooksHandler;
import net.jalrobex.chat.impl.utils.hooks.plugins.DiscordSRVHook;
import net.jalrobex.chat.listeners.ChatListener;
import net.jalrobex.chat.utils.MentionUtils;
import net.jalrobex.chat.utils.PermissibleColor;
import net.jalrobex.chat.utils.TextNew;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RequiredArgsConstructor
@EqualsAndHashCode
@ToString
public class ChatChannel {
    /**
     * -- GETTER --
     *  Get the sectionName of the channel.
     *
     * @return The sectionName of the channel.
     */
    @Getter
    private final String sectionName;
    /**
     * -- GETTER --
     *  Get the name of the channel.
     *
     * @return The name of the channel.
     */
    @Getter
    private final String name;
    /**
     * -- GETTER --
     *  Get the prefix of the channel.
     *
     * @return The prefix of the channel.
     */
    @Getter
    @Nullable
    private final String prefix;
    /**
     * -- GETTER --
     *  Whether the channel is always visible or not.
     *
     * @return Whether the channel is always visible or not.
     */
    @Getter
    private final boolean alwaysVisible;
    /**
     * -- GETTER --
     *  Whether the channel is same world or not.
     *
     * @return Whether the channel is same world or not.
     */
    @Getter
    private final boolean sameWorld;
    /**
     * -- GETTER --
     *  Whether the channel is cross server or not.
     *
     * @return Whether the channel is cross server or not.
     */
    @Getter
    private final boolean crossServer;
    /**
     * -- GETTER --
     *  The range of the channel.
     *
     * @return The range of the channel.
     */
    @Getter
    private final double range;
    /**
     * -- GETTER --
     *  Get the priority of the channel.
     *
     * @return The priority of the channel.
     */
    @Getter
    private final int priority;
    /**
     * -- GETTER --
     *  The color of the channel.
     *
     * @return The color of the channel.
     */
    @Getter
    private final String color;
    /**
     * -- GETTER --
     *  Whether the channel is disabled or not.
     *
     * @return Whether the channel is disabled or not.
     */
    @Getter
    @Setter
    private boolean disabled = false;

    public void sendChannelMessage(@NotNull CommandSender sender, @NotNull String msg, boolean isAsync) {
        if (!Core.getFormattingHandler().hasFormat(sender)) {
            Core.getInstance().getLogger().severe("No format found for " + sender.getName() + ". Chat won't work without defined formats! If you wish to disable AdvancedChat chat handling, set 'disableChat' to true in config.yml.");
            TextNew.sendToastMessageWithoutParsing(sender, "<yellow>No format found for <gold>" + sender.getName() + "<yellow>. Chat won't work without defined formats! If you wish to disable AdvancedChat chat handling, set 'disableChat' to true in config.yml.");
            return;
        }

        // handle channel being disabled
        if (this.disabled && !ChannelDisableCommand.canBypassDisabledChannel(sender)) {
            TextNew.sendToastMessage(sender, null, Core.getLocaleHandler().getString("messages.channel.disabled.message", "%prefix%<red>The channel %channel_id% is disabled</red>").replace("%channel_id%", sectionName));
            return;
        }

        // call event
        final AdvancedChannelChatEvent channelChatEvent = new AdvancedChannelChatEvent(this, sender, msg, isAsync, this.range);
        Bukkit.getPluginManager().callEvent(channelChatEvent);
        if(channelChatEvent.isCancelled()) return;
        String message = channelChatEvent.getMessage();

        double finalRange = channelChatEvent.getRange();
        boolean isOnlyVisibleForPlayersInRange = finalRange > 0;
        if (sender instanceof Player && isOnlyVisibleForPlayersInRange) {
            // handle range
            SchedulerUtils.runTask(() -> {
                Set<CommandSender> recipients = Core.getFormattingHandler().getPlayersInRange((Player) sender, finalRange).stream().map(player -> (CommandSender) player).collect(Collectors.toSet());
                recipients.add(sender);

                sendToRangePlayers(sender, message, recipients, true);
            });
        } else {
            // handle normal channel message
            sendToRangePlayers(sender, message, Bukkit.getOnlinePlayers(), false);
        }

        // DiscordSRV
        this.handleDiscordSRV(channelChatEvent);
    }

    private void handleDiscordSRV(@NotNull AdvancedChannelChatEvent channelChatEvent) {
        if (!(channelChatEvent.getSender() instanceof Player)) return;

        if (HooksHandler.isEnabled(HookPlugin.DISCORDSRV)) {
            ((DiscordSRVHook) HooksHandler.getHook(HookPlugin.DISCORDSRV)).processChatMessage(((Player) channelChatEvent.getSender()), channelChatEvent.getMessage(), channelChatEvent.getChannel().getSectionName(), channelChatEvent);
        }
    }

    private void sendCrossServerChannelMessage(@NotNull CommandSender sender, @NotNull String message, @NotNull Component prefix) {
        if(!this.crossServer || this.sameWorld) return;

        Player asyncFindPlayer = sender instanceof Player ? (Player) sender : Bukkit.getOnlinePlayers().stream().findAny().orElse(null);
        if (asyncFindPlayer == null) return;

        Set.copyOf(CrossServerPlayers.getRemotePlayers())
                .forEach(crossServerPlayer -> {
                    if (this.alwaysVisible) {
                        if (!crossServerPlayer.allowedChannels().contains(this.sectionName)) return;
                    } else {
                        if (crossServerPlayer.chatChannel() == null) return;

                        if (!crossServerPlayer.chatChannel().getSectionName().equals(this.sectionName)) return;
                    }

                    if (!crossServerPlayer.allIgnored() && !crossServerPlayer.ignoredPlayerNames().contains(sender.getName()) || IgnoredPlayer.canBypassIgnore(sender)) {
                        String formatMsg = ChatListener.formatMsg(sender, crossServerPlayer.name(), message);

                        // render prefix and parse placeholders
                        Component finalPrefix = TextNew.render(MiniMessage.miniMessage().serialize(prefix) + formatMsg);
                        Core.getCrossServerMessageBroker().sendChatMessage(asyncFindPlayer, crossServerPlayer.name(), finalPrefix);
                    }
                });
    }

    private void sendToRangePlayers(@NotNull CommandSender sender, @NotNull String message, @NotNull Collection<? extends CommandSender> players, boolean async) {
        Set<Player> playersOnChannel = Core.getChannelStorage().getPlayersInChannel(this).stream()
                .map(Bukkit::getPlayer)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // filter same world
        if (sender instanceof Player senderPlayer && this.sameWorld) {
            playersOnChannel = playersOnChannel.stream().filter(player -> player.getWorld().getUID().equals(senderPlayer.getWorld().getUID())).collect(Collectors.toSet());
        }

        String colored = PermissibleColor.getColoredIfPerm(sender, message);

        playersOnChannel.stream()
                // only players among the given recipients
                .filter(players::contains)
                .forEach(player -> {
                    // render prefix
                    Component prefix = this.parseText(sender, player);

                    if (!IgnoredPlayer.hasAllIgnored(player) && !IgnoredPlayer.hasPlayerIgnored(player, sender.getName()) || IgnoredPlayer.canBypassIgnore(sender) || player.equals(sender)) {
                        String formatMsg = ChatListener.formatMsg(sender, player.getName(), colored);

                        TextNew.sendToastMessageWithoutParsing(player, MiniMessage.miniMessage().serialize(prefix) + formatMsg);


                        if(MentionUtils.isMentioned(player.getName(), colored))
                            MentionUtils.playMentionSound(sender, player, colored);
                    }
                });

        // render prefix for console
        Component finalPrefix = this.parseText(sender, null);
        String finalMessage = parsePlaceholders(Core.getFormattingHandler().getFormatFor(sender, null, colored));
        Core.getAdventure().console().sendMessage(finalPrefix.append(TextNew.render(finalMessage)));

        // send to spies
        sendToLocalSpies(sender, colored);

        this.sendCrossServerChannelMessage(sender, colored, finalPrefix);
    }

    /**
     * Builds the channel prefix component with its hover text and click action.
     *
     * @param sender The sender of the message.
     * @param player The receiving player, or null for the console.
     * @return The rendered prefix.
     */
    private @NotNull Component parseText(@NotNull CommandSender sender, @Nullable Player player) {
        String prefixClick = Core.getChannelHandler().getString("prefix.click");

        List<String> prefixArray = Core.getChannelHandler().getStringList("prefix.hover");
        List<String> parsedPrefix = prefixArray.stream().map(this::parsePlaceholders).toList();
        List<Component> prefixHover = parsedPrefix.stream().map(hover -> TextNew.render(sender, player, hover)).collect(Collectors.toList());

        boolean prefixEnabled = Core.getChannelHandler().getBoolean("prefix.enabled");
        String prefixText = prefixEnabled ? parsePlaceholders(Core.getChannelHandler().getString("prefix.channelPrefix")) : "";

        ClickEvent clickEvent = null;
        if (prefixClick != null && !prefixClick.isEmpty()) {
            String[] arr = prefixClick.split(":", 2);
            clickEvent = ClickEvent.clickEvent(ClickEvent.Action.valueOf(arr[0]), parsePlaceholders(arr[1]));
        }

        return TextNew.render(sender, player, parsePlaceholders(prefixText)).hoverEvent(HoverEvent.showText(Component.join(JoinConfiguration.newlines(), prefixHover))).clickEvent(clickEvent);
    }

    private void sendToLocalSpies(@NotNull CommandSender sender, @NotNull String message) {
        String outgoingMessage = Core.getLocaleHandler().getString("messages.channelSpy.incoming");
        if (sender instanceof OfflinePlayer) {
            outgoingMessage = TextNew.parsePAPI((Player) sender, null, outgoingMessage);
        }

        String formattedMessage = parsePlaceholders(outgoingMessage, sender.getName(), message);

        Bukkit.getOnlinePlayers().stream()
                // send spy to everyone who is spying
                .filter(onlinePlayer -> ChannelSpyPlayer.isSpyingOnAll(onlinePlayer) || ChannelSpyPlayer.isSpying(onlinePlayer, this.getSectionName()))
                .forEach(spyingPlayer -> {
                    String s = formattedMessage;
                    if (sender instanceof OfflinePlayer) {
                        s = TextNew.parsePAPI((OfflinePlayer) sender, spyingPlayer, s);
                    }

                    TextNew.sendToastMessage(spyingPlayer, sender, s);
                });


        // send to console
        if (ChannelSpyAllSub.consoleChannelSpy) {
            Core.getAdventure().console().sendMessage(TextNew.render(formattedMessage));
        }
    }

    /**
     * Formats a message into a String and parses all the occurrences of each placeholder.
     *
     * @param format The format to fill in.
     * @param sender {@link String} The name of the player who wants to send a message in this channel.
     * @param msg    {@link String} The message that the player wants to send.
     * @return The formatted message.
     */

    private @NotNull String parsePlaceholders(@NotNull String format, @NotNull String sender, @NotNull String msg) {
        return parsePlaceholders(format)
                .replace("%sender_name%", sender)
                .replace("%message%", msg);
    }

    /**
     * Parse the placeholders for a specific String
     *
     * @param input The string that should be parsed
     * @return The resulting string
     */

    public @NotNull String parsePlaceholders(@NotNull String input) {
        return input
                .replace("%channel_name%", this.getName())
                .replace("%channel_prefix%", this.getPrefix() == null ? "" : this.getPrefix())
                .replace("%channel_color%", this.getColor())
                .replace("%channel_id%", this.getSectionName())
                .replace("%channel_range%", String.valueOf(this.getRange()))
                .replace("%channel_priority%", String.valueOf(this.getPriority()));
    }
}
