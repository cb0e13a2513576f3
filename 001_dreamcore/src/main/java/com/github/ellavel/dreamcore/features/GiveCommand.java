/*
 * Handles /dgive, which builds a stack of a material, optionally sets its amount and applies
 * dash-prefixed tags, then puts it into an online player's inventory. onCommand checks the
 * permission and argument count and passes control to giveItem. giveItem parses the material, the
 * amount and each tag, and calls the handler stored on the matching ItemTag constant.
 * onTabComplete suggests players, materials, amounts up to the stack limit, and tag names.
 * Messages and the help menu come from the module's configuration, and sendWithErrors decides
 * whether a failing tag stops the give.
 */
package com.github.ellavel.dreamcore.features;

import com.github.ellavel.dreamapi.configuration.ConfigValue;
import com.github.ellavel.dreamapi.messages.Message;
import com.github.ellavel.dreamapi.utils.ColorUtils;
import com.github.ellavel.dreamapi.utils.ItemUtils;
import com.github.ellavel.dreamapi.utils.TextUtils;
import com.github.ellavel.dreamcore.DreamCore;
import com.github.ellavel.dreamcore.DreamModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Super amazing advanced give command that can add crazy tags
public class GiveCommand extends DreamModule implements CommandExecutor, TabExecutor {

    /**
     * The plugin must declare this command; the constructor throws otherwise.
     */
    private final static String COMMAND_NAME = "dgive";
    private final static String GIVE_PERMISSION = "dreamcore.give";

    @ConfigValue("send_with_errors")
    private boolean sendWithErrors;

    @ConfigValue("item_received")
    private Message itemReceived;
    @ConfigValue("item_given")
    private Message itemGiven;
    @ConfigValue("item_dropped")
    private Message itemDropped;
    @ConfigValue("no_permission")
    private Message noPermission;
    /**
     * Rebuilt on each reload from the helpMenu string list, one Message per line.
     */
    private List<Message> helpMenu;

    public GiveCommand(@NotNull DreamCore plugin, @NotNull String name, @NotNull String configPath) {
        super(plugin, name, configPath);

        // The executor is set once in the constructor, not on each reload.
        Objects.requireNonNull(plugin.getCommand(COMMAND_NAME)).setExecutor(this);
    }

    @Override
    public void onReload() {
        super.onReload();

        helpMenu = getStringList("helpMenu").stream().map(Message::fromText).toList();
    }

    @Override
    public boolean onCommand(@NotNull CommandSender s, @NotNull Command c, @NotNull String l, @NotNull String[] a) {
        // Checked before help, so senders without the permission cannot even see the help menu.
        if (!s.hasPermission(GIVE_PERMISSION)) {
            noPermission.sendMessage(s);
            return true;
        }

        //No args or help (Show help)
        if (a.length == 0 || a.length == 1 && a[0].equalsIgnoreCase("help"))
            return showHelp(s, c, l, a);

        //Missing args
        if (a.length < 2) {
            // Reached only with exactly one argument that is not help.
            s.sendMessage(ChatColor.RED + "Invalid Usage. Use: /" + COMMAND_NAME + " <player> <item> [amount]");
            return true;
        }

        return giveItem(s, c, l, a);
    }

    private boolean showHelp(@NotNull CommandSender s, @NotNull Command c, @NotNull String l, @NotNull String[] a) {
        helpMenu.forEach(m -> m.sendMessage(s));
        return true;
    }

