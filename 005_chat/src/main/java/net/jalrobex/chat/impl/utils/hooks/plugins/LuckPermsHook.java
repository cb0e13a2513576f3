/*
 * Reads and edits LuckPerms user data through the API instance fetched once when HooksHandler
 * builds this hook.
 */
package net.jalrobex.chat.impl.utils.hooks.plugins;

import net.jalrobex.chat.impl.utils.hooks.PermissionHook;
import net.jalrobex.chat.impl.utils.hooks.PluginHookInstance;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.Node;

import org.bukkit.entity.Player;

public class LuckPermsHook extends PluginHookInstance implements PermissionHook {

    private final LuckPerms luckPerms = LuckPermsProvider.get();

    /**
     * The player's primary group, or null when LuckPerms has not loaded the player.
     */
    public String getGroup(Player player) {
        User user = luckPerms.getUserManager().getUser(player.getUniqueId());
        return user == null ? null : user.getPrimaryGroup();
    }

    @Override
    public void addPerm(Player player, String permission) {
        // modifyUser loads the user, applies the edit and saves it asynchronously. A node built
        // with no context or expiry applies everywhere and does not run out.
        luckPerms.getUserManager().modifyUser(player.getUniqueId(), user -> user.data().add(Node.builder(permission).build()));
    }
}
