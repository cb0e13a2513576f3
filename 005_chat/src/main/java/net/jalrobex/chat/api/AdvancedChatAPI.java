package net.jalrobex.chat.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChatChannel;
import net.jalrobex.chat.chat.pdc.ChannelSpyPlayer;
import net.jalrobex.chat.chat.pdc.IgnoredPlayer;
import net.jalrobex.chat.chat.pdc.SpyPlayer;
import net.jalrobex.chat.colors.CustomChatColor;
import net.jalrobex.chat.cross_server.player.CrossServerPlayers;
import net.jalrobex.chat.custom_command.CustomCommand;
import net.jalrobex.chat.custom_command.CustomCommandsStorage;
import net.jalrobex.chat.formatting.ChatFormat;
import net.jalrobex.chat.games.ChatGame;
import net.jalrobex.chat.impl.utils.hooks.HooksHandler;
import net.jalrobex.chat.impl.utils.hooks.PermissionHook;
import net.jalrobex.chat.join_messages.JoinMessage;
import net.jalrobex.chat.menus.ChatColorMenu;
import net.jalrobex.chat.menus.ChatTagsMenu;
import net.jalrobex.chat.rules.ChatRule;
import net.jalrobex.chat.rules.builtin.TextResult;
import net.jalrobex.chat.tags.ChatTag;
import net.jalrobex.chat.utils.PermissibleColor;
import net.jalrobex.chat.variables.CustomVariable;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every method delegates to a handler reached through Core or to a static player-data helper.
 * Instances hold no state of their own, so any instance behaves like the shared one from getApi().
 */
public class AdvancedChatAPI {

    /**
     * Created when the class loads. The public constructor still permits more instances, and all
     * of them act on the same Core state.
     */
    private static final AdvancedChatAPI api = new AdvancedChatAPI();

    public AdvancedChatAPI() {}

    /**
     * Get a Chat Channel by its name
     * @param channelName the channel name
     * @return ChatChannel or null
     */
    @Nullable
    public ChatChannel getChatChannel(@NotNull String channelName) {
        return Core.getChannelStorage().getChannel(channelName);
    }

    /**
     * Check if a given chat name is a registered channel.
     * @param channelName the channel name
     * @return boolean
     */
    public boolean isChatChannel(@NotNull String channelName) {
        return Core.getChannelStorage().isChannel(channelName);
    }

    /**
     * Get a list of all the registered ChatChannels.
     * @return List of ChatChannels
     */
    @NotNull
    public List<ChatChannel> getChatChannels() {
        return Core.getChannelStorage().getChannels();
    }

    /**
     * Get a list of all the ChatChannels accessible by a given target.
     * @param target the command sender
     * @return List of ChatChannels
     */
    @NotNull
    public List<ChatChannel> getAllowedChatChannels(@NotNull CommandSender target) {
        return Core.getChannelStorage().getAllowedChannels(target);
    }

    /**
     * Get a ChatChannels that a player is on.
     * @param player player uuid
     * @return ChatChannel or null
     */
    @Nullable
    public ChatChannel getPlayerChatChannel(@NotNull UUID player) {
        return Core.getChannelStorage().getPlayerChannel(player);
    }

    /**
     * Check a given player is in a chat channel.
     * @param player player uuid
     * @return boolean
     */
    public boolean isPlayerInChannel(@NotNull UUID player) {
        return Core.getChannelStorage().isInChannel(player);
    }

    /**
     * Force a player into a chat channel.
     * @param player player uuid
     * @param channelName channel name, must exist.
     * @return boolean
     */
    public boolean joinChatChannel(@NotNull UUID player, @NotNull String channelName) {
        ChatChannel chatChannel = getChatChannel(channelName);
        // An unknown name returns false before the channel storage is touched.
        if (chatChannel == null) return false;

        return joinChatChannel(player, chatChannel);
    }

    /**
     * Force a player into a chat channel.
     * @param player player uuid
     * @param chatChannel any chat channel.
     * @return boolean
     */
    public boolean joinChatChannel(@NotNull UUID player, @NotNull ChatChannel chatChannel) {
        return Core.getChannelStorage().joinChannel(player, chatChannel);
    }

