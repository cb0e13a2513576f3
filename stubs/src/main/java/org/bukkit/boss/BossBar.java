// Stand-in for the host's API: a boss bar shown to the players added to it.
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

public interface BossBar {
    void setTitle(String title);

    void setColor(BarColor color);

    void setStyle(BarStyle style);

    void addFlag(BarFlag flag);

    void removeFlag(BarFlag flag);

    void setProgress(double progress);

    void addPlayer(Player player);

    void removePlayer(Player player);

    void removeAll();

    List<Player> getPlayers();

    void setVisible(boolean visible);

    boolean isVisible();
}
