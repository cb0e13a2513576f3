// Stand-in server: advancements loaded from JSON, and who has which criteria; granting one shows its toast.
package standin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bukkit.NamespacedKey;
import org.bukkit.UnsafeValues;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.entity.Player;

public class StandInAdvancements implements UnsafeValues {
    private final StandInServer server;
    private final Map<NamespacedKey, Loaded> loaded = new ConcurrentHashMap<>();

    StandInAdvancements(StandInServer server) {
        this.server = server;
    }

    @Override
    public Advancement loadAdvancement(NamespacedKey key, String json) {
        // A key already loaded gives null here, where CraftBukkit throws IllegalArgumentException,
        // and loaded advancements live only in memory instead of being saved with the world.
        if (loaded.containsKey(key)) return null;
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonObject display = root.getAsJsonObject("display");
            // The icon's item is its "id" from 1.20.5 on, its "item" before: without the version's key the JSON is refused.
            String icon = Runtime.Version.parse(server.getBukkitVersion().split("-")[0]).compareTo(Runtime.Version.parse("1.20.5")) < 0 ? "item" : "id";
            // Only the version's icon key, the criteria, the title text and show_toast are read,
            // and any of them missing or of another kind gives null.
            display.getAsJsonObject("icon").get(icon).getAsString();
            Loaded advancement = new Loaded(root.getAsJsonObject("criteria").keySet(),
                display.getAsJsonObject("title").get("text").getAsString(), display.get("show_toast").getAsBoolean());
            loaded.put(key, advancement);
            return advancement;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean removeAdvancement(NamespacedKey key) {
        return loaded.remove(key) != null;
    }

    AdvancementProgress progress(Player player, Advancement advancement) {
        Loaded loaded = (Loaded) advancement;
        Set<String> done = loaded.done.computeIfAbsent(player.getUniqueId(), id -> ConcurrentHashMap.newKeySet());
        return new AdvancementProgress() {
            @Override
            public boolean awardCriteria(String criteria) {
                if (!loaded.criteria.contains(criteria) || !done.add(criteria)) return false;
                if (loaded.showToast && done.containsAll(loaded.criteria)) {
                    server.print("[toast to " + player.getName() + "] " + loaded.title);
                }
                return true;
            }

            @Override
            public boolean revokeCriteria(String criteria) {
                return done.remove(criteria);
            }
        };
    }

    private static final class Loaded implements Advancement {
        private final Set<String> criteria;
        private final String title;
        private final boolean showToast;
        private final Map<UUID, Set<String>> done = new ConcurrentHashMap<>();

        Loaded(Set<String> criteria, String title, boolean showToast) {
            this.criteria = new HashSet<>(criteria);
            this.title = title;
            this.showToast = showToast;
        }
    }
}
