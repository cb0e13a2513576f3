/*
 * Turns plugin message strings into Adventure components and delivers them to players and other
 * command senders. Rendering has a fixed order. The plugin's own placeholders are replaced first,
 * then PlaceholderAPI placeholders if that hook is present, then small-caps preprocessing runs,
 * and last come colour-code rendering and MiniMessage conversion. Sending reads a prefix tag at
 * the start of a message to choose an action bar, title, boss bar, advancement toast or plain
 * chat; senders that are not players get plain chat. Every send path goes through the static
 * bukkitAudiences field, which must be assigned before any send method runs.
 */
package net.jalrobex.chat.utils;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.chat.pdc.ChannelSpyPlayer;
import net.jalrobex.chat.chat.pdc.HideAnnouncementsPlayer;
import net.jalrobex.chat.chat.pdc.HideChatPlayer;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.chat.pdc.SpyPlayer;
import net.jalrobex.chat.chat.player_head.ChatHead;
import net.jalrobex.chat.colors.CustomChatColor;
import net.jalrobex.chat.commands.impl.channel.ChannelsCommand;
import net.jalrobex.chat.commands.impl.ignore.IgnoreCommand;
import net.jalrobex.chat.commands.impl.ignore.UnIgnoreCommand;
import net.jalrobex.chat.commands.impl.msg.MsgCommand;
import net.jalrobex.chat.commands.impl.msg.ReplyCommand;
import net.jalrobex.chat.cross_server.player.CrossServerPlayersHandler;
import net.jalrobex.chat.formatting.ChatFormat;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.SchedulerUtils;
import net.jalrobex.chat.impl.utils.hooks.HookPlugin;
import net.jalrobex.chat.impl.utils.hooks.HooksHandler;
import net.jalrobex.chat.impl.utils.hooks.plugins.PlaceholderAPIHook;
import net.jalrobex.chat.impl.utils.text.Replace;
import net.jalrobex.chat.impl.utils.text.Replacer;
import net.jalrobex.chat.impl.utils.text.Text;
import net.jalrobex.chat.variables.ItemAsStringParser;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.platform.bukkit.BukkitAudiences;
import net.kyori.adventure.platform.bukkit.BukkitComponentSerializer;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.ServerOperator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextNew {
    /**
     * The string is rendered before it is stripped, so colour codes and MiniMessage tags are
     * parsed away rather than left as literal text in the plain result.
     */
    public static @NotNull Component stripColorComponent(@NotNull String string) {
        return Component.text(TextNew.stripColor(TextNew.render(string)));
    }

    public static @NotNull Component stripColorComponent(@NotNull Component component) {
        return Component.text(TextNew.stripColor(component));
    }

    public static @NotNull String stripColor(@NotNull String message) {
        return TextNew.stripColor(TextNew.render(message));
    }

    /**
     * The plain-text serializer keeps only text content and drops colours, decorations, hover and
     * click data.
     */
    public static @NotNull String stripColor(@NotNull Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public static @NotNull Component render(@NotNull String message) {
        // Legacy colour codes are rendered first, then every '⁇' becomes an apostrophe, and only
        // then does the legacy-to-MiniMessage conversion run. This overload parses no placeholders
        // and does no small-caps preprocessing.
        return MiniMessageConverter.getFromLegacy(Text.renderColorCodes(message).replace('⁇', '\''));
    }

    /**
     * Only an OfflinePlayer operator (which includes an online Player) takes the placeholder path.
     * The console and other operators get colour rendering only, so their placeholders stay as
     * literal text.
     */
    public static @NotNull Component render(@NotNull ServerOperator operator, @Nullable Object context, @NotNull String message) {
        if (operator instanceof OfflinePlayer) {
            return TextNew.renderWithPAPI(operator, context, message);
        }
        return TextNew.render(message);
    }

    /**
     * Replaces the plugin's own placeholders with chained String.replace calls; any placeholder
     * not in the chain is left untouched for PlaceholderAPI. Channel, colour, tag and format are
     * looked up even when the message holds none of their placeholders. Values that depend on a
     * missing channel, colour or format become "none".
     */
    public static @NotNull String parsePlaceholdersWithoutPAPI(@NotNull Player player, String message) {
        @Nullable ChatChannel channel = Core.getChannelStorage().getPlayerChannel(player.getUniqueId());
        @Nullable CustomChatColor color = Core.getChatColorHandler().getColor(player);
        @NotNull String tagFormat = Core.getTagsHandler().getTagFormat(player);
        @Nullable ChatFormat format = Core.getFormattingHandler().getFormat(player);
        // Only the first head placeholder match is used, so a second head placeholder with other
        // numbers stays in the text.
        Matcher matcher = ChatHead.PLACEHOLDER_PATTERN.matcher(message);
        @Nullable Integer headId = null;
        @Nullable Integer headLine = null;
        // For example, "Hi %player_head_3_2%" gives headId 3 and headLine 2, and the placeholder
        // is later replaced with the legacy form of the second head line (list index 1). With no
        // match both stay null, and the first replace looks for the literal
        // "%player_head_null_null%".
        if (matcher.find()) {
            headId = Integer.parseInt(matcher.group(1));
            headLine = Integer.parseInt(matcher.group(2));
        }
        // A head is fetched only when a head placeholder was found; if the head or its lines are
        // null, the placeholder is replaced with an empty string.
        @Nullable ChatHead head = headId != null ? ChatHead.getBlocking(headId, player.getName()) : null;
        // head line numbers in the placeholder start at 1
        return message.replace("%player_head_" + headId + "_" + headLine + "%", head != null && head.getHeadLines() != null ? TextNew.toLegacy(head.getHeadLines().get(headLine - 1)) : "").replace("%sender_server%", CrossServerPlayersHandler.SERVER_NAME != null ? CrossServerPlayersHandler.SERVER_NAME : "none").replace("%player_server%", CrossServerPlayersHandler.SERVER_NAME != null ? CrossServerPlayersHandler.SERVER_NAME : "none").replace("%player_name%", player.getName()).replace("%advancedchat_server%", CrossServerPlayersHandler.SERVER_NAME != null ? CrossServerPlayersHandler.SERVER_NAME : "none").replace("%advancedchat_tag%", tagFormat).replace("%advancedchat_color%", color != null ? color.getName() : "none").replace("%advancedchat_channel%", channel != null ? channel.getSectionName() : "none").replace("%advancedchat_channels%", Core.getChannelStorage().getAllowedChannels(player).stream().map(ChatChannel::getSectionName).collect(Collectors.joining(", "))).replace("%advancedchat_channel_color%", channel != null ? channel.getColor() : "none").replace("%advancedchat_channel_range%", channel != null ? String.valueOf(channel.getRange()) : "none").replace("%advancedchat_channel_priority%", channel != null ? String.valueOf(channel.getPriority()) : "none").replace("%advancedchat_format%", format != null ? format.getFormatName() : "none").replace("%advancedchat_locale%", Core.getLocaleHandler().getLocale()).replace("%advancedchat_use_colors%", String.valueOf(PermissibleColor.canUseColors(player))).replace("%advancedchat_use_magic%", String.valueOf(PermissibleColor.canUseMagic(player))).replace("%advancedchat_command_msg%", String.valueOf(MsgCommand.canUseMsg(player))).replace("%advancedchat_command_ignore%", String.valueOf(IgnoreCommand.canIgnore(player))).replace("%advancedchat_command_unignore%", String.valueOf(UnIgnoreCommand.canUnIgnore(player))).replace("%advancedchat_command_reply%", String.valueOf(ReplyCommand.canReply(player))).replace("%advancedchat_command_channels%", String.valueOf(ChannelsCommand.canListChannels(player))).replace("%advancedchat_use_mention%", String.valueOf(MentionUtils.canUseMention(player))).replace("%advancedchat_allow_mentioned%", String.valueOf(MentionUtils.canBeMentioned(player))).replace("%advancedchat_bypass_ignore_all%", String.valueOf(IgnoredPlayer.canBypassIgnore(player))).replace("%advancedchat_ignored_list%", IgnoredPlayer.getIgnoredPlayers(player).stream().collect(Collectors.joining(", ", "[", "]"))).replace("%advancedchat_ignored_all%", String.valueOf(IgnoredPlayer.hasAllIgnored(player))).replace("%advancedchat_channel_spy_all%", String.valueOf(ChannelSpyPlayer.isSpyingOnAll(player))).replace("%advancedchat_channel_spy_list%", ChannelSpyPlayer.getSpiedChannels(player).stream().collect(Collectors.joining(", ", "[", "]"))).replace("%advancedchat_spy_all%", String.valueOf(SpyPlayer.isSpyingOnAll(player))).replace("%advancedchat_spy_list%", SpyPlayer.getSpiedPlayers(player).stream().collect(Collectors.joining(", ", "[", "]"))).replace("%advancedchat_channel_id%", channel != null ? channel.getSectionName() : "none").replace("%advancedchat_channel_name%", channel != null ? channel.getName() : "none").replace("%advancedchat_channel_prefix%", channel != null ? (channel.getPrefix() != null ? channel.getPrefix() : "") : "none").replace("%advancedchat_channel_color%", channel != null ? channel.getColor() : "none").replace("%advancedchat_channel_always_visible%", channel != null ? String.valueOf(channel.isAlwaysVisible()) : "none").replace("%advancedchat_channel_priority%", channel != null ? String.valueOf(channel.getPriority()) : "none").replace("%advancedchat_same_world%", channel != null ? String.valueOf(channel.isSameWorld()) : "none").replace("%advancedchat_cross_server%", channel != null ? String.valueOf(channel.isCrossServer()) : "none").replace("%advancedchat_channel_range%", channel != null ? String.valueOf(channel.getRange()) : "none").replace("%advancedchat_hide_chat%", String.valueOf(HideChatPlayer.isHidingChat(player))).replace("%advancedchat_hide_announcements%", String.valueOf(HideAnnouncementsPlayer.isHidingAnnouncements(player)));
    }

    /**
     * Each message is rendered on its own against the same target and context, and output order
     * follows input order. An empty list gives an empty list.
     */
    public static @NotNull List<Component> render(@NotNull CommandSender target, @Nullable Object contextSender, @NotNull List<String> messages) {
        List<Component> renderedMessages = Lists.newArrayList();
        for (String message : messages) {
            renderedMessages.add(TextNew.render(target, contextSender, message));
        }
        return renderedMessages;
    }

    /**
     * Each message goes through the single-message renderToLegacy, so the replacer is applied to
     * each one separately.
     */
    public static @NotNull List<String> renderToLegacy(@NotNull CommandSender target, @Nullable Object contextSender, @NotNull List<String> messages, @NotNull Replace replacer) {
        List<String> renderedMessages = Lists.newArrayList();
        for (String message : messages) {
            renderedMessages.add(TextNew.renderToLegacy(target, contextSender, message, replacer));
        }
        return renderedMessages;
    }

    /**
     * A fresh Replacer is built from the callback for each message. Replacement runs before
     * placeholder and colour rendering, so replaced values that hold colour codes or placeholders
     * are rendered too.
     */
    public static @NotNull List<Component> render(@NotNull CommandSender target, @Nullable Object contextSender, @NotNull List<String> messages, @NotNull Replace replacer) {
        List<Component> renderedMessages = Lists.newArrayList();
        for (String message : messages) {
            renderedMessages.add(TextNew.render(target, contextSender, replacer.apply(new Replacer()).applyTo(message)));
        }
        return renderedMessages;
    }

    /**
     * Runs the replacement first, then passes the result to the ServerOperator overload of render,
     * because a CommandSender is a ServerOperator.
     */
    public static @NotNull Component render(@NotNull CommandSender target, @Nullable Object contextSender, @NotNull String message, @NotNull Replace replacer) {
        return TextNew.render(target, contextSender, replacer.apply(new Replacer()).applyTo(message));
    }

    /**
     * Colour codes are parsed into a component and then written back as legacy text.
     */
    public static @NotNull String renderToLegacy(@NotNull String message) {
        return TextNew.toLegacy(TextNew.render(message));
    }

    public static @NotNull String renderToLegacy(@NotNull CommandSender target, @Nullable Object contextSender, @NotNull String message, @NotNull Replace replacer) {
        return TextNew.toLegacy(TextNew.render(target, contextSender, message, replacer));
    }

    /**
     * The legacy serializer keeps colours and decorations; hover and click events have no legacy
     * form and are lost.
     */
    public static @NotNull String toLegacy(@NotNull Component component) {
        return BukkitComponentSerializer.legacy().serialize(component);
    }

    /**
     * Returns a placeholder-resolved string without colour rendering. Built-in placeholders are
     * filled only when the target is online. PlaceholderAPI runs whenever its hook is registered.
     * It uses the two-player form when both target and context are Players, otherwise the
     * single-player form against the offline target.
     */
    public static String parsePAPI(@NotNull OfflinePlayer target, @Nullable Object contextSender, @NotNull String message) {
        if (target instanceof Player || target.getPlayer() != null) {
            message = TextNew.parsePlaceholdersWithoutPAPI(target.getPlayer(), message);
        }
        if (HooksHandler.getHook(HookPlugin.PLACEHOLDERAPI) != null) {
            message = target instanceof Player && contextSender instanceof Player ? ((PlaceholderAPIHook)HooksHandler.getHook(HookPlugin.PLACEHOLDERAPI)).parsePlaceholders((Player)target, (Player)contextSender, message) : ((PlaceholderAPIHook)HooksHandler.getHook(HookPlugin.PLACEHOLDERAPI)).parsePlaceholder(target, message);
        }
        return message;
    }

    /**
     * Built-in placeholders are filled only for a Player target, not for an offline player.
     * PlaceholderAPI runs only when its hook is enabled. If the target is neither a Player pair
     * nor an OfflinePlayer, the text is left unchanged. Small caps and colour rendering run after
     * placeholders, so placeholder values are styled as well.
     */
    public static @NotNull Component renderWithPAPI(@NotNull Object target, @Nullable Object contextSender, @NotNull String message) {
        if (target instanceof Player) {
            message = TextNew.parsePlaceholdersWithoutPAPI((Player)target, message);
        }
        if (HooksHandler.isEnabled(HookPlugin.PLACEHOLDERAPI)) {
            message = target instanceof Player && contextSender instanceof Player ? ((PlaceholderAPIHook)HooksHandler.getHook(HookPlugin.PLACEHOLDERAPI)).parsePlaceholders((Player)target, (Player)contextSender, message) : (target instanceof OfflinePlayer ? ((PlaceholderAPIHook)HooksHandler.getHook(HookPlugin.PLACEHOLDERAPI)).parsePlaceholder((OfflinePlayer)target, message) : message);
        }
        return TextNew.render(SmallCapsInterpreter.preProcessMessage(message));
    }

    /**
     * A player is sent to the (Player, OfflinePlayer) overload, with the context, or with itself
     * when there is no context. For other senders, a given context player drives placeholders and
     * the sender becomes the second party; without a context the sender itself is used, which
     * gives colour rendering only.
     */
    public static void sendToastMessage(@NotNull CommandSender sender, @Nullable OfflinePlayer context, @NotNull String message) {
        if (sender instanceof Player) {
            Player player = (Player)sender;
            TextNew.sendToastMessage(player, context != null ? context : player, message);
        } else {
            TextNew.sendDefaultMessage(sender, TextNew.render(context != null ? (ServerOperator)context : sender, context != null ? sender : null, message));
        }
    }

    /**
     * A player is routed through sendToastMessage(Player, String), which parses placeholders
     * against that player and ignores contextSender. Other senders get plain chat rendered against
     * themselves.
     */
    public static void sendToastMessage(@NotNull CommandSender player, @Nullable Object contextSender, @NotNull String message) {
        if (player instanceof Player) {
            TextNew.sendToastMessage((Player)player, message);
            return;
        }
        TextNew.sendDefaultMessage(player, TextNew.render(player, contextSender, message));
    }

    /**
     * Players still get prefix-tag handling, but with a null context getParsedMessage only renders
     * colours, so no placeholders are filled.
     */
    public static void sendToastMessageWithoutParsing(@NotNull CommandSender player, @NotNull String message) {
        if (player instanceof Player) {
            TextNew.sendToastMessageCommon((Player)player, null, message);
        } else {
            TextNew.sendDefaultMessage(player, TextNew.render(message));
        }
    }

    /**
     * The context drives placeholder parsing only if it is an OfflinePlayer, and a Player context
     * counts as one. The console and similar contexts fall back to the no-parsing path.
     */
    public static void sendToastMessage(@NotNull Player sender, @NotNull CommandSender context, @NotNull String message) {
        if (context instanceof OfflinePlayer) {
            TextNew.sendToastMessageCommon(sender, (OfflinePlayer)context, message);
        } else {
            TextNew.sendToastMessageWithoutParsing(sender, message);
        }
    }

    public static void sendToastMessage(@NotNull Player sender, @NotNull OfflinePlayer context, @NotNull String message) {
        TextNew.sendToastMessageCommon(sender, context, message);
    }

    /**
     * [CLOSE_MENU] closes the menu and sends the rest of the message; otherwise only one prefix
     * tag applies, and only at the very start of the message; the checks run in this order and
     * anything else is sent as chat.
     */
    private static void sendToastMessageCommon(@NotNull Player sender, @Nullable OfflinePlayer context, @NotNull String message) {
        // The remainder is handled again through recursion. For example, "[CLOSE_MENU][TITLE]Hi"
        // closes the inventory and then shows the title "Hi". Repeated [CLOSE_MENU] tags are
        // stripped one at a time.
        if (message.startsWith("[CLOSE_MENU]")) {
            sender.closeInventory();
            TextNew.sendToastMessageCommon(sender, context, message.substring("[CLOSE_MENU]".length()));
        } else if (message.startsWith("[ACTION_BAR]")) {
            String actionBarContent = message.substring("[ACTION_BAR]".length());
            TextNew.sendActionBarMessage(sender, TextNew.getParsedMessage(context, sender, actionBarContent));
        } else if (message.startsWith("[TITLE]")) {
            // The title is the text between [TITLE] and the first [SUBTITLE], and the subtitle is
            // everything after it. For example, "[TITLE]Welcome[SUBTITLE]Enjoy" gives "Welcome"
            // and "Enjoy".
            int subtitleIndex = message.indexOf("[SUBTITLE]");
            if (subtitleIndex != -1) {
                String title = message.substring("[TITLE]".length(), subtitleIndex);
                String subtitle = message.substring(subtitleIndex + "[SUBTITLE]".length());
                TextNew.sendTitleMessage(sender, TextNew.getParsedMessage(context, sender, title), TextNew.getParsedMessage(context, sender, subtitle));
            } else {
                String title = message.substring("[TITLE]".length());
                // With no [SUBTITLE] marker, the whole rest of the message is the title and the
                // subtitle is empty.
                TextNew.sendTitleMessage(sender, TextNew.getParsedMessage(context, sender, title), Component.empty());
            }
        } else if (message.startsWith("[BOSS_BAR")) {
            // The first ']' closes the option block; if there is none, nothing is sent. The
            // options start with ':', so parts[0] is empty and values start at index 1. For
            // example, "[BOSS_BAR:0.5:RED:NOTCHED_10:100]Hi" gives progress 0.5, RED, NOTCHED_10
            // and duration 100. "[BOSS_BAR]Hi" gives [""], so every value falls back to its
            // default: 1.0, GREEN, PROGRESS and 200.
            int endBracketIndex = message.indexOf("]");
            if (endBracketIndex != -1) {
                String[] parts = message.substring("[BOSS_BAR".length(), endBracketIndex).split(":");
                float progress = TextNew.getFloatValue(parts, 1);
                BossBar.Color bcolor = TextNew.getEnumValue(parts, 2, BossBar.Color.class, BossBar.Color.GREEN);
                BossBar.Overlay boverlay = TextNew.getEnumValue(parts, 3, BossBar.Overlay.class, BossBar.Overlay.PROGRESS);
                long duration = TextNew.getLongValue(parts, 4, 200L);
                String bossBarContent = message.substring(endBracketIndex + 1);
                TextNew.sendBossBarMessage(sender, TextNew.getParsedMessage(context, sender, bossBarContent), progress, bcolor, boverlay, duration);
            }
        } else if (message.startsWith("[ACHIEVEMENT")) {
            // The options are laid out as for the boss bar. The material at index 1 is read
            // without a length check, so the tag must include at least ":material". For example,
            // "[ACHIEVEMENT:DIAMOND:TASK]Done" uses the DIAMOND icon and the TASK style. The style
            // defaults to GOAL, and a fourth value sets the background.
            int endBracketIndex = message.indexOf("]");
            if (endBracketIndex != -1) {
                String[] parts = message.substring("[ACHIEVEMENT".length(), endBracketIndex).split(":");
                String material = parts[1];
                CustomAdvancement.Style style = TextNew.getEnumValue(parts, 2, CustomAdvancement.Style.class, CustomAdvancement.Style.GOAL);
                String achievementMessageContent = message.substring(endBracketIndex + 1);
                CustomAdvancement.Builder builder = CustomAdvancement.builder().plugin(Core.getInstance()).icon(material).message(TextNew.getParsedMessage(context, sender, achievementMessageContent)).style(style).hidden(true).announceToChat(false).showToast(true);
                if (parts.length > 3) {
                    builder.background(parts[3]);
                }
                CustomAdvancementHandler.send(sender, builder.build());
            }
        } else {
            // Anything without a recognised leading tag, including text that has a tag later in
            // the message, is sent as a normal chat message.
            TextNew.sendDefaultMessage(sender, TextNew.getParsedMessage(context, sender, message));
        }
    }

    /**
     * A missing index returns 1.0 silently. Unparsable text is logged at SEVERE and also returns
     * 1.0; NumberFormatException is caught because it extends IllegalArgumentException.
     */
    private static float getFloatValue(String[] parts, int index) {
        if (parts.length >= index + 1) {
            try {
                return Float.parseFloat(parts[index].toUpperCase());
            }
            catch (IllegalArgumentException e) {
                ASManager.getInstance().getLogger().log(Level.SEVERE, "Invalid value for index " + index, e);
            }
        }
        return 1.0f;
    }

    /**
     * Matching ignores case because the value is upper-cased first, so "red" gives RED. An unknown
     * name is logged at SEVERE and the default is returned instead.
     */
    private static <T extends Enum<T>> T getEnumValue(String[] parts, int index, Class<T> enumClass, T defaultValue) {
        if (parts.length >= index + 1) {
            try {
                return Enum.valueOf(enumClass, parts[index].toUpperCase());
            }
            catch (IllegalArgumentException e) {
                ASManager.getInstance().getLogger().log(Level.SEVERE, "Invalid value for index " + index, e);
            }
        }
        return defaultValue;
    }

    /**
     * A missing index returns the default without logging; non-numeric text is logged at SEVERE
     * and then returns the default.
     */
    private static long getLongValue(String[] parts, int index, long defaultValue) {
        if (parts.length >= index + 1) {
            try {
                return Long.parseLong(parts[index]);
            }
            catch (NumberFormatException e) {
                ASManager.getInstance().getLogger().log(Level.SEVERE, "Invalid value for index " + index, e);
            }
        }
        return defaultValue;
    }

    /**
     * With a context, placeholders and small caps are processed. A null context gives colour
     * rendering only, and contextSender is then ignored.
     */
    private static Component getParsedMessage(@Nullable OfflinePlayer context, @Nullable Object contextSender, @NotNull String message) {
        return context != null ? TextNew.renderWithPAPI(context, contextSender, message) : TextNew.render(message);
    }

    /**
     * The cast selects the (Player, OfflinePlayer) overload. A Player is both a CommandSender and
     * an OfflinePlayer, so without the cast two overloads would match equally well.
     */
    public static void sendToastMessage(@NotNull Player sender, @NotNull String message) {
        TextNew.sendToastMessage(sender, (OfflinePlayer)sender, message);
    }

    /**
     * Like the other send methods, this wraps the player through bukkitAudiences, so it depends on
     * that field being set.
     */
    public static void sendActionBarMessage(@NotNull Player player, @NotNull Component message) {
        bukkitAudiences.player(player).sendActionBar(message);
    }

    public static void sendTitleMessage(@NotNull Player player, @NotNull Component title, @NotNull Component subtitle) {
        bukkitAudiences.player(player).showTitle(Title.title(title, subtitle));
    }

    /**
     * The bar is shown at once, and a task scheduled after the given duration hides the same bar
     * instance from the same audience.
     */
    public static void sendBossBarMessage(@NotNull Player player, @NotNull Component message, float progress, @NotNull BossBar.Color color, @NotNull BossBar.Overlay overlay, long duration) {
        Audience audience = bukkitAudiences.player(player);
        BossBar bossBar = BossBar.bossBar(message, progress, color, overlay);
        audience.showBossBar(bossBar);
        SchedulerUtils.runTaskLater(() -> audience.hideBossBar(bossBar), duration);
    }

    /**
     * Uses the sender-level audience, so the console and other non-player senders can also receive
     * the component.
     */
    public static void sendDefaultMessage(@NotNull CommandSender sender, @NotNull Component message) {
        bukkitAudiences.sender(sender).sendMessage(message);
    }

    /**
     * The string is wrapped as literal text, so any MiniMessage tags in it are escaped by the
     * serializer rather than parsed.
     */
    public static String createHoverMessage(String message, Object hoverObject) {
        return TextNew.createHoverMessage(Component.text(message), hoverObject);
    }

    /**
     * An ItemStack shows its parsed lines, each rendered and joined with newlines. An Entity shows
     * its name, and a String is shown as literal text. Any other object, or null, adds no hover.
     * The result is returned as a MiniMessage string, so the hover survives when it is embedded in
     * later MiniMessage text.
     */
    public static String createHoverMessage(Component component, Object hoverObject) {
        if (hoverObject instanceof ItemStack) {
            ItemStack item = (ItemStack)hoverObject;
            List<Component> items = ItemAsStringParser.parseItem(item).stream().map(TextNew::render).collect(Collectors.toList());
            component = component.hoverEvent(HoverEvent.showText(Component.join(JoinConfiguration.newlines(), items)));
        } else if (hoverObject instanceof Entity) {
            Entity entity = (Entity)hoverObject;
            component = component.hoverEvent(Component.text(entity.getName()));
        } else if (hoverObject instanceof String) {
            String string = (String)hoverObject;
            component = component.hoverEvent(Component.text(string));
        }
        return STRICT_MM.serialize(component);
    }

    /**
     * Built with strict mode enabled; in this file it is used only to serialize hover components.
     */
    public static final MiniMessage STRICT_MM = MiniMessage.builder().strict(true).build();
    /**
     * Public and mutable, and never assigned in this class. Every send method dereferences it, so
     * it must be set before any message is sent.
     */
    public static BukkitAudiences bukkitAudiences;
}
