/*
 * Paged inventory menu that lets a player pick a chat color from the colors held by the chat color
 * handler. The constructor reads the slot list and page count from the handler's config and
 * registers one click action on all those slots. openInventory fills the slots for the requested
 * page with one item per color, each carrying the color key as its data. The click action reads
 * that key back to check permission and store the player's choice.
 */
package net.jalrobex.chat.menus;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.colors.ChatColorHandler;
import net.jalrobex.chat.colors.CustomChatColor;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.items.ItemBuilder;
import net.jalrobex.chat.impl.utils.menus.AdvancedMenu;
import net.jalrobex.chat.impl.utils.menus.item.AdvancedMenuItem;
import net.jalrobex.chat.impl.utils.text.Replace;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ChatColorMenu extends AdvancedMenu {
    private final int[] slots;
    private final ChatColorHandler handler = Core.getChatColorHandler();

    public ChatColorMenu(Player player) {
        super(player, Core.getChatColorHandler().getConfig(), null);
        setTitle(TextNew.renderToLegacy(getTitle()));
        // The slot list is a comma-separated config string such as "10,11,12"; a missing or empty
        // value, a space after a comma, or a non-number makes Integer.parseInt throw, so the
        // constructor fails.
        slots = Arrays.stream(handler.getConfig().getString("settings.colorSlots", "")
                .split(","))
                .mapToInt(Integer::parseInt).toArray();
        // One page per full set of slots, rounded up: 20 colors over 9 slots gives ceil(2.22) = 3
        // pages.
        setMaxPages((int) Math.ceil((double) getAvailableColors(getPlayer()) / slots.length));
        addAction((clicker, menu, item, index, type) -> {
            CustomChatColor chatColor = handler.getColor(item.getData());
            if (chatColor == null) return;
            // Locked colors are still listed, so permission is checked again on click; without it
            // the player keeps their current color and only gets a message.
            if (!clicker.hasPermission("advancedchat.chatcolor." + item.getData())) {
                TextNew.sendToastMessage(clicker,
                        Core.getLocaleHandler().getString("messages.noPermission").replace("%color_name%",
                        chatColor.getName()));
                return;
            }
            Core.getChatColorHandler().setPlayerColor(clicker, item.getData());
            TextNew.sendToastMessage(clicker,
                    Core.getLocaleHandler().getString("messages.chatColor.colorSet").replace("%color_name%",
                            chatColor.getName()));
            clicker.closeInventory();
        }, slots);
    }

    /**
     * Opens the default page of the menu
     */
    @Override
    public void openInventory() {
        openInventory(0);
    }

    /**
     * Opens the menu at a specific page
     *
     * @param page The page to open
     */
    @Override
    public void openInventory(Integer page) {
        refreshItems();
        // Negative page numbers are clamped to the first page.
        page = Math.max(0, page);

        int startMilestone = page * slots.length;

        // A start past the last color returns without opening anything; a start exactly equal to
        // the count passes and opens a page with no color items.
        if (startMilestone > getAvailableColors(getPlayer())) return;
        // Page 2 with 9 slots and 20 colors gives start 18 and end 20, so entries 18 and 19 fill
        // the first two slots.
        int endMilestone = Math.min(startMilestone + slots.length, getAvailableColors(getPlayer()));

        int milestone = 0;
        for (var en : getShowColors(getPlayer()).stream().skip(startMilestone)
                .limit(endMilestone - startMilestone).toList()) {
            // The limit above already caps the list at slots.length entries, so this branch only
            // logs and stops if that bound is ever exceeded.
            if (milestone >= slots.length) {
                ASManager.log("[ChatColor Menu] Not enough slots for all colors on this page!");
                break;
            }

            int slot = slots[milestone];
            addItem(new AdvancedMenuItem(getItem(getPlayer(), en.getValue(), en.getKey())).setData(en.getKey())
                    .setSlots(slot), slot);
            milestone++;
        }

        super.openInventory(page);
    }

    /**
     * Get the item of the color
     *
     * @param player The player to get the item for
     * @param chatColor The color to get the item of
     * @param permissionKey The key of the color
     * @return The item of the color
     */
    private ItemStack getItem(Player player, CustomChatColor chatColor, String permissionKey) {
        boolean hasAccess = player.hasPermission("advancedchat.chatcolor." + permissionKey);
        ItemBuilder itemStack = new ItemBuilder(chatColor.getItem().clone());

        // Fills %color_name% and %color% in the rendered text; %color% takes the last color codes
        // found in the color's name.
        Replace replacer = replacer1 -> replacer1.set("color_name", chatColor.getName())
                .set("color", ChatColor.getLastColors(chatColor.getName()));

        if (hasAccess) {
            itemStack.setName(TextNew.renderToLegacy(player,null,
                    this.handler.getString("settings.colorItem.name").replace("%color_name%", chatColor.getName())
                    ,replacer));
            itemStack.setLore(TextNew.renderToLegacy(player,null,
                    this.handler.getStringList("settings.colorItem.lore"),replacer));
        } else {
            itemStack.setName(TextNew.renderToLegacy(player,null,
                    this.handler.getString("settings.noPermissionItem.name").replace("%color_name%", chatColor.getName())
                    ,replacer));
            itemStack.setLore(TextNew.renderToLegacy(player,null,
                    this.handler.getStringList("settings.noPermissionItem.lore"),replacer));
        }

        // Color-specific lore lines are appended after the shared lore from config.
        if (chatColor.getLore() != null) {
            itemStack.addLoreLines(chatColor.getLore());
        }

        // The player's current color glows; Objects.equals also handles a player with no color
        // set.
        if (Objects.equals(Core.getChatColorHandler().getColor(player), chatColor))
            itemStack.setGlowing(true);

        return itemStack.toItemStack();
    }

    /**
     * Get the number of colors available for a player
     *
     * @param player The player to get the colors of
     */
    private int getAvailableColors(Player player) {
        // Counts every configured color whatever the player's permissions, so locked colors take
        // up slots and pages too.
        return handler.getColors().size();
    }

    /**
     * Get a list of colors to show in the menu
     *
     * @param player The player to get the colors of
     */
    private Collection<Map.Entry<String, CustomChatColor>> getShowColors(Player player) {
        return handler.getColors().entrySet();
    }

}
