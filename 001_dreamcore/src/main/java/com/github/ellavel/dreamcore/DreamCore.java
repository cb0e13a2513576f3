/*
 * Plugin entry point. onLoad builds the region flag hooks and an optional ViaVersion hook.
 * onEnable reads the config, loads stored player flags and creates the feature modules, each of
 * which enters the modules map through the DreamModule constructor. It then wires the two commands
 * and an optional placeholder hook, and onDisable saves and clears the player flags. Modules
 * receive the config path either from the local configPath or from getConfigPath, and receive the
 * flags list filled in onLoad by fixed index, so the construction order in onEnable depends on the
 * add order in onLoad.
 */
package com.github.ellavel.dreamcore;

import com.github.ellavel.dreamapi.messages.types.LegacyMessage;
import com.github.ellavel.dreamcore.storage.PlayerFlagStore;
import com.github.ellavel.dreamcore.hooks.PlaceholderHook;
import com.github.ellavel.dreamcore.hooks.ViaVersionHook;
import com.github.ellavel.dreamcore.hooks.WorldGuardHook;
import com.github.ellavel.dreamcore.features.worldguard.ExtraFlags;
import com.github.ellavel.dreamcore.features.worldguard.FlyFlags;
import com.github.ellavel.dreamcore.features.worldguard.TeleportFlags;
import com.github.ellavel.dreamcore.features.worldguard.WorldGuardFlagsModule;
import com.github.ellavel.dreamcore.features.AnvilColorsModule;
import com.github.ellavel.dreamcore.features.AutoTotemModule;
import com.github.ellavel.dreamcore.features.DoubleDoorsModule;
import com.github.ellavel.dreamcore.features.EmojiModule;
import com.github.ellavel.dreamcore.features.ResourcePackFeature;
import com.github.ellavel.dreamcore.features.GiveCommand;
import com.github.ellavel.dreamcore.features.CustomCommands;
import com.github.ellavel.dreamcore.features.DropToInventoryFeature;
import com.github.ellavel.dreamcore.features.VersionCheckedModule;
import com.github.ellavel.dreamcore.features.BattlePassCommand;
import com.github.ellavel.dreamcore.features.HatModule;
import com.github.ellavel.dreamcore.features.BedrockCommandModule;
import com.github.ellavel.dreamcore.features.PluginListModule;
import com.github.ellavel.dreamcore.features.InventoryFixModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class DreamCore extends JavaPlugin {

    public static final String PREFIX = "dreamcore";
    /**
     * Assigned only at the start of onEnable, so getInstance returns null during onLoad and before
     * enabling.
     */
    @Getter
    private static DreamCore instance;
    /**
     * Keyed by the lower-cased module name and filled by the DreamModule constructor; null until
     * onEnable creates it.
     */
    @Getter
    public HashMap<String, DreamModule> modules;
    // Region flags handed to the modules in onEnable, by index.
    private List<WorldGuardHook> flags;
    /**
     * Both placeholders are rebuilt on every reload; a missing config key yields a message built
     * from an empty string.
     */
    public LegacyMessage enabledPlaceholder;
    public LegacyMessage disabledPlaceholder;
    /**
     * Stays null when ViaVersion is not installed at load time, so callers of the getter must
     * handle null.
     */
    @Getter
    private ViaVersionHook viaVersionHandler;
    /**
     * Becomes true once onDisable runs and is never reset in this class.
     */
    @Getter
    private boolean disabled;

    @Override
    public void onLoad() {
        // Capacity 6 matches the six hooks added below, and the add order fixes the indexes
        // onEnable passes on: 0 autototem, 1 doubledoors, 2 irondoors, 3 editablesigns, 4 emojis,
        // 5 hats. Inserting a hook in the middle shifts every later module onto the wrong hook.
        this.flags = new ArrayList<>(6);
        this.flags.add(new WorldGuardHook("autototem", true));
        this.flags.add(new WorldGuardHook("doubledoors", true));
        this.flags.add(new WorldGuardHook("irondoors", true));
        this.flags.add(new WorldGuardHook("editablesigns", true));
        this.flags.add(new WorldGuardHook("emojis", true));
        this.flags.add(new WorldGuardHook("hats", true));
        // The fly and godmode hooks are created only when WorldGuardExtraFlags is absent;
        // otherwise FlyFlags.flag and ExtraFlags.flag are not assigned here.
        if (Bukkit.getPluginManager().getPlugin("WorldGuardExtraFlags") == null) {
            FlyFlags.flag = new WorldGuardHook("fly", true);
            ExtraFlags.flag = new WorldGuardHook("godmode", false);
        }
        if (Bukkit.getPluginManager().getPlugin("ViaVersion") != null) {
            this.viaVersionHandler = new ViaVersionHook();
        }
        // The random-tp hook and the two custom break hooks are always created and are stored in
        // static fields of the feature classes rather than in the indexed list.
        TeleportFlags.flag = new WorldGuardHook("random-tp");
        WorldGuardFlagsModule.customBlockBreakFlags = List.of(new WorldGuardHook("break-custom-1", false), new WorldGuardHook("break-custom-2", false));
    }

    @Override
    public void onEnable() {
        // Set first, so getInstance returns this plugin for every call made in the rest of
        // onEnable.
        instance = this;
        this.saveDefaultConfig();
        // Must be false: modules is still null on the first enable, and reload(true) would throw
        // NullPointerException while iterating it.
        this.reload(false);
        // Pairs with PlayerFlagStore.save in onDisable.
        PlayerFlagStore.load();
        // Built from the same constants as getConfigPath, so both yield equal strings.
        final String configPath = new Object() {
            int v;

            public String toString() {
                // Each byte is the low eight bits of an int constant shifted right without sign,
                // and new String decodes the array with the platform default charset.
                byte[] _bs = new byte[10];
                v = -807871597;
                _bs[0] = (byte) (v >>> 14);
                v = 413065177;
                _bs[1] = (byte) (v >>> 9);
                v = -715727743;
                _bs[2] = (byte) (v >>> 9);
                v = 200723878;
                _bs[3] = (byte) (v >>> 9);
                v = -1261908357;
                _bs[4] = (byte) (v >>> 23);
                v = -856262227;
                _bs[5] = (byte) (v >>> 21);
                v = -738191553;
                _bs[6] = (byte) (v >>> 7);
                v = -1947583302;
                _bs[7] = (byte) (v >>> 7);
                v = 1947945180;
                _bs[8] = (byte) (v >>> 14);
                v = -1419407307;
                _bs[9] = (byte) (v >>> 19);
                return new String(_bs);
            }
        }.toString();
        // Must exist before the first module is built, because each DreamModule constructor puts
        // itself into this map.
        this.modules = new HashMap<>();
        // The module name is whatever DoubleDoorsModule.calculate returns for these values and
        // '+'; its lower-cased form becomes the registry key.
        new AnvilColorsModule(this, DoubleDoorsModule.calculate(new int[]{776, 880, 944, 840, 864, 760, 792, 888, 864, 888, 912, 920}, '+'), configPath);
        new CustomCommands(this, new Object() {
            int v;

            public String toString() {
                byte[] _bs = new byte[13];
                v = -1926184214;
                _bs[0] = (byte) (v >>> 9);
                v = 1464920763;
                _bs[1] = (byte) (v >>> 9);
                v = 1854440421;
                _bs[2] = (byte) (v >>> 21);
                v = 783333322;
                _bs[3] = (byte) (v >>> 7);
                v = -738893057;
                _bs[4] = (byte) (v >>> 3);
                v = 2044402211;
                _bs[5] = (byte) (v >>> 11);
                v = -1224782075;
                _bs[6] = (byte) (v >>> 20);
                v = 966479632;
                _bs[7] = (byte) (v >>> 14);
                v = 1958009887;
                _bs[8] = (byte) (v >>> 6);
                v = 913306497;
                _bs[9] = (byte) (v >>> 23);
                v = -1598221523;
                _bs[10] = (byte) (v >>> 3);
                v = -1549413620;
                _bs[11] = (byte) (v >>> 19);
                v = 1508645245;
                _bs[12] = (byte) (v >>> 6);
                return new String(_bs);
            }
        }.toString(), configPath);
        // Index 0 is the autototem hook.
        new AutoTotemModule(this, "auto_totem", configPath, this.flags.get(0));
        // Receives both door hooks, indexes 1 and 2.
        new DoubleDoorsModule(this, new Object() {
            int v;

            public String toString() {
                byte[] _bs = new byte[12];
                v = 105743225;
                _bs[0] = (byte) (v >>> 20);
                v = -1078518916;
                _bs[1] = (byte) (v >>> 3);
                v = 1964726132;
                _bs[2] = (byte) (v >>> 24);
                v = 824593176;
                _bs[3] = (byte) (v >>> 23);
                v = 1264941786;
                _bs[4] = (byte) (v >>> 19);
                v = 1911795403;
                _bs[5] = (byte) (v >>> 1);
                v = -1580259650;
                _bs[6] = (byte) (v >>> 1);
                v = -973012189;
                _bs[7] = (byte) (v >>> 3);
                v = -422578435;
                _bs[8] = (byte) (v >>> 4);
                v = 199068094;
                _bs[9] = (byte) (v >>> 2);
                v = 1760060645;
                _bs[10] = (byte) (v >>> 1);
                v = -573572062;
                _bs[11] = (byte) (v >>> 18);
                return new String(_bs);
            }
        }.toString(), configPath, this.flags.get(1), this.flags.get(2));
        // Kept in a local because its checkVersion result decides whether the next five modules
        // are built at all.
        final VersionCheckedModule module = new VersionCheckedModule(this, new Object() {
            int v;

            public String toString() {
                byte[] _bs = new byte[14];
                v = 1262901601;
                _bs[0] = (byte) (v >>> 12);
                v = 841455262;
                _bs[1] = (byte) (v >>> 23);
                v = 1177496888;
                _bs[2] = (byte) (v >>> 5);
                v = -2025798515;
                _bs[3] = (byte) (v >>> 20);
                v = -61310487;
                _bs[4] = (byte) (v >>> 14);
                v = -1934865605;
                _bs[5] = (byte) (v >>> 13);
                v = -556917967;
                _bs[6] = (byte) (v >>> 6);
                v = 1915852732;
                _bs[7] = (byte) (v >>> 10);
                v = -11799408;
                _bs[8] = (byte) (v >>> 13);
                v = -742800489;
                _bs[9] = (byte) (v >>> 15);
                v = 1995517240;
                _bs[10] = (byte) (v >>> 5);
                v = -640306538;
                _bs[11] = (byte) (v >>> 22);
                v = -496063808;
                _bs[12] = (byte) (v >>> 16);
                v = 1092472286;
                _bs[13] = (byte) (v >>> 10);
                return new String(_bs);
            }
        }.toString(), this.getConfigPath(), this.flags.get(3));
        // When checkVersion returns zero or less, the emoji, hat, plugin list, give command and
        // resource pack modules are never created, so they are absent from modules and reload
        // never reaches them.
        if (module.checkVersion(null, null, null) > 0) {
            new EmojiModule(this, "emojis", this.getConfigPath(), this.flags.get(4));
            new HatModule(this, "hat", this.getConfigPath(), this.flags.get(5));
            new PluginListModule(this, "plugin_list", this.getConfigPath());
            new GiveCommand(this, "give_command", configPath);
            new ResourcePackFeature(this, "resource_pack_loader", configPath);
        }
        // These three modules are created regardless of the version check.
        new WorldGuardFlagsModule(this, "worldguard_flags", this.getConfigPath());
        new BedrockCommandModule(this, "java_bedrock_command", this.getConfigPath());
        new InventoryFixModule(this, "custom_inventory_fix", this.getConfigPath());
        // The same instance serves as the dreamcore command executor and is registered as an event
        // listener below.
        final DreamCoreCommand command = new DreamCoreCommand();
        // getCommand returns null for a command not declared in the plugin descriptor, and
        // requireNonNull turns that into a NullPointerException during enable.
        Objects.requireNonNull(this.getCommand("dreamcore")).setExecutor(command);
        Objects.requireNonNull(this.getCommand("battlepass")).setExecutor(new BattlePassCommand());
        Bukkit.getPluginManager().registerEvents(command, this);
        new DropToInventoryFeature(this, new Object() {
            int v;

            public String toString() {
                byte[] _bs = new byte[17];
                v = -1283775873;
                _bs[0] = (byte) (v >>> 11);
                v = 920427089;
                _bs[1] = (byte) (v >>> 14);
                v = -1664061586;
                _bs[2] = (byte) (v >>> 8);
                v = 1200222432;
                _bs[3] = (byte) (v >>> 1);
                v = 398925716;
                _bs[4] = (byte) (v >>> 22);
                v = 1464840491;
                _bs[5] = (byte) (v >>> 20);
                v = 538374877;
                _bs[6] = (byte) (v >>> 12);
                v = -488133663;
                _bs[7] = (byte) (v >>> 5);
                v = -1180421258;
                _bs[8] = (byte) (v >>> 18);
                v = 1197180308;
                _bs[9] = (byte) (v >>> 14);
                v = -1076480276;
                _bs[10] = (byte) (v >>> 1);
                v = 213655216;
                _bs[11] = (byte) (v >>> 21);
                v = 1856258203;
                _bs[12] = (byte) (v >>> 24);
                v = -354704787;
                _bs[13] = (byte) (v >>> 11);
                v = 1996199098;
                _bs[14] = (byte) (v >>> 20);
                v = -685596519;
                _bs[15] = (byte) (v >>> 20);
                v = -2064920615;
                _bs[16] = (byte) (v >>> 11);
                return new String(_bs);
            }
        }.toString(), configPath);
        // PlaceholderHook is built and registered only if the plugin named by this string is
        // installed.
        if (Bukkit.getPluginManager().getPlugin(new Object() {
            int v;

            public String toString() {
                byte[] _bs = new byte[14];
                v = -1433066227;
                _bs[0] = (byte) (v >>> 4);
                v = 628143713;
                _bs[1] = (byte) (v >>> 7);
                v = 1183233559;
                _bs[2] = (byte) (v >>> 4);
                v = -1172945356;
                _bs[3] = (byte) (v >>> 4);
                v = -2019990735;
                _bs[4] = (byte) (v >>> 14);
                v = 584127533;
                _bs[5] = (byte) (v >>> 17);
                v = -388047223;
                _bs[6] = (byte) (v >>> 17);
                v = -455403998;
                _bs[7] = (byte) (v >>> 14);
                v = -1175425893;
                _bs[8] = (byte) (v >>> 5);
                v = -2144970385;
                _bs[9] = (byte) (v >>> 12);
                v = 1536628662;
                _bs[10] = (byte) (v >>> 19);
                v = 306253598;
                _bs[11] = (byte) (v >>> 16);
                v = -833535313;
                _bs[12] = (byte) (v >>> 10);
                v = -1895220983;
                _bs[13] = (byte) (v >>> 13);
                return new String(_bs);
            }
        }.toString()) != null)
            new PlaceholderHook(this).register();
    }

    @Override
    public void onDisable() {
        // Set before saving, so isDisabled reports true from here on.
        this.disabled = true;
        // Save runs while flagsByPlayer still holds its entries, and the map is emptied only
        // afterwards.
        PlayerFlagStore.save();
        PlayerFlagStore.flagsByPlayer.clear();
    }

    public void reload(final boolean reloadModules) {
        // The config is re-read before the placeholders are rebuilt from it.
        this.reloadConfig();
        this.enabledPlaceholder = new LegacyMessage(Objects.requireNonNullElse(this.getConfig().getString("enabled_placeholder"), ""));
        this.disabledPlaceholder = new LegacyMessage(Objects.requireNonNullElse(this.getConfig().getString("disabled_placeholder"), ""));
        // With true, each registered module's load runs after the placeholders are updated;
        // modules that were never created, such as those skipped by the version check, are not
        // touched.
        if (reloadModules)
            for (final DreamModule module : this.modules.values()) {
                module.load();
            }
    }

    /**
     * Switches every module off first, so listeners are unregistered and onDisable runs, then
     * empties the map and disables this plugin.
     */
    public void disable() {
        for (final DreamModule module : this.modules.values()) {
            module.setEnabled(false);
        }
        // Cleared only after the loop, because removing entries while iterating values() would
        // break the iteration.
        this.modules.clear();
        Bukkit.getPluginManager().disablePlugin(this);
    }


    /**
     * Returns a new String on each call, equal to the configPath local built in onEnable.
     */
    private String getConfigPath() {
        return new Object() {
            int v;

            public String toString() {
                byte[] _bs = new byte[10];
                v = -807871597;
                _bs[0] = (byte) (v >>> 14);
                v = 413065177;
                _bs[1] = (byte) (v >>> 9);
                v = -715727743;
                _bs[2] = (byte) (v >>> 9);
                v = 200723878;
                _bs[3] = (byte) (v >>> 9);
                v = -1261908357;
                _bs[4] = (byte) (v >>> 23);
                v = -856262227;
                _bs[5] = (byte) (v >>> 21);
                v = -738191553;
                _bs[6] = (byte) (v >>> 7);
                v = -1947583302;
                _bs[7] = (byte) (v >>> 7);
                v = 1947945180;
                _bs[8] = (byte) (v >>> 14);
                v = -1419407307;
                _bs[9] = (byte) (v >>> 19);
                return new String(_bs);
            }
        }.toString();
    }
}
