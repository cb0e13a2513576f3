/*
 * Loads chat formats from YAML files in the plugin's "format" folder, picks the format that
 * applies to a sender, and builds the MiniMessage string for a chat line. getFormatFor joins the
 * prefix, name and suffix parts with the message part. Each part goes through the private
 * getFormat, which turns its text, hover lines and click action into MiniMessage and resolves
 * placeholders for players. A sender's format comes from its LuckPerms group when that is enabled,
 * else from the highest-priority permitted format, else "default", else the lowest-priority
 * format. reload builds a new FormatStorage and swaps it in whole.
 */
package net.jalrobex.chat.formatting;

import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.formatting.groups.ChatFormatGroup;
import net.jalrobex.chat.impl.utils.hooks.HookPlugin;
import net.jalrobex.chat.impl.utils.hooks.HooksHandler;
import net.jalrobex.chat.impl.utils.hooks.PluginHookInstance;
import net.jalrobex.chat.impl.utils.hooks.plugins.LuckPermsHook;
import net.jalrobex.chat.utils.TextNew;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormattingHandler {
    private final JavaPlugin plugin;
    private FormatStorage formatStorage = new FormatStorage();

    public FormattingHandler(JavaPlugin plugin) {
        this.plugin = plugin;
        this.loadFormats();
    }

    public void reload() {
        this.loadFormats();
    }

    private void loadFormats() {
        FormatStorage newFormatStorage = new FormatStorage();

        File formatDirectory = new File(plugin.getDataFolder(), "format");
        // Only plain files count; listFiles gives null when the folder is missing or unreadable,
        // and returning then keeps the formats already loaded.
        File[] files = formatDirectory.listFiles(File::isFile);

        if (files == null) {
            return;
        }

        Arrays.stream(files).forEach(file -> {
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);

            // The file name without its extension names the format, so "vip.yml" becomes "vip";
            // absent keys read as 0, false, null text or an empty hover list.
            newFormatStorage.addFormat(Files.getNameWithoutExtension(file.getName()), new ChatFormat(
                    Files.getNameWithoutExtension(file.getName()),
                    yamlConfiguration.getInt("priority"),
                    yamlConfiguration.getDouble("range"),
                    yamlConfiguration.getBoolean("crossServer"),
                    new ChatFormatGroup(
                            yamlConfiguration.getString("prefix.text"),
                            ImmutableList.copyOf(yamlConfiguration.getStringList("prefix.hover")),
                            yamlConfiguration.getString("prefix.click")
                    ),
                    new ChatFormatGroup(
                            yamlConfiguration.getString("suffix.text"),
                            ImmutableList.copyOf(yamlConfiguration.getStringList("suffix.hover")),
                            yamlConfiguration.getString("suffix.click")
                    ),
                    new ChatFormatGroup(
                            yamlConfiguration.getString("name.text"),
                            ImmutableList.copyOf(yamlConfiguration.getStringList("name.hover")),
                            yamlConfiguration.getString("name.click")
                    ),
                    new ChatFormatGroup(
                            yamlConfiguration.getString("chat.text"),
                            ImmutableList.copyOf(yamlConfiguration.getStringList("chat.hover")),
                            yamlConfiguration.getString("chat.click")
                    )
            ));
        });

        formatStorage = newFormatStorage;
    }

    /**
     * Stands in for every apostrophe of the message before the message is put into the chat part.
     */
    public static final char QUOTE_PLACEHOLDER = '⁇';

    public boolean hasFormat(CommandSender sender) {
        return getFormat(sender) != null;
    }

    @Nullable
    public ChatFormat getFormat(CommandSender sender) {
        FileConfiguration config = Core.getInstance().getConfig();
        // The console skips the group and permission checks and always gets the default format.
        if (sender instanceof ConsoleCommandSender) {
            return this.getDefaultFormat();
        }

        if (config.getBoolean("luckperms.enabled", false)) {
            PluginHookInstance luckPermsHook = HooksHandler.getHook(HookPlugin.LUCKPERMS);

            if (luckPermsHook != null) {
                // The LuckPerms group name is looked up as a format name, so group "admin" uses
                // admin.yml; when no such format exists, the permission search below runs.
                String group = ((LuckPermsHook) luckPermsHook).getGroup((Player) sender);


                if (group != null) {
                    ChatFormat chatFormat = formatStorage.getFormat(group);
                    if (chatFormat != null) {
                        return chatFormat;
                    }
                }
            }
        }

        // Among formats whose permission the sender holds, the highest priority wins, so
        // priorities 5 and 10 give 10. On a tie the format first in file listing order wins, and
        // with no match the default format is returned.
        return formatStorage.getFormats().values().stream()
                .filter(format -> sender.hasPermission(format.getPermission()))
                .max(Comparator.comparingInt(ChatFormat::getPriority))
                .orElse(this.getDefaultFormat());
    }

    /**
     * Returns null only when no formats are loaded at all.
     */
    public ChatFormat getDefaultFormat() {
        return Optional.ofNullable(formatStorage.getFormat("default"))
                .orElse(this.getLowestPriorityFormat());
    }

    private ChatFormat getLowestPriorityFormat() {
        return formatStorage.getFormats().values().stream()
                .min(Comparator.comparingInt(ChatFormat::getPriority))
                .orElse(null);
    }

    /**
     * Each part calls getFormat(sender) again, and the joined prefix, name and suffix get one more
     * placeholder pass for players. The message part is not passed through parsePAPI here, so
     * placeholders a player types stay literal.
     */
    public String getFormatFor(CommandSender sender, @Nullable Object context, String message) {
        String nameFormatted = this.getPrefix(sender, context) +
                this.getName(sender, context) +
                this.getSuffix(sender, context);

        String formattedMessage = this.formatMessage(message, sender, context);

        if (sender instanceof Player) {
            nameFormatted = TextNew.parsePAPI((OfflinePlayer) sender, context, nameFormatted);
        }

        return nameFormatted + formattedMessage;
    }

    @NotNull
    public Set<Player> getPlayersInRange(@NotNull Player player, double maxDistance) {
        // A range of zero or less means every online player.
        if (maxDistance <= 0) {
            return new HashSet<>(Bukkit.getOnlinePlayers());
        }

        // getNearbyEntities takes the half-widths of a box, so reach is measured per axis, not as
        // a sphere: with 50, a player 40 blocks off on both x and z (about 56.6 away) is still
        // included. The sender is added next because the search leaves it out.
        Set<Player> players = player.getNearbyEntities(maxDistance, maxDistance, maxDistance).stream()
                .filter(entity -> entity instanceof Player)
                .map(entity -> (Player) entity)
                .collect(Collectors.toSet());
        players.add(player);
        return players;
    }

    @NotNull
    private String getPrefix(@NotNull CommandSender sender, @Nullable Object context) {
        return this.getFormat(this.getFormat(sender).getPrefixFormat(), sender, context);
    }

    @NotNull
    private String getSuffix(@NotNull CommandSender sender, @Nullable Object context) {
        return this.getFormat(this.getFormat(sender).getSuffixFormat(), sender, context);
    }

    @NotNull
    private String getName(@NotNull CommandSender sender, @Nullable Object context) {
        return this.getFormat(this.getFormat(sender).getNameFormat(), sender, context);
    }

    @NotNull
    private String getFormat(@NotNull ChatFormatGroup format, @NotNull CommandSender sender, @Nullable Object context) {
        String text = format.getText();
        List<String> hoverList = format.getHover();
        String click = format.getClick();

        HoverEvent<Component> hoverEvent = null;
        // Hover lines render separately and are joined with newlines into one tooltip.
        if (hoverList != null && !hoverList.isEmpty()) {

            List<Component> hoverListComponents = hoverList.stream()
                    .map(hover -> TextNew.render(sender, context, hover))
                    .collect(Collectors.toList());

            hoverEvent = HoverEvent.showText(Component.join(
                    JoinConfiguration.newlines(),
                    hoverListComponents
            ));
        }

        ClickEvent clickEvent = null;
        if (click != null && !click.isEmpty()) {
            if (sender instanceof OfflinePlayer player) {
                click = TextNew.parsePAPI(player, context, click);
            }

            // The click string is "ACTION:value", split at the first colon only, so
            // "RUN_COMMAND:/msg a:b" keeps "/msg a:b" whole. The action must name a
            // ClickEvent.Action constant exactly, and a string with no colon throws on split[1].
            String[] split = click.split(":", 2);

            clickEvent = ClickEvent.clickEvent(ClickEvent.Action.valueOf(split[0]), split[1]);
        }

        // A part whose text the format file omits shows nothing
        String javaFormat = text != null ? text : "";
        if (sender instanceof OfflinePlayer) {
            javaFormat = TextNew.parsePAPI((OfflinePlayer) sender, context, javaFormat);
        }

        // Placeholder character carries the events and is swapped for the text after serialization
        TextComponent component = Component.text("\u2065").hoverEvent(hoverEvent);
        component = component.clickEvent(clickEvent);

        // Serializing the placeholder produces the hover and click tags around it. Swapping in the
        // raw text afterwards keeps the format's own MiniMessage tags live, where Component.text
        // would have escaped them.
        String miniMessageFormat = MiniMessage.miniMessage().serialize(component).replace("\u2065", javaFormat);
        // The trailing reset keeps this part's styles from running into the next part.
        return miniMessageFormat + "<reset>";
    }

    @NotNull
    private String formatMessage(@NotNull String message, @NotNull CommandSender sender, @Nullable Object context) {
        String formattedMessage = message;
        if (sender instanceof Player) {
            formattedMessage = Core.getChatColorHandler().formatMessage(((Player) sender), message);
        }

        formattedMessage = formattedMessage.replace("'", String.valueOf(QUOTE_PLACEHOLDER));

        // %message% gets the colour-processed text, while %message_raw% gets the original with
        // tags escaped, so "<red>hi" shows there literally instead of turning red.
        return this.getFormat(this.getFormat(sender).getChatFormat(), sender, context)
                .replace("%message%", formattedMessage)
                .replace("%message_raw%", MiniMessage.miniMessage().escapeTags(message)) + "<reset>";
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public FormatStorage getFormatStorage() {
        // Returns the storage current at call time; a later reload replaces it, so a reference
        // held across a reload goes stale.
        return formatStorage;
    }

}
