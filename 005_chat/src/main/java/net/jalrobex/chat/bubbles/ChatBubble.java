/*
 * Shows a chat message as a floating text entity riding on the player who sent it, and tracks
 * every bubble still on screen. send moves the work onto the server thread, clears the player's
 * previous bubble, wraps and trims the message into the template lines, spawns the text display as
 * a passenger and records it in a static list. A repeating task, started once by the static block,
 * walks that list. It removes bubbles whose sender went offline, whose time ran out, or whose
 * sender moved when the style says so. Each instance is one configured bubble style with fixed
 * settings.
 */
package net.jalrobex.chat.bubbles;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.impl.utils.SchedulerUtils;
import net.jalrobex.chat.utils.TextNew;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

@Getter
public final class ChatBubble {
    /**
     * All bubble styles share this list, and the timer task, removeActive and send all modify it.
     * Each send clears the player's entry before adding a new one, so a player holds one tracked
     * bubble whatever style made it.
     */
    private static final List<BubbleData> activeBubbles = new ArrayList<>();

    static {
        // Scheduled through SchedulerUtils with arguments 0 and 10; returning true from the
        // predicate drops the entry after its display entity has been removed.
        SchedulerUtils.runTaskTimer(() -> activeBubbles.removeIf(data -> {
            if (data.sender == null || !data.sender.isOnline()) {
                data.display.remove();
                return true;
            }

            // durationMillis comes from the configured ticks times 50, so the default of 60 ticks
            // gives 3000 ms before the bubble disappears.
            if ((System.currentTimeMillis() - data.time) > data.bubble.getDurationMillis()) {
                data.display.remove();
                return true;
            }

            Location senderOriginalLoc = data.senderOriginalLoc;
            Location location = data.sender.getLocation();

            // Only coordinates are compared, so turning the head without walking never counts as a
            // move; the stored location is taken when the bubble is spawned.
            if (location.getX() != senderOriginalLoc.getX() || location.getY() != senderOriginalLoc.getY() || location.getZ() != senderOriginalLoc.getZ()) {
                if (data.bubble.isRemoveOnMove()) {
                    data.display.remove();
                    return true;
                } else {
                    // Re-mounts the display if it was dismounted, keeping a bubble that survives
                    // movement attached to the player.
                    if (!data.sender.getPassengers().contains(data.display)) {
                        data.sender.addPassenger(data.display);
                    }
                }
            }

            return false;
        }), 0L, 10L);
    }

    /**
     * Works on the shared list, so it clears the player's bubble even when a different style
     * created it.
     */
    public void removeActive(Player player) {
        activeBubbles.removeIf(data -> {
            if (data.sender.equals(player)) {
                data.display.remove();
                return true;
            }

            return false;
        });
    }

    public void send(Player player, String message) {
        // The location is copied and flattened to zero pitch before leaving the calling thread, so
        // the spawn point does not depend on where the player looks up or down.
        Location playerLoc = player.getLocation().clone();
        playerLoc.setPitch(0);

        // Spawning is handed to the server's main thread through the Bukkit scheduler, so send may
        // be called from an asynchronous chat event.
        Bukkit.getScheduler().runTask(Core.getInstance(), () -> {
            removeActive(player);

            String out = String.join("\n", processBubbleLines(player, message));
            TextDisplay display = player.getWorld().spawn(playerLoc, TextDisplay.class, textDisplay -> {
                textDisplay.setText(out);
                textDisplay.setAlignment(TextDisplay.TextAlignment.CENTER);
                textDisplay.setBillboard(Display.Billboard.CENTER);
                textDisplay.setShadowed(false);
                textDisplay.setBackgroundColor(Color.fromARGB(this.backgroundARGB));
                // Not persistent, so a bubble left behind is not saved with the chunk.
                textDisplay.setPersistent(false);
                textDisplay.setTeleportDuration(20);
                textDisplay.setInterpolationDuration(20);
                // Lifts the text 0.2 blocks above its mount point and scales it evenly on all
                // three axes.
                textDisplay.setTransformation(new Transformation(new Vector3f(0, 0.2f, 0), new AxisAngle4f(), new Vector3f(scale, scale, scale), new AxisAngle4f()));
            });

            player.addPassenger(display);
            activeBubbles.add(new BubbleData(player, this, display, System.currentTimeMillis(), player.getLocation().clone()));
        });
    }

    private List<String> processBubbleLines(Player player, String message) {
        String[] wrapped = WordUtils.wrap(message, maxLength, "\n", true)
                .split("\n");
        List<String> streamed = new ArrayList<>();

        // subarray clamps to the array length, so having fewer wrapped lines than maxLines is
        // fine.
        String[] limited = ArrayUtils.subarray(wrapped, 0, maxLines);
        for (int i = 0; i < limited.length; i++) {
            boolean stop = false;

            String string = limited[i];
            if (i == maxCount - 1 && string.length() >= maxLength) {
                string = string.substring(0, maxLength - cutOffMessage.length()) + cutOffMessage;
                stop = true;
            }

            streamed.add(string);

            if (stop) {
                break;
            }
        }

        List<String> bubbleLines = new ArrayList<>();

        // Template line "&7%message%" with message lines "hello" and "world" gives "&7hello" then
        // "world", so the template text around the placeholder applies only to the first message
        // line.
        for (String line : lines) {
            if (line.contains("%message%")) {
                for (int i = 0; i < streamed.size(); i++) {
                    String string = streamed.get(i);

                    if (i == 0) {
                        bubbleLines.add(line.replace("%message%", string));
                    } else {
                        bubbleLines.add(string);
                    }
                }
            } else {
                bubbleLines.add(line);
            }
        }

        // Each finished line is rendered separately through TextNew for this player; send then
        // joins the lines with newlines.
        return bubbleLines.stream()
                .map(bubbleLine -> TextNew.renderToLegacy(player, null, bubbleLine, replacer -> replacer))
                .toList();
    }

    private final List<String> lines;
    private final int durationMillis;
    /**
     * One-based index of the line where the cut-off text is applied and output stops.
     */
    private final int maxCount;
    private final int maxLines;
    private final int maxLength;
    private final float scale;
    private final int backgroundARGB;
    private final String cutOffMessage;
    private final boolean removeOnMove;
    private final int priority;

    public ChatBubble(List<String> lines, int durationMillis, int maxCount, int maxLines, int maxLength, float scale, int backgroundARGB, String cutOffMessage, boolean removeOnMove, int priority) {
        this.lines = lines;
        this.durationMillis = durationMillis;
        this.maxCount = maxCount;
        this.maxLines = maxLines;
        this.maxLength = maxLength;
        this.scale = scale;
        this.backgroundARGB = backgroundARGB;
        this.cutOffMessage = cutOffMessage;
        this.removeOnMove = removeOnMove;
        this.priority = priority;
    }

    /**
     * Snapshot of one live bubble: sender, style, entity, spawn time in epoch milliseconds and the
     * sender's location at spawn.
     */
    public record BubbleData(Player sender, ChatBubble bubble, TextDisplay display, Long time, Location senderOriginalLoc) {
    }
}
