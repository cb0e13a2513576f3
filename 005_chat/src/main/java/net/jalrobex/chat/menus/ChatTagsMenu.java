/*
 * Paged inventory menu that lets a player pick a chat tag from the tags held by the tags handler.
 * The constructor reads the slots and page count from the handler's config and registers one click
 * action on those slots. openInventory fills the slots for the requested page with one item per
 * tag from getShowTags, storing the tag's section name as item data, which the click action uses
 * to check permission and set the tag. Whether locked tags appear depends on the handler's
 * show-locked-tags setting, which getAvailableTags and getShowTags both follow so the count and
 * the list agree.
 */
package net.jalrobex.chat.menus;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.utils.items.ItemBuilder;
import net.jalrobex.chat.impl.utils.menus.AdvancedMenu;
import net.jalrobex.chat.impl.utils.menus.item.AdvancedMenuItem;
import net.jalrobex.chat.impl.utils.text.Replace;
import net.jalrobex.chat.tags.ChatTag;
import net.jalrobex.chat.tags.TagsHandler;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ChatTagsMenu extends AdvancedMenu {
    private final int[] slots;
    private final TagsHandler handler = Core.getTagsHandler();

    public ChatTagsMenu(Player player) {
        super(player, Core.getTagsHandler().getConfig(), null);
        setTitle(TextNew.renderToLegacy(getTitle()));
        // Same slot format as the color menu: comma-separated integers, and an empty value or a
        // stray space makes Integer.parseInt throw.
        slots = Arrays.stream(handler.getConfig().getString("settings.tagSlots", "")
                .split(","))
                .mapToInt(Integer::parseInt).toArray();
        // With locked tags hidden, the page count follows only the tags this player may use: 5 of
        // 12 tags over 7 slots gives ceil(0.71) = 1 page, and zero tags gives 0.
        setMaxPages((int) Math.ceil((double) getAvailableTags(getPlayer()) / slots.length));
        addAction((clicker, menu, item, index, type) -> {
            ChatTag chatTag = handler.getTag(item.getData());
            if (chatTag == null) return;
            // Locked tags can be listed when showing them is enabled, so permission is rechecked
            // on click before the tag is set.
            if (!clicker.hasPermission("advancedchat.tag." + item.getData())) {
                TextNew.sendToastMessage(clicker,
                        Core.getLocaleHandler().getString("messages.noPermission").replace("%tag%",
                        getTag(chatTag)));
                return;
            }
            // Stores the section name, the same key used for the permission node and the item
            // data.
            Core.getTagsHandler().setTag(clicker, item.getData());
            TextNew.sendToastMessage(clicker,
                    Core.getLocaleHandler().getString("messages.chatTags.tagSet").replace("%tag%",
                            getTag(chatTag)));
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

        // A start past the last tag returns without opening; a start equal to the count opens an
        // empty page.
        if (startMilestone > getAvailableTags(getPlayer())) return;
        int endMilestone = Math.min(startMilestone + slots.length, getAvailableTags(getPlayer()));

        int milestone = 0;
        // The skip and limit select at most slots.length tags, so milestone never runs past the
        // end of slots.
        for (ChatTag tag : getShowTags(getPlayer()).stream().skip(startMilestone)
                .limit(endMilestone - startMilestone).toList()) {

            int slot = slots[milestone];
            addItem(new AdvancedMenuItem(getItem(getPlayer(), tag, tag.getSectionName())).setData(tag.getSectionName())
                    .setSlots(slot), slot);
            milestone++;
        }

        super.openInventory(page);
    }

    /**
     * Get the item of the tag
     *
     * @param player The player to get the item for
     * @param tag    The tag to get the item of
     * @param permissionTag The key of the tag
     * @return The item of the tag
     */
    private ItemStack getItem(Player player, ChatTag tag, String permissionTag) {
        boolean hasAccess = player.hasPermission("advancedchat.tag." + permissionTag);
        ItemBuilder itemStack = new ItemBuilder(tag.getItem().clone());

        // %tag% becomes the tag's format string, the same text used in the click messages.
        Replace replacer = replacer1 -> replacer1.set("tag", getTag(tag));

        if (hasAccess) {
            itemStack.getItemMeta().setDisplayName(TextNew.renderToLegacy(player,null,
                    this.handler.getString("settings.tagItem.name"),replacer));
            itemStack.getItemMeta().setLore(TextNew.renderToLegacy(player,null,
                    this.handler.getStringList("settings.tagItem.lore"),replacer));
        } else {
            itemStack.getItemMeta().setDisplayName(TextNew.renderToLegacy(player,null,
                    this.handler.getString("settings.noPermissionItem.name"),replacer));
            itemStack.getItemMeta().setLore(TextNew.renderToLegacy(player,null,
                    this.handler.getStringList("settings.noPermissionItem.lore"),replacer));
        }

        // Compares the player's stored tag key with this tag's section name, so the selected tag
        // glows.
        if (Objects.equals(Core.getTagsHandler().getTag(player), permissionTag))
            itemStack.setGlowing(true);

        return itemStack.toItemStack();
    }

    /**
     * Get the number of tags available for a player
     *
     * @param player The player to get the tags of
     */
    private int getAvailableTags(Player player) {
        // When locked tags are shown, every tag counts; otherwise only those whose key the player
        // has permission for.
        if (this.handler.isShowLockedTags()){
            return this.handler.getTags().size();
        }

        return (int) this.handler.getTags().entrySet().stream().filter(entry ->
                player.hasPermission("advancedchat.tag." + entry.getKey())).count();
    }

    /**
     * Get a list of tags to show in the menu
     *
     * @param player The player to get the tags of
     */
    public Collection<ChatTag> getShowTags(Player player) {
        // Uses the same permission filter as getAvailableTags, so the number of entries paged in
        // openInventory matches the page count.
        if (this.handler.isShowLockedTags()){
            return this.handler.getTags().values();
        }

        return this.handler.getTags().values().stream().filter(entry ->
                player.hasPermission("advancedchat.tag." + entry.getSectionName())).collect(Collectors.toList());
    }

    /**
     * A tag's display text is its format string, used both for item placeholders and for chat
     * messages.
     */
    private String getTag(ChatTag tag) {
        return tag.getFormat();
    }

}
