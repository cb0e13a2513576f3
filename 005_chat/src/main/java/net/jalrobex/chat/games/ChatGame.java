/*
 * Loads one chat game from its own config file under "games/" through DataHandler: whether it is
 * enabled, how long it runs in ticks, and three abilities for game start, winning end and
 * no-winner end. The constructor reads the settings and builds the abilities in one pass, so an
 * instance is fully loaded once it exists. The winning ability's trigger is the configurable type,
 * and the game handler matches incoming events against that type.
 */
package net.jalrobex.chat.games;

import java.util.Arrays;

import net.jalrobex.chat.impl.commons.effects.abilities.AdvancedAbility;
import net.jalrobex.chat.impl.utils.DataHandler;

import org.bukkit.plugin.java.JavaPlugin;

public class ChatGame extends DataHandler {
    private final boolean enabled;
    private final int length;

    private final String gameName;
    private AdvancedAbility gameStart;
    private AdvancedAbility gameEndWinner;
    private AdvancedAbility gameEndNoWinner;
    private String type;

    public ChatGame(String gameName, JavaPlugin plugin) {
        super("games/" + gameName, plugin);
        // Set before loadAbilities runs, because every ability id is built from gameName.
        this.gameName = gameName;

        this.enabled = getBoolean("enabled");
        // The config value is multiplied by 20 to give server ticks, so a length of 30 becomes 600
        // ticks.
        this.length = getInt("length") * 20; // ticks

        loadAbilities();
    }

    private void loadAbilities() {
        // Read first, because it becomes the only trigger of the winner ability on the next lines
        // and is later compared in GamesHandler.passToGame.
        type = getString("gameEndWinner.type");
        gameStart = AdvancedAbility.readFromConfig("gameStart:" + gameName, Arrays.asList("ON_GAME_START"), getConfig().getConfigurationSection("gameStart"));
        // Unlike the other two abilities, whose triggers are fixed names, this one fires on
        // whatever event type the config names, for example a chat or block-break type.
        gameEndWinner = AdvancedAbility.readFromConfig("gameEndWinner:" + gameName, Arrays.asList(type), getConfig().getConfigurationSection("gameEndWinner"));
        gameEndNoWinner = AdvancedAbility.readFromConfig("gameEndNoWinner:" + gameName, Arrays.asList("ON_GAME_END"), getConfig().getConfigurationSection("gameEndNoWinner"));

        // Add an effect that represents ending the game
        gameEndWinner.getEffects().add("END_GAME:TRUE");
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public int getLength() {
        return length;
    }

    public String getGameName() {
        return gameName;
    }

    public AdvancedAbility getGameStart() {
        return this.gameStart;
    }

    public AdvancedAbility getGameEndWinner() {
        return this.gameEndWinner;
    }

    public AdvancedAbility getGameEndNoWinner() {
        return this.gameEndNoWinner;
    }

    public String getType() {
        return type;
    }
}