    /**
     * Force a player out of any channel.
     * @param player player uuid
     */
    public void leaveChatChannel(@NotNull UUID player) {
        Core.getChannelStorage().leaveChannel(player);
    }

    /**
     * Force a player to leave a given chat channel, if they are in that specific one.
     * @param player player uuid
     * @param channelName channel name, must exist.
     * @return boolean
     */
    public boolean leaveChatChannel(@NotNull UUID player, @NotNull String channelName) {
        ChatChannel chatChannel = getChatChannel(channelName);
        // An unknown name returns false and leaves the player's channel unchanged.
        if (chatChannel == null) return false;

        return leaveChatChannel(player, chatChannel);
    }

    /**
     * Force a player to leave a given chat channel, if they are in that specific one.
     * @param player player uuid
     * @param chatChannel any chat channel.
     * @return boolean
     */
    public boolean leaveChatChannel(@NotNull UUID player, @NotNull ChatChannel chatChannel) {
        // Calling equals on the given channel tolerates a null current channel, so a player in no
        // channel gives false. The player leaves only when the current channel matches.
        if (chatChannel.equals(getPlayerChatChannel(player))) {
            Core.getChannelStorage().leaveChannel(player);
            return true;
        } else return false;
    }

    /**
     * Get a set of all the channels being spied on by a player.
     * @param player the player
     * @return Set of Strings
     */
    @NotNull
    public Set<String> getSpiedChannels(@NotNull Player player) {
        return ChannelSpyPlayer.getSpiedChannels(player);
    }

    /**
     * Set whether a given player is spying on all ChatChannels.
     * @param player the player
     * @param state boolean
     */
    public void setAllChannelSpy(@NotNull Player player, boolean state) {
        // True switches on spying on every channel; false switches it off.
        if (state) ChannelSpyPlayer.setSpyOnAll(player);
        else ChannelSpyPlayer.stopSpyingOnAll(player);
    }

    /**
     * Check if a player is spying on all channels.
     * @param player the player
     * @return boolean
     */
    public boolean isSpyingOnAllChannels(@NotNull Player player) {
        return ChannelSpyPlayer.isSpyingOnAll(player);
    }

    /**
     * Check if a player is spying on a given channel.
     * @param player the player
     * @param channelName channel name, may or may not exist.
     * @return boolean
     */
    public boolean isSpyingOnChannel(@NotNull Player player, @NotNull String channelName) {
        return ChannelSpyPlayer.isSpying(player, channelName);
    }

    /**
     * Check if a player is spying on a given channel.
     * @param player the player
     * @param chatChannel any chat channel.
     * @return boolean
     */
    public boolean isSpyingOnChannel(@NotNull Player player, @NotNull ChatChannel chatChannel) {
        // Channel objects are keyed by section name, so this reads the same spy state as the
        // string overload given that name.
        return isSpyingOnChannel(player, chatChannel.getSectionName());
    }

    /**
     * Force remove the spying state on a player's target channel.
     * @param player the player
     * @param channelName channel name, may or may not exist.
     * @return boolean
     */
    public boolean removeChannelSpy(@NotNull Player player, @NotNull String channelName) {
        return ChannelSpyPlayer.removeChannelSpy(player, channelName);
    }

    /**
     * Force remove the spying state on a player's target channel.
     * @param player the player
     * @param chatChannel any chat channel.
     * @return boolean
     */
    public boolean removeChannelSpy(@NotNull Player player, @NotNull ChatChannel chatChannel) {
        // Same section-name key as the string overload, so both remove the same entry.
        return removeChannelSpy(player, chatChannel.getSectionName());
    }

    /**
     * Force a player to spy on a given channel.
     * @param player the player
     * @param channelName channel name, may or may not exist.
     * @return boolean
     */
    public boolean addChannelSpy(@NotNull Player player, @NotNull String channelName) {
        return ChannelSpyPlayer.addChannelSpy(player, channelName);
    }

