// Stand-in server: a boss bar; showing it to a player (while visible) and taking it away are printed.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * Showing and removing the bar are printed lines rather than packets; setVisible(false) only
 * clears the flag and prints nothing, where the server's bar disappears from its players' screens.
 */
public class StandInBossBar implements BossBar {
    private final StandInServer server;
    private final List<Player> players = Collections.synchronizedList(new ArrayList<>());
    private final Set<BarFlag> flags = EnumSet.noneOf(BarFlag.class);
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1;
    private boolean visible = true;

    StandInBossBar(StandInServer server, String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.server = server;
        this.title = title;
        this.color = color;
        this.style = style;
        Collections.addAll(this.flags, flags);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setColor(BarColor color) {
        this.color = color;
    }

    @Override
    public void setStyle(BarStyle style) {
        this.style = style;
    }

    @Override
    public void addFlag(BarFlag flag) {
        flags.add(flag);
    }

    @Override
    public void removeFlag(BarFlag flag) {
        flags.remove(flag);
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    @Override
    public void addPlayer(Player player) {
        if (players.contains(player)) return;
        players.add(player);
        if (visible) show(player);
    }

    private void show(Player player) {
        server.print("[boss bar to " + player.getName() + "] " + title + " (" + progress + ", " + color + ", " + style + ")");
    }

    @Override
    public void removePlayer(Player player) {
        if (players.remove(player)) server.print("[boss bar removed for " + player.getName() + "] " + title);
    }

    @Override
    public void removeAll() {
        for (Player player : getPlayers()) removePlayer(player);
    }

    @Override
    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !this.visible) getPlayers().forEach(this::show);
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