    private boolean giveItem(@NotNull CommandSender s, @NotNull Command c, @NotNull String l, @NotNull String[] a) {

        //Get player
        Player p = Bukkit.getPlayer(a[0]);
        // Only online players are found, so an offline target is reported as not found.
        if (p == null) {
            s.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }

        //Get item
        Material m;
        try {
            // Uppercasing lets diamond_sword match DIAMOND_SWORD; names outside the Material enum
            // are rejected.
            m = Material.valueOf(a[1].toUpperCase());
        } catch (IllegalArgumentException e) {
            s.sendMessage(ChatColor.RED + "Invalid material name.");
            return true;
        }

        // A new stack holds one item unless an amount follows.
        ItemStack i = new ItemStack(m);

        // The tags on the item
        List<ItemTag> tags = new ArrayList<>();

        //Optional Amount
        if (a.length > 2) {
            //Get amount
            int amount;
            try {
                amount = Integer.parseInt(a[2]);
            } catch (NumberFormatException e) {
                s.sendMessage(ChatColor.RED + "Amount must be an integer.");
                return true;
            }

            // The amount is applied as given, with no range check here.
            i.setAmount(amount);

            // Tags are parsed only when an amount is present; for "Steve diamond_sword 1 -name
            // Blade -enchant sharpness:5" this yields "-name Blade -enchant sharpness:5".
            String arg = String.join(" ", Arrays.copyOfRange(a, 3, a.length));
            if (!arg.isEmpty()) {
                // Split the tags (a hyphen that starts a word and is followed by a letter)
                String[] tmp = arg.split("(?<!\\S)-(?=[a-zA-Z])");
                // Starts at 1 because a leading hyphen leaves an empty first piece; the example
                // splits into "", "name Blade " and "enchant sharpness:5". Any text before the
                // first tag is ignored.
                for (int x = 1; x < tmp.length; x++) {
                    // Split the tag and values
                    String[] sTag = tmp[x].split(" ");
                    ItemTag tag;

                    // Get the tag constant
                    try {
                        // An unknown tag ends the command with nothing given, whatever
                        // sendWithErrors says.
                        tag = ItemTag.valueOf(sTag[0].toUpperCase());
                    } catch (IllegalArgumentException e) {
                        s.sendMessage(ChatColor.RED + "Invalid tag: " + sTag[0] + ".");
                        return true;
                    }
                    // Recorded before the handler runs, so SILENT is seen later even though its
                    // handler does nothing.
                    tags.add(tag);

                    //Get the tags value
                    String value = tmp[x].substring(sTag[0].length());
                    if (!value.isEmpty() && value.charAt(0) == ' ')
                        value = value.substring(1);

                    // Apply the tag
                    if (!tag.handler.apply(i, value, s) && !sendWithErrors)
                        return true;
                }
            }
        }

        // addItem returns the stacks that did not fit. They are dropped at the player's feet
        // below. It may lower the passed stack's amount, so it gets a copy.
        var items = p.getInventory().addItem(i.clone());

        // Send message to recipient
        String itemName = TextUtils.formatEnumName(i.getType().toString(), " ", true);
        // SILENT suppresses only the recipient's messages; the sender's confirmation is still
        // sent.
        if (!tags.contains(ItemTag.SILENT))
            itemReceived.replaceText("%item%", itemName).replaceText("%amount%", String.valueOf(i.getAmount())).sendMessage(p);

        // Send message to sender if given to someone else
        if (!p.equals(s))
            itemGiven.replaceText("%item%", itemName).replaceText("%amount%", String.valueOf(i.getAmount())).replaceText("%player%", p.getName()).sendMessage(s);

        if (!items.isEmpty()) {
            // Leftover stacks land at the recipient's feet, not the sender's.
            items.values().forEach(it -> p.getWorld().dropItem(p.getLocation(), it));
            if (!tags.contains(ItemTag.SILENT))
                itemDropped.sendMessage(p);
        }

        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender s, @NotNull Command c, @NotNull String l, @NotNull String[] a) {
        //Args to be returned
        List<String> args = new ArrayList<>();

        if (a.length == 1) {
            args.add("help");
            Bukkit.getOnlinePlayers().forEach(t -> args.add(t.getName()));

        } else if (a.length == 2) {
            Arrays.stream(Material.values()).forEach(i -> args.add(i.toString().toLowerCase()));

        } else if (a.length == 3) {
            // One is always offered; a valid material adds 2 up to its stack limit, so a 64-stack
            // item gives 1 to 64 and an unstackable one only 1.
            args.add("1");

            try {
                Material m = Material.valueOf(a[1].toUpperCase());

                for (int x = 2; x <= m.getMaxStackSize(); x++)
                    args.add(String.valueOf(x));
            } catch (IllegalArgumentException ignored) {
            }

        } else
            Arrays.stream(ItemTag.values()).forEach(t -> args.add("-" + t.name().toLowerCase()));

        //Return matching command arguments
        List<String> matching = new ArrayList<>();
        // Case-insensitive prefix match against the last argument.
        for (String arg : args)
            if (arg.toLowerCase().startsWith(a[a.length - 1].toLowerCase()))
                matching.add(arg);

        return matching;
    }

    /**
     * Each constant holds the handler that applies its tag to the stack. A handler tells the
     * sender what went wrong and returns false when its value is unusable.
     */
    private enum ItemTag {

