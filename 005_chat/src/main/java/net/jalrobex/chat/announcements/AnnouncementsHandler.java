/*
 * Sends configured groups of messages to online players as toast messages on a repeating timer.
 * load reads the section into the announcements map, the order list and the tick interval, then
 * starts one timer. The timer calls displayAnnouncements, which walks order by the shared
 * currentAnnouncement index and passes each key to displayAnnouncement.
 */
package net.jalrobex.chat.announcements;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.chat.pdc.HideAnnouncementsPlayer;
import net.jalrobex.chat.impl.utils.DataHandler;
import net.jalrobex.chat.impl.utils.PlayASound;
import net.jalrobex.chat.impl.utils.SchedulerUtils;
import net.jalrobex.chat.utils.TextNew;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AnnouncementsHandler extends DataHandler {

    private final HashMap<String, List<String>> announcements = new HashMap<>();
    private boolean randomOrder;
    private int interval;
    private List<String> order;
    private String sound;
    private int currentAnnouncement = 0;

    public AnnouncementsHandler(JavaPlugin javaPlugin) {
        super("announcements", javaPlugin);

        // When the section is disabled, nothing is loaded and no timer is started.
        if (!isEnabled()) return;

        load();
    }

    @Override
    public void reload(){
        if (!isEnabled()) return;

        announcements.clear();
        // Old timers are cancelled before load runs, so a reload never leaves two timers both
        // posting announcements.
        getActiveTasks().forEach(Bukkit.getScheduler()::cancelTask);
        getActiveTasks().clear();
        reloadConfig();
        load();
    }

    private void load() {
        randomOrder = getConfig().getBoolean("random", false);
        // The config value is in seconds and Bukkit ticks run at 20 per second, so the default of
        // 120 becomes 2400 ticks.
        interval = getConfig().getInt("interval", 120) * 20;
        order = getConfig().getStringList("order");


        for (String announcement : getKeys("announcements")) {
            List<String> messages = getConfig().getStringList("announcements." + announcement);
            announcements.put(announcement, messages);
        }
        // With random order, the configured order is replaced by every loaded key, shuffled once
        // per load. That same sequence then repeats until the next reload.
        if (randomOrder) {
            order.clear();
            order.addAll(announcements.keySet());
            Collections.shuffle(order);
        }
        if(getConfig().getBoolean("sound.enabled")) {
            sound = getConfig().getString("sound.sound");
        }else{
            sound = null;
        }

        Core.getInstance().getLogger().info("Loaded " + announcements.size() + " announcements");

        initScheduler();

    }

    private void initScheduler() {
        // The first run waits one full interval and then repeats every interval.
        addTask(SchedulerUtils.runTaskTimer(
                this::displayAnnouncements,
                interval, interval
        ));

    }
    public void displayAnnouncement(String announcement) {
        List<String> messages = announcements.get(announcement);
        // An order entry without its announcement shows nothing
        if (messages == null) return;

        // Players hiding announcements get neither the lines nor the sound.
        List<? extends Player> players = Bukkit.getOnlinePlayers().stream()
                .filter(player -> !HideAnnouncementsPlayer.isHidingAnnouncements(player))
                .toList();

        // Each line goes to every player before the next line is sent.
        for(String message : messages) players.forEach(player -> TextNew.sendToastMessage(player, message));


        // The sound plays once per player after all lines, and only if sound.enabled was true at
        // load.
        if (sound != null) players.forEach(player -> PlayASound.playSound(sound, player, 1, 0.5F));

    }

    public void displayAnnouncements() {
        if ( order.isEmpty()) return;

        // the order list may have shrunk after a reload
        if (currentAnnouncement >= order.size()) currentAnnouncement = 0;

        displayAnnouncement(order.get(currentAnnouncement));

        // Round robin: with three keys the index runs 0, 1, 2, then wraps back to 0.
        currentAnnouncement++;
        if (currentAnnouncement >= order.size()) currentAnnouncement = 0;
    }

    public HashMap<String, List<String>> getAnnouncements() {
        return announcements;
    }

    public boolean isRandomOrder() {
        return randomOrder;
    }

    public int getInterval() {
        return interval;
    }

    public List<String> getOrder() {
        return order;
    }

    public String getSound() {
        return sound;
    }

    public int getCurrentAnnouncement() {
        return currentAnnouncement;
    }
}
