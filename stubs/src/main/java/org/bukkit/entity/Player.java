// Stand-in for the host's API: an online player.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Sign;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.plugin.messaging.PluginMessageRecipient;

public interface Player extends HumanEntity, OfflinePlayer, PersistentDataHolder, PluginMessageRecipient {
    /**
     * Paper marks getDisplayName deprecated in favour of displayName(); this stub does not.
     */
    String getDisplayName();

    java.util.Locale locale();

    @Deprecated
    void sendTitle(String title, String subtitle);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void kickPlayer(String message);

    void playSound(Entity entity, Sound sound, float volume, float pitch);

    void setResourcePack(String url, byte[] hash, String prompt, boolean force);

    void setResourcePack(String url, byte[] hash, Component prompt, boolean force);

    void openSign(Sign sign);
    AdvancementProgress getAdvancementProgress(Advancement advancement);

    float getExp();

    int getLevel();

    int getPing();

    boolean isSneaking();
}
