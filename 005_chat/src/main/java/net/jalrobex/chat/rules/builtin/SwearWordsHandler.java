/*
 * Filters chat messages against a set of banned words. The set is filled asynchronously from JSON
 * word lists fetched from the configured URLs, plus words listed in the config. processMessage
 * scans a message and masks each matching word. It then either clears the result when the player's
 * channel or permission exempts them, or schedules the configured console commands on the main
 * thread. reload empties the set and refills it, so until the async task finishes, scans match
 * only the words loaded so far.
 */
package net.jalrobex.chat.rules.builtin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChannelStorage;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.impl.utils.commands.CommandBaseNew;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SwearWordsHandler extends DataHandler {

    /**
     * A concurrent set, because it is filled on an async scheduler thread while chat scanning
     * reads it.
     */
    private final Set<String> swearWordsList = ConcurrentHashMap.newKeySet();
    private final Gson gson = new Gson();
    private final JavaPlugin plugin;

    public SwearWordsHandler(JavaPlugin plugin) {
        super("rules/swearing", plugin);
        this.plugin = plugin;

        load();
    }

    @Override
    public void reload() {
        swearWordsList.clear();
        reloadConfig();

        load();
    }

    private void load() {
        // Runs off the main thread because each database is fetched over the network. The enabled
        // check happens inside the task, so a disabled rule leaves the set empty.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            if (!isEnabled())
                return;

            loadSwearWords();
            plugin.getLogger().info("Loaded " + swearWordsList.size() + " swear words.");
        });
    }

    private void loadSwearWords() {
        for (String url : getStringList("swearWordsDatabase")) {
            String json;
            try {
                // The response must be a JSON array of strings; each string is added unchanged.
                json = ASManager.fetchJsonFromUrl(url);
            } catch (Exception e) {
                // Skip databases that cannot be fetched
                continue;
            }
            swearWordsList.addAll(gson.fromJson(json, new TypeToken<List<String>>() {}.getType()));
        }
        if (getStringList("serverCurseWords") != null) {
            swearWordsList.addAll(getStringList("serverCurseWords"));
        }
    }

    /**
     * Initialized during construction, before the constructor body runs, so Core's channel storage
     * must already exist when this handler is created.
     */
    private final ChannelStorage channelStorage = Core.getChannelStorage();

    public TextResult processMessage(String message, Player player) {
        TextResult scanned = scanMessage(message);

        // This groups as (in a channel AND that channel is listed in disabledChannels) OR the
        // player has the bypass permission. Either case returns the original text as not
        // violating.
        if (channelStorage.isInChannel(player.getUniqueId()) &&
                getStringList("disabledChannels").contains(channelStorage.getPlayerChannel(player.getUniqueId()).getSectionName())
                || player.hasPermission("advancedchat.bypass.rule.swearing")) {
            scanned.setViolating(false);
            scanned.setFinalText(message);
            return scanned;
        }

        // Run the configured commands on the main thread
        if (scanned.isViolating()) {
            // Command execution is handed to the main thread with runTask, because processMessage
            // may be called from an async chat thread.
            Bukkit.getScheduler().runTask(Core.getInstance(), () -> {
                // Action: the configured words are the command and its arguments, so the message
                // fills one argument and adds none
                for (String command : getStringList("action")) {
                    // Placeholders are replaced after splitting. For example, "warn %player%
                    // %message%" with player Steve and message "you b4d" gives ["warn", "Steve",
                    // "you b4d"], and the command "warn" receives two arguments. An unknown
                    // command name is skipped.
                    String[] args = command.split(" ");
                    for (int i = 0; i < args.length; i++)
                        args[i] = args[i].replace("%player%", player.getName()).replace("%message%", message);
                    Command target = CommandBaseNew.getCommandMap().getCommand(args[0]);
                    if (target != null)
                        target.execute(Bukkit.getConsoleSender(), args[0], Arrays.copyOfRange(args, 1, args.length));
                }
            });
        }

        return scanned;
    }

    private TextResult scanMessage(String message) {
        // split drops trailing empty strings but keeps inner ones, so "a  b" rejoins with both
        // spaces, while "a " comes back as "a".
        String[] words = message.split(" ");

        StringBuilder builder = new StringBuilder();
        boolean violating = false;

        for (String word : words) {
            // Undo common character substitutions and strip out symbols
            String normalizedWord = word
                    .toLowerCase()
                    .replaceAll("@", "a")
                    .replaceAll("3", "e")
                    .replaceAll("4", "a")
                    .replaceAll("1", "i")
                    .replaceAll("!", "i")
                    .replaceAll("\\$", "s")
                    .replaceAll("0", "o")
                    .replaceAll("\\. ", " ")
                    .replaceAll("[^a-zA-Z0-9 ]", "");
            // Lookups use lowercase letters and digits only, so only set entries in that form can
            // match. For example, if the set holds "bad", the word "B4D" normalizes to "bad" and
            // is replaced by "***", masked to the original word's length.
            boolean equals = swearWordsList.contains(normalizedWord.toLowerCase());
            if (equals) {
                violating = true;
                builder.append(StringUtils.repeat("*", word.length()));
            } else {
                builder.append(word);
            }
            builder.append(" ");
        }

        // Removes the single trailing space added after the last word. An empty message splits to
        // one empty word, so the result is also empty.
        return new TextResult(builder.substring(0, builder.length() - 1), violating);
    }

    public boolean shouldSendMessage() {
        return getBoolean("obfuscate");
    }

    public Set<String> getSwearWordsList() {
        // Returns the live set rather than a copy, so changes made by callers affect later scans.
        return swearWordsList;
    }
}