    /**
     * Force a player to spy on a given channel.
     * @param player the player
     * @param chatChannel any chat channel.
     * @return boolean
     */
    public boolean addChannelSpy(@NotNull Player player, @NotNull ChatChannel chatChannel) {
        // Same section-name key as the string overload, so adding through either form is
        // equivalent.
        return addChannelSpy(player, chatChannel.getSectionName());
    }

    /**
     * Get the set of all the ignored players.
     * @param player the player
     * @return Set of Strings
     */
    @NotNull
    public Set<String> getIgnoredPlayers(@NotNull Player player) {
        return IgnoredPlayer.getIgnoredPlayers(player);
    }

    /**
     * Force a player to ignore all other players.
     * @param player the player
     */
    public void setAllPlayerIgnore(@NotNull Player player) {
        IgnoredPlayer.setAllIgnore(player);
    }

    /**
     * Force a player to not ignore other players
     * @param player the player
     */
    public void removeAllPlayerIgnore(@NotNull Player player) {
        IgnoredPlayer.stopAllIgnore(player);
    }

    /**
     * Check if a player is ignoring all other players
     * @param player the player
     * @return boolean
     */
    public boolean hasAllPlayersIgnored(@NotNull Player player) {
        return IgnoredPlayer.hasAllIgnored(player);
    }

    /**
     * Check if a player is ignoring another player
     * @param player the player
     * @param targetPlayer target player, may or may not exist.
     * @return boolean
     */
    public boolean hasPlayerIgnored(@NotNull Player player, @NotNull String targetPlayer) {
        return IgnoredPlayer.hasPlayerIgnored(player, targetPlayer);
    }

    /**
     * Force a player who is ignoring another, to stop them from ignoring.
     * @param player the player
     * @param targetPlayer target player, may or may not exist.
     * @return boolean
     */
    public boolean removePlayerIgnore(@NotNull Player player, @NotNull String targetPlayer) {
        return IgnoredPlayer.removePlayerIgnore(player, targetPlayer);
    }

    /**
     * Force a player to ignore another.
     * @param player the player
     * @param targetPlayer target player, may or may not exist.
     * @return boolean
     */
    public boolean addPlayerIgnore(@NotNull Player player, @NotNull String targetPlayer) {
        return IgnoredPlayer.addPlayerIgnore(player, targetPlayer);
    }

    /**
     * Check whether a permissible can bypass player ignores
     * @param player the player
     * @return boolean
     */
    public boolean canBypassIgnore(@NotNull Permissible player) {
        // Takes any Permissible, so senders that are not players can be checked as well.
        return IgnoredPlayer.canBypassIgnore(player);
    }

    /**
     * Get the set of all the Spied players.
     * @param player the player
     * @return Set of Strings
     */
    @NotNull
    public Set<String> getSpiedPlayers(@NotNull Player player) {
        return SpyPlayer.getSpiedPlayers(player);
    }

    /**
     * Force a player to spy on all other players.
     * @param player the player
     */
    public void setAllPlayerSpy(@NotNull Player player) {
        SpyPlayer.setSpyOnAll(player);
    }

    /**
     * Force the global player spying to stop.
     * @param player the player
     */
    public void removeAllPlayerSpy(@NotNull Player player) {
        SpyPlayer.stopSpyingOnAll(player);
    }

    /**
     * Check whether a player is spying on all players.
     * @param player the player
     * @return boolean
     */
    public boolean isSpyingOnAllPlayers(@NotNull Player player) {
        return SpyPlayer.isSpyingOnAll(player);
    }

    /**
     * Check whether a player is spying on an individual one.
     * @param player the player
     * @param targetPlayer target player, may or may not exist.
     * @return boolean
     */
    public boolean isSpyingOnPlayer(@NotNull Player player, @NotNull String targetPlayer) {
        return SpyPlayer.isSpying(player, targetPlayer);
    }

    /**
     * Force a player to stop spying on another player.
     * @param player the player
     * @param targetPlayer target player, may or may not exist.
     * @return boolean
     */
    public boolean removePlayerSpy(@NotNull Player player, @NotNull String targetPlayer) {
        return SpyPlayer.removePlayerSpy(player, targetPlayer);
    }

