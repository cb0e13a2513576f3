/*
 * Runs chat games on a repeating schedule. load reads the settings, turns each file in the games
 * folder into a ChatGame and schedules a start after the interval. startGame picks a random
 * enabled game, schedules its end after the game's length and fires the start trigger. stopGame
 * fires the end trigger unless silent, clears the game and schedules the next start. A single task
 * id is shared, so at any moment either a start task or an end task is pending.
 */
package net.jalrobex.chat.games;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.jalrobex.chat.Core;
import net.jalrobex.chat.abilities.custom.OnGameEndTrigger;
import net.jalrobex.chat.abilities.custom.OnGameStartTrigger;
import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class GamesHandler {

    private boolean enabled;
    /**
     * Null means no game is running; stopGame and passToGame both do nothing in that case.
     */
    private ChatGame runningGame = null;
    private int gameInterval;
    /**
     * Id of the pending scheduler task, either the next start or the current game's end; 0 means
     * nothing has been scheduled yet.
     */
    private int timerId = 0;
    private HashMap<String, ChatGame> games = new HashMap<>();

    private final JavaPlugin plugin;

    public GamesHandler(JavaPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    public void reload() {
        // A running game ends, with its end trigger, before the games it came from are dropped
        stopGame(false);
        games.clear();
        load();
    }

    private void load() {
        enabled =  plugin.getConfig().getBoolean("games.enabled");
        // Converted to ticks the same way as game length, so 300 becomes 6000.
        gameInterval = plugin.getConfig().getInt("games.interval") * 20; // ticks

        // When disabled, no games are loaded and no start task is scheduled.
        if (!enabled)
            return;

        loadGames(plugin);

        resetTimer();
    }

    public void startGame() {
        if (games.isEmpty()) return;
        List<ChatGame> enabledGames = games.values().stream().filter(ChatGame::isEnabled).collect(Collectors.toList());
        if (enabledGames.isEmpty()) return;
        // Picks uniformly among enabled games only; with three enabled games, nextInt(3) yields
        // index 0, 1 or 2.
        startGame(enabledGames.get(ThreadLocalRandom.current().nextInt(enabledGames.size())));
    }
    public void startGame(ChatGame game) {

        // With nobody online, the attempt is skipped and retried after another full interval
        // instead of leaving the cycle stalled.
        if (Bukkit.getOnlinePlayers().isEmpty()) {
            resetTimer();
            return;
        }
        if (game == null) return;

        // Must be set before startRunningTimer, which reads this game's length.
        this.runningGame = game;

        // Start a timer to end the game
        startRunningTimer();

        // Activate the OnGameStart trigger
        OnGameStartTrigger.getTrigger().activate();
    }

    public void stopGame(boolean silent) {
        if (runningGame == null) return;

        if (!silent) {
            // Activate the OnGameEnd trigger if not silent
            OnGameEndTrigger.getTrigger().activate();
        }

        // Set the running game to null
        runningGame = null;

        // Reset the timer to start a new game
        resetTimer();
    }

    private void startRunningTimer() {
        Bukkit.getScheduler().cancelTask(timerId);
        // The pending start task is cancelled first, so only this end task remains; when it fires,
        // stopGame(false) ends the game and schedules the next start.
        timerId = Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> stopGame(false), runningGame.getLength()).getTaskId();

        // Start a timer that will end the game afterwards
    }

    private void resetTimer() {
        if (timerId != 0) {
            Bukkit.getScheduler().cancelTask(timerId);
        }

        // Set the timer id
        timerId = Bukkit.getScheduler().runTaskLater(Core.getInstance(), this::startGame, gameInterval).getTaskId();

    }

    private void loadGames(JavaPlugin plugin) {
        // If the games folder doesn't exist, save the default games so there is something to play.
        File gamesFolder = new File(plugin.getDataFolder(), "games");
        // The five bundled games are copied out only when the folder is absent.
        if (!gamesFolder.isDirectory()) {
            plugin.saveResource("games/firstToWrite.yml", false);
            plugin.saveResource("games/firstToFish.yml", false);
            plugin.saveResource("games/firstToBreak.yml", false);
            plugin.saveResource("games/solve.yml", false);
            plugin.saveResource("games/unscramble.yml", false);
        }

        // Every file in the folder becomes a game keyed by its name.
        for (File gameFile : gamesFolder.listFiles()) {
            ChatGame cGame = new ChatGame(gameFile.getName().split(".yml")[0], plugin);
            games.put(cGame.getGameName(), cGame);
        }

        plugin.getLogger().info("Loaded " + games.size() + " chat games");
    }


    public List<AdvancedAbility> passToGame(String type) {
        if (runningGame == null) return Collections.emptyList();

        // The event type is compared ignoring case; on a match the caller receives the winner
        // ability, which includes the END_GAME effect.
        if (runningGame.getType().equalsIgnoreCase(type)) return Arrays.asList(runningGame.getGameEndWinner());
        return Collections.emptyList();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ChatGame getRunningGame() {
        return runningGame;
    }

    public int getGameInterval() {
        return gameInterval;
    }

    public int getTimerId() {
        return timerId;
    }

    public HashMap<String, ChatGame> getGames() {
        return games;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the field only, with no end task scheduled and no trigger fired.
     */
    public void setRunningGame(ChatGame runningGame) {
        this.runningGame = runningGame;
    }

    public void setGameInterval(int gameInterval) {
        // Takes effect the next time resetTimer schedules a start.
        this.gameInterval = gameInterval;
    }

    public void setTimerId(int timerId) {
        this.timerId = timerId;
    }

    public void setGames(HashMap<String, ChatGame> games) {
        this.games = games;
    }
}
