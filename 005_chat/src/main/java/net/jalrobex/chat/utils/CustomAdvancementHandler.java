/*
 * Shows a custom advancement to a player briefly. send grants it and records it in a cache whose
 * entries expire 100 ms after being written. The removal listener then revokes the criterion and
 * unregisters the advancement, so each sent advancement is cleaned up shortly after its toast
 * appears.
 */
package net.jalrobex.chat.utils;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import net.jalrobex.chat.impl.utils.SchedulerUtils;

import org.bukkit.entity.Player;

public final class CustomAdvancementHandler {

    // Sent advancements are revoked and removed shortly after being shown
    private static final Cache<CustomAdvancement, Player> cache =
            CacheBuilder.newBuilder()
                    .expireAfterWrite(100, TimeUnit.MILLISECONDS)
                    .removalListener(e -> {
                        // The pattern match also gives typed names. The listener runs for every
                        // removal, expiry included.
                        if (e.getKey() instanceof CustomAdvancement advancement && e.getValue() instanceof Player player) {
                            advancement.revokeFrom(player);
                            advancement.remove();
                        }
                    })
                    .build();

    static {
        // Guava evicts expired entries only during cache operations or cleanUp. This repeating
        // task (delay 1, period 1) makes expiry and the listener run promptly instead of waiting
        // for the next send.
        SchedulerUtils.runTaskTimerAsync(cache::cleanUp, 1L, 1L);
    }

    public static void send(Player player, CustomAdvancement advancement) {
        advancement.grantTo(player);
        cache.put(advancement, player);
    }

    private CustomAdvancementHandler() {
        // Throwing from the private constructor also blocks instantiation through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