    /**
     * Force a player to spy on another player.
     * @param player the player
     * @param targetPlayer target player, may or may not exist.
     * @return boolean
     */
    public boolean addPlayerSpy(@NotNull Player player, @NotNull String targetPlayer) {
        return SpyPlayer.addPlayerSpy(player, targetPlayer);
    }

    /**
     * Get a chat color object relative to the given players equipped color.
     * @param player the player
     * @return CustomChatColor or null
     */
    @Nullable
    public CustomChatColor getPlayerCustomColor(@NotNull Player player) {
        return Core.getChatColorHandler().getColor(player);
    }

    /**
     * Get a chat color object from a color name.
     * @param colorName the color name
     * @return CustomChatColor or null
     */
    @Nullable
    public CustomChatColor getCustomColor(@NotNull String colorName) {
        return Core.getChatColorHandler().getColor(colorName);
    }

    /**
     * Get the names of the players known across the servers.
     * @return Set of Strings
     */
    @NotNull
    public Set<String> getCrossServerPlayers() {
        // Same result as getCrossServerPlayers(false), with names left unsorted.
        return CrossServerPlayers.getPlayerNames(false);
    }

    /**
     * Get the names of the players known across the servers.
     * @param sortAlphabetically sort names alphabetically before returning
     * @return Set of Strings
     */
    @NotNull
    public Set<String> getCrossServerPlayers(boolean sortAlphabetically) {
        return CrossServerPlayers.getPlayerNames(sortAlphabetically);
    }

    /**
     * Get whether a group of strings is a custom command root.
     * @param command any string for a command
     * @return boolean
     */
    public boolean isCustomCommand(@NotNull String command) {
        return Core.getCustomCommandsStorage().isCustomCommand(command);
    }

    /**
     * Register a ChatSection-less custom command in the API.
     * @param commandName To be used internally in the API as the key for mappings
     * @param commandBase The command object
     * @return true if the command didn't exist already and now has been added
     */
    public boolean registerCustomCommand(@NotNull String commandName, @NotNull CustomCommand commandBase) {
        // Registration uses the command's base command, description, permission and aliases, while
        // the API map below is keyed by commandName. The two keys need not match.
        CustomCommandsStorage.registerCommand(
                commandBase.getBaseCommand(),
                commandBase.getDescription(),
                commandBase.getPermission(),
                commandBase.getAliases()
        );
        // The sync runs once per call, after server registration and before the API map is
        // updated.
        CustomCommandsStorage.invokeSyncCommands();
        // put returns the previous mapping, so false means an existing entry under commandName was
        // replaced, not that nothing happened.
        return Core.getCustomCommandsStorage().getCommandsMap().put(commandName, commandBase) == null;
    }

    /**
     * Unregister a custom command from the API.
     * @param commandName To be used internally in the API as the key for managing mappings
     * @return true if the command existed and now has been removed
     */
    public boolean unregisterCustomCommand(@NotNull String commandName) {
        // The server knows the command by the base command it was registered under
        CustomCommand command = Core.getCustomCommandsStorage().getCommandsMap().get(commandName);
        CustomCommandsStorage.unregisterCommand(command != null ? command.getBaseCommand() : commandName);
        CustomCommandsStorage.invokeSyncCommands();
        // The return value reflects only the API map; unregisterCommand and the sync above run
        // even when commandName was never in it.
        return Core.getCustomCommandsStorage().getCommandsMap().remove(commandName) != null;
    }

    @NotNull
    public Map<String, CustomCommand> getCustomCommands() {
        // This is the storage's own map as returned by getCommandsMap, the same map the register
        // and unregister methods write to.
        return Core.getCustomCommandsStorage().getCommandsMap();
    }

    /**
     * Add a custom format to the API.
     * @param key The format key i.e. advancedchat.mod
     * @param format The chat format object
     */
    public void addChatFormat(@NotNull String key, @NotNull ChatFormat format) {
        Core.getFormattingHandler().getFormatStorage().addFormat(key, format);
    }


