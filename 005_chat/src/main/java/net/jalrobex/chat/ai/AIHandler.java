/*
 * Moderates chat messages by sending them one at a time to a web classifier and running configured
 * console commands for flagged categories. Callers enqueue messages through addMessage. An
 * asynchronous timer polls one request every two ticks, builds the request URL, fetches the JSON,
 * parses it into a ContentItem, and hands it to actOnResponse. That method checks each
 * ChatViolation against per-category settings under filters, permission bypasses, disabled
 * channels and score thresholds, then schedules the commands on the main thread. reload drops
 * pending requests and restarts the timer.
 */
package net.jalrobex.chat.ai;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.channel.ChannelStorage;
import net.jalrobex.chat.impl.utils.ASManager;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.impl.utils.commands.CommandBaseNew;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class AIHandler extends DataHandler {

    private final JavaPlugin plugin;
    /**
     * Set to true when a fetched response parses to null.
     */
    private boolean error = false;
    private final Gson gson = new Gson();
    /**
     * Shared between callers of addMessage and the asynchronous timer task, hence a concurrent
     * queue.
     */
    private final Queue<AIRequest> requests = new ConcurrentLinkedQueue<>();
    private BukkitTask timer;
    private final ChannelStorage channelStorage = Core.getChannelStorage();
    private static final String webApi = "https://api.example/api/chat/process.php?message=%s&token=%s&license=%s";

    public AIHandler(JavaPlugin plugin) {
        super("ai", plugin);
        this.plugin = plugin;
        // When the module is disabled no timer is started, and addMessage also refuses new
        // requests.
        if (!this.isEnabled()) return;

        load();
    }

    public void reload() {
        requests.clear();
        reloadConfig();
        load();
    }

    private void load() {
        init(plugin);
    }

    private void init(JavaPlugin plugin) {
        // Cancels any earlier timer so that a reload does not leave two pollers draining the
        // queue.
        if (timer != null) timer.cancel();
        timer = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            // Handles at most one request per run, which is about ten per second at the nominal 20
            // ticks per second; the fetch itself blocks this async thread.
            if (requests.isEmpty()) return;
            AIRequest request = requests.poll();
            processRequest(request);
        }, 0, 2);
    }

    public void addMessage(Player player, String message) {
        if (!this.isEnabled()) return;

        requests.add(new AIRequest(player, player.getUniqueId(), message));
    }

    private void processRequest(AIRequest request) {
        if (request == null) return;

        // The config key webApi overrides the default template, which takes the message, a token
        // and a license in that order; # is removed from the message before URL encoding.
        String formattedWebApi = String.format(
                getConfig().getString("webApi", webApi),
                URLEncoder.encode(request.getMessage().replace("#", ""), StandardCharsets.UTF_8),
                "token",
                "license"
        );
        String json;
        try {
            json = ASManager.fetchJsonFromUrl(formattedWebApi);
        } catch (Exception e) {
            error = false;
            return;
        }

        ContentItem contentItem = this.gson.fromJson(json, ContentItem.class);

        if (contentItem == null) {
            this.error = true;
            return;
        }

        this.actOnResponse(contentItem, request);
    }

    private void actOnResponse(ContentItem contentItem, AIRequest request) {
        // A response that is not flagged overall triggers nothing, whatever its individual scores
        // are.
        if (!contentItem.isFlagged()) return;

        for (ChatViolation violation : ChatViolation.values()) {
            if (violation.isFlagged(contentItem)) {
                String serialized = violation.getSerialized();
                // Settings are per top-level category, so sexual/minors is governed by
                // filters.sexual and by the bypass permission for sexual.
                String category = serialized.split("/")[0];

                String basePath = "filters." + category;
                if (!this.getBoolean(basePath + ".enabled")) continue;

                // A bypassing player or a disabled channel ends the whole check, not just this
                // category.
                if (request.getPlayer().hasPermission(violation.getBypassPermission(category))) return;
                if (channelStorage.isInChannel(request.getPlayer().getUniqueId())
                        && this.getStringList("disabledChannels").contains(channelStorage.getPlayerChannel(
                                request.getPlayer().getUniqueId()).getSectionName())
                ) {
                    return;
                }

                double threshold = this.getConfig().getDouble(basePath + ".threshold", 0.9);
                // The score is looked up by the full serialized name; a missing score counts as
                // 0.0, which is below the default threshold of 0.9.
                double flaggedScore = contentItem.getCategory_scores().getOrDefault(violation.getSerialized(), 0.0);
                if (flaggedScore < threshold) continue;

                // Commands are handed to the main server thread, since this method runs on the
                // timer's async thread.
                Bukkit.getScheduler().runTask(Core.getInstance(), () -> {
                    // The configured words are the command and its arguments, so the message fills
                    // one argument and adds none
                    for (String action : this.getStringList(basePath + ".action")) {
                        String[] args = action.split(" ");
                        for (int i = 0; i < args.length; i++)
                            args[i] = args[i].replace("%player%", request.getPlayer().getName())
                                    .replace("%message%", request.getMessage());
                        Command target = CommandBaseNew.getCommandMap().getCommand(args[0]);
                        // Unknown command names are skipped; known ones run as the console, with
                        // the remaining words as arguments.
                        if (target != null)
                            target.execute(Bukkit.getConsoleSender(), args[0], Arrays.copyOfRange(args, 1, args.length));
                    }
                });

                // Without multipleViolations, only the first category that passed every check has
                // its actions run.
                if (!this.getBoolean("multipleViolations")) break;
            }
        }
    }
}
