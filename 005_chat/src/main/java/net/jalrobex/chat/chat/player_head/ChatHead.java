/*
 * Turns a player's avatar image into chat text: each pixel becomes a coloured full-block character
 * and each image row becomes one Component. Instances are cached per normalised name and size in
 * HEAD_CACHE through of. fetchHeadLines downloads and renders the image on a shared thread pool
 * with a five-second timeout and keeps the rows on the instance. getIfCached never waits and
 * starts a fetch when rows are missing, while getBlocking waits for one; after any timeout, a
 * static flag makes getBlocking return null.
 */
package net.jalrobex.chat.chat.player_head;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;
import net.jalrobex.chat.Core;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.TextColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents how a chat head looks like.
 */
public class ChatHead {
    /**
     * Matches placeholders such as "%player_head_8_2%", capturing the two digit runs, here "8" and
     * "2".
     */
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%player_head_(\\d+)_(\\d+)%");

    private final int headSize;
    /**
     * Keyed by normalised player name; each value maps a head size to its ChatHead. The builder
     * sets no expiry or size limit, so entries stay until they are invalidated.
     */
    public static final Cache<String, Map<Integer, ChatHead>> HEAD_CACHE = CacheBuilder.newBuilder()
            .build();
    @NotNull
    private final String playerName;
    private List<Component> headLines;

    /**
     * Set only on a timeout and never reset in this class; once it is true, getBlocking returns
     * null for every player.
     */
    private static boolean failed = false;

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ChatHead(int headSize, @NotNull String playerName) {
        this.headSize = headSize;
        this.playerName = handleBedrockName(playerName);
    }

    @NotNull
    @SneakyThrows
    public static ChatHead of(int headSize, @NotNull String playerName) {
        String name = handleBedrockName(playerName);

        // computeIfAbsent on the concurrent inner map yields one ChatHead per name and size, so
        // concurrent callers share an instance and its rows.
        return HEAD_CACHE.get(name, () -> new ConcurrentHashMap<Integer, ChatHead>())
                .computeIfAbsent(headSize, size -> new ChatHead(size, name));
    }

    @Nullable
    public static ChatHead getBlocking(int headSize, @NotNull String playerName) {
        if (failed) return null;

        playerName = handleBedrockName(playerName);

        // Data exists - return it.
        ChatHead head = getIfCached(headSize, playerName);
        if (head != null) {
            return head;
        }

        // Data doesn't exist - fetch it, wait for it, and return it.
        head = ChatHead.of(headSize, playerName);
        // If the fetch started by getIfCached has not finished, fetchHeadLines starts another
        // download and join waits for it. Failures turn into a null result, so join does not
        // throw, but the rows may stay null.
        if (head != null) {
            head.fetchHeadLines().join();
        }

        return head;
    }

    @Nullable
    public static ChatHead getIfCached(int headSize, @NotNull String playerName) {
        playerName = handleBedrockName(playerName);

        Map<Integer, ChatHead> cachedChatHeads = HEAD_CACHE.getIfPresent(playerName);
        if (cachedChatHeads == null) {
            // Data doesn't exist - fetch it, return.
            ChatHead chatHead = ChatHead.of(headSize, playerName);
            if (chatHead != null) {
                chatHead.fetchHeadLines();
            }
            return null;
        }

        // When the name is cached but this size is not, a new head is created and fetched, yet
        // chatHead stays null, so null is returned. A non-null result always already has its rows.
        ChatHead chatHead = cachedChatHeads.get(headSize);
        if (chatHead == null) {
            ChatHead newChatHead = ChatHead.of(headSize, playerName);
            if (newChatHead != null) {
                newChatHead.fetchHeadLines();
            }
        } else if (chatHead.headLines == null) {
            chatHead.fetchHeadLines();
            return null;
        }

        return chatHead;
    }

    @NotNull
    public CompletableFuture<@Nullable List<@NotNull Component>> fetchHeadLines() {
        if (headLines != null) return CompletableFuture.completedFuture(headLines);

        return CompletableFuture.supplyAsync(() -> {
            try {
                // The URL is the configured base followed by the name, "/", the size and ".png";
                // size 8 and name Steve end in "Steve/8.png".
                BufferedImage image = ImageIO.read(new URL(Core.getInstance().getConfig().getString("player-head-url", "https://minotar.net/avatar/") + playerName + "/" + headSize + ".png"));

                List<Component> headLines = new ArrayList<>();
                for (int y = 0; y < headSize; y ++) {
                    TextComponent.Builder builder = Component.text();
                    for (int x = 0; x < headSize; x ++) {
                        // Masking with 0xFFFFFF drops the alpha byte, so only RGB becomes the
                        // colour; an 8-pixel image gives 8 lines of 8 blocks.
                        builder.append(Component.text("\u2588", TextColor.color(image.getRGB(x, y) & 0xFFFFFF)));
                    }
                    headLines.add(builder.build());
                }
                this.headLines = headLines;
                return headLines;
            } catch (IOException exception) {
                Core.getInstance().getLogger().log(Level.SEVERE, "Error fetching player skin.", exception);
                // The exception is wrapped so the future fails and the handler below receives it.
                throw new CompletionException(exception);
            }
        }, executor)
                .orTimeout(5, TimeUnit.SECONDS)
                .exceptionally(throwable -> {
                    // A timeout from orTimeout arrives here as TimeoutException. Every failure is
                    // logged and becomes a null result, and only a timeout sets failed.
                    if (throwable instanceof TimeoutException) {
                        Core.getInstance().getLogger().severe("The %player_head% service might be down? This will cause lag! Remove the placeholder for the time being.");
                        failed = true;
                    } else {
                        Core.getInstance().getLogger().log(Level.SEVERE, "Error fetching player skin.", throwable);
                    }
                    return null;
                });
    }

    /**
     * Trims the name, then strips the configured Bedrock prefix (default "."), so " .Steve"
     * becomes "Steve". Every cache key and URL uses this form.
     */
    private static String handleBedrockName(String name) {
        // Strip any whitespaces.
        name = name.trim();
        // Get name prefix for bedrock players.
        String bedrockNamePrefix = Core.getInstance().getConfig().getString("settings.bedrock-name-prefix", ".");
        // Remove prefix for bedrock players.
        if (name.startsWith(bedrockNamePrefix)) {
            name = name.substring(bedrockNamePrefix.length());
        }
        return name;
    }

    public List<Component> getHeadLines() {
        return headLines;
    }
}