        NAME((i, value, sender) -> {
            if (value == null) {
                sender.sendMessage(ChatColor.RED + "Name cannot be null.");
                return false;
            }

            ItemMeta m = i.getItemMeta();

            // The name is built from the value text through Message.fromText and set by ItemUtils
            // on the meta, which is then written back.
            ItemUtils.setItemName(m, Message.fromText(value));

            i.setItemMeta(m);
            return true;
        }),

        LORE((i, value, sender) -> {
            if (value == null) {
                sender.sendMessage(ChatColor.RED + "Lore cannot be null.");
                return false;
            }

            ItemMeta m = i.getItemMeta();

            // Lines are split on a literal backslash-n, dropping one space after it, so "First\n
            // Second" gives the lines First and Second; this replaces any existing lore.
            String[] lore = value.replace("\\n ", "\\n").split("\\\\n");

            ItemUtils.setItemLore(m, Arrays.stream(lore).map(Message::fromText).toList());

            i.setItemMeta(m);
            return true;
        }),

        CUSTOMMODELDATA((i, value, sender) -> {
            if (value == null) {
                sender.sendMessage(ChatColor.RED + "CustomModelData cannot be null.");
                return false;
            }

            ItemMeta m = i.getItemMeta();

            int cmd;
            try {
                // Spaces are stripped so a trailing space from tag parsing still parses; "5 "
                // gives 5.
                cmd = Integer.parseInt(value.replace(" ", ""));
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "CustomModelData must be an integer.");
                return false;
            }

            m.setCustomModelData(cmd);

            i.setItemMeta(m);
            return true;
        }),

        ENCHANT((i, value, sender) -> {
            if (value == null) {
                sender.sendMessage(ChatColor.RED + "Enchantment cannot be null.");
                return false;
            }

            // "sharpness:5" splits into the key, looked up in the minecraft namespace, and the
            // level; without a colon the level stays 1.
            String[] split = value.replace(" ", "").split(":");
            Enchantment e = Enchantment.getByKey(NamespacedKey.minecraft(split[0].toLowerCase()));

            if (e == null) {
                sender.sendMessage(ChatColor.RED + "There is no enchantment called " + split[0] + ".");
                return false;
            }

            int level = 1;
            if (split.length > 1)
                try {
                    level = Integer.parseInt(split[1]);
                } catch (NumberFormatException ex) {
                    sender.sendMessage(ChatColor.RED + "Enchantment level must be an integer.");
                    return false;
                }

            // Unsafe adding accepts levels above the normal maximum and enchantments that do not
            // fit the item.
            i.addUnsafeEnchantment(e, level);

            return true;
        }),

        FLAG((i, flag, sender) -> {
            if (flag == null) {
                sender.sendMessage(ChatColor.RED + "Item flags cannot be null.");
                return false;
            }

            ItemMeta itemMeta = i.getItemMeta();

            try {
                // One flag per tag, such as hide_enchants; repeat -flag for more.
                itemMeta.addItemFlags(ItemFlag.valueOf(flag.replace(" ", "").toUpperCase()));
            } catch (IllegalArgumentException ex) {
                sender.sendMessage(ChatColor.RED + "There is no item flag called " + flag + ".");
                return false;
            }

            i.setItemMeta(itemMeta);
            return true;
        }),

        COLOR((i, value, sender) -> {
            if (value == null) {
                sender.sendMessage(ChatColor.RED + "Color cannot be null.");
                return false;
            }

            String hex = value.replace(" ", "");

            // Only the shape is checked here, a hash followed by six characters such as #ff0000;
            // the conversion itself is left to ColorUtils.
            if (!hex.startsWith("#") || hex.length() != 7) {
                sender.sendMessage(ChatColor.RED + "Color must be a hex value.");
                return false;
            }

            //Set armor color
            if (i.getItemMeta() instanceof LeatherArmorMeta a) {
                a.setColor(ColorUtils.colorFromHex(hex));
                i.setItemMeta(a);
            }

            return true;
        }),

        SILENT((i, value, sender) -> {
            // Changes nothing on the item; giveItem only checks whether it appears in the tag
            // list.
            return true;
        });

        public final ItemTagAction handler;

        ItemTag(ItemTagAction handler) {
            this.handler = handler;
        }
    }

    /**
     * Signature shared by all tag handlers: the stack to change, the value text after the tag
     * word, and the sender who receives error messages.
     */
    public interface ItemTagAction {
        boolean apply(ItemStack item, String value, CommandSender sender);
    }
}