    /**
     * Instruct the API to change a players format.
     * This operation relies entirely on the permission system being used on the server.
     * @param format the format object
     * @param player the player
     * @return true if a permission hook was available to grant the permission
     */
    public boolean setChatFormat(@NotNull ChatFormat format, @NotNull Player player) {
        PermissionHook permissionHandler = HooksHandler.getPermissionHook();
        // True only means a hook was present; whether the grant took effect is not checked.
        // Nothing besides the permission grant is recorded here.
        if (permissionHandler != null) {
            permissionHandler.addPerm(player, format.getPermission());
            return true;
        } else return false;
    }

    /**
     * Get the format of a given CommandSender, null if none applicable.
     * @param player the player
     * @return ChatFormat or null
     */
    @Nullable
    public ChatFormat getSenderChatFormat(@NotNull CommandSender player) {
        return Core.getFormattingHandler().getFormat(player);
    }

    /**
     * Get a chat format object by providing a key.
     * @param formatKey the format key
     * @return ChatFormat or null
     */
    @Nullable
    public ChatFormat getChatFormat(@NotNull String formatKey) {
        return Core.getFormattingHandler().getFormatStorage().getFormat(formatKey);
    }

    /**
     * Check whether the entire chat games section is enabled on the server.
     * @return true if enabled
     */
    public boolean areChatGamesEnabled() {
        return Core.getGamesHandler().isEnabled();
    }

    /**
     * Get the current running game, if any.
     * @return ChatGame or null
     */
    @Nullable
    public ChatGame getRunningChatGame() {
        return Core.getGamesHandler().getRunningGame();
    }

    /**
     * Check whether a chat game is currently running.
     * @return true if running
     */
    public boolean isChatGameRunning() {
        // Derived from getRunningChatGame(), so the two always agree.
        return getRunningChatGame() != null;
    }

    /**
     * Start a given chat game object.
     * Even if it does not exist in the storage, it can still be managed as you please by the user.
     * @param game any ChatGame object
     */
    public void startChatGame(@NotNull ChatGame game) {
        // The game goes straight to the handler, so it does not have to appear in getChatGames().
        Core.getGamesHandler().startGame(game);
    }

    /**
     * Start a random chat game from the stored list.
     * @param game ignored
     */
    public void startRandomChatGame(@NotNull ChatGame game) {
        // The argument is never read; the no-argument startGame() picks the game.
        Core.getGamesHandler().startGame();
    }

    /**
     * Get a map of all the chat games registered in the ChatGames section.
     * @return Map
     */
    @NotNull
    public HashMap<String, ChatGame> getChatGames() {
        // Returns the handler's map as it stands.
        return Core.getGamesHandler().getGames();
    }

    /**
     * Check a player's join message format.
     * Null will be returned if player is not entitled to any custom join message.
     * @param player the player
     * @return JoinMessage or null
     */
    @Nullable
    public JoinMessage getJoinMessageFormat(@NotNull Player player) {
        return Core.getJoinMessagesHandler().getFormat(player);
    }

    /**
     * Open the ChatColor GUI for a player
     * @param player the player
     */
    public void openChatColorMenu(@NotNull Player player) {
        // A new menu object is built on every call.
        new ChatColorMenu(player).openInventory();
    }

    /**
     * Open the ChatTags GUI for a player
     * @param player the player
     */
    public void openChatTagsMenu(@NotNull Player player) {
        // A new menu object is built on every call.
        new ChatTagsMenu(player).openInventory();
    }

    /**
     * Check the chat swears section for the full list of terms considered to be swearing.
     * @return Set of Strings
     */
    @NotNull
    public Set<String> getSwearWordList() {
        return Core.getSwearWordsHandler().getSwearWordsList();
    }

    /**
     * Instantly process a given message which has been supplied with the player it came from.
     * Ensure it isn't given a message which has already been processed by the entire API.
     * A TextResult object is received as a reply, containing the process message and metadata.
     * @param player the player who the message came from
     * @param message the message to process
     * @return TextResult
     */
    @NotNull
    public TextResult processMessageSwear(@NotNull Player player, @NotNull String message) {
        // The handler takes the message first and the player second, the reverse of this method's
        // parameters.
        return Core.getSwearWordsHandler().processMessage(message, player);
    }

    /**
     * Register a chat rule into the storage.
     * @param ruleKey for internal use by the api, to make sure you don't conflict
     * @param rule the rule object
     */
    public void addChatRule(@NotNull String ruleKey, @NotNull ChatRule rule) {
        Core.getRuleHandler().addRule(ruleKey, rule);
    }

    /**
     * Get a chat rule from its key.
     * @param ruleKey the rule key
     * @return ChatRule or null
     */
    @Nullable
    public ChatRule getChatRule(@NotNull String ruleKey) {
        return Core.getRuleHandler().getRule(ruleKey);
    }

    /**
     * Get the map of all chat rules in storage.
     * @return Map of ChatRule objects
     */
    @NotNull
    public Map<String, ChatRule> getChatRules() {
        // Returns the handler's rule map as it stands.
        return Core.getRuleHandler().getRules();
    }

    /**
     * Get a registered chat tag.
     * @param tagKey the tag key
     * @return ChatTag or null
     */
    @Nullable
    public ChatTag getChatTag(@NotNull String tagKey) {
        return Core.getTagsHandler().getTag(tagKey);
    }

    /**
     * Get the tag key for a given player's tags.
     * @param player the player
     * @return Chat Tag as String or null
     */
    @Nullable
    public String getPlayerChatTagName(@NotNull Player player) {
        return Core.getTagsHandler().getTag(player);
    }

    /**
     * Get the entire object for a players selected tag.
     * @param player the player
     * @return ChatTag or null
     */
    @Nullable
    public ChatTag getPlayerChatTag(@NotNull Player player) {
        // The player's tag key is passed straight into getTag(String). When the player has no tag,
        // that lookup receives the null key.
        return Core.getTagsHandler().getTag(getPlayerChatTagName(player));
    }

    /**
     * Set a player's chat tag to whatever the user wants
     * @param player the player
     * @param chatTagKey the key of the tag
     */
    public void setChatTag(@NotNull Player player, @NotNull String chatTagKey) {
        Core.getTagsHandler().setTag(player, chatTagKey);
    }

    /**
     * Set a player's chat tag to whatever the user wants
     * @param player the player
     * @param chatTag the tag object
     */
    public void setChatTag(@NotNull Player player, @NotNull ChatTag chatTag) {
        // Only the tag's section name is passed on, the same key getChatTag(String) looks up.
        Core.getTagsHandler().setTag(player, chatTag.getSectionName());
    }

    /**
     * Get a map with all the registered custom variables.
     * @return Map of key to CustomVariable
     */
    @NotNull
    public Map<String, CustomVariable> getCustomVariables() {
        // Returns the handler's variable map as it stands.
        return Core.getVariablesHandler().getVariableMap();
    }

    /**
     * Add a new variable to the API, with owner.
     * @param owner the owning plugin
     * @param variable the variable to register
     */
    public void registerCustomVariable(@NotNull JavaPlugin owner, @NotNull CustomVariable variable) {
        // The owner is handed to the handler together with the variable.
        Core.getVariablesHandler().register(owner, variable);
    }

    /**
     * Check whether a permissible can use magic colours.
     * @param permissible any permissible
     * @return true if magic colours can be used
     */
    public boolean canUseMagicColors(@NotNull Permissible permissible) {
        // Takes any Permissible, so senders that are not players can be checked as well.
        return PermissibleColor.canUseMagic(permissible);
    }

    /**
     * Check whether a permissible can use standard chat colours.
     * @param permissible any permissible
     * @return true if standard colours can be used
     */
    public boolean canUseColors(@NotNull Permissible permissible) {
        return PermissibleColor.canUseColors(permissible);
    }

    /**
     * Returns the instance created at class load, never null.
     */
    public static AdvancedChatAPI getApi() {
        return api;
    }
}
