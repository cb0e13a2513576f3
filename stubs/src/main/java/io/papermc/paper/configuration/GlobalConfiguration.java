// Stand-in for the host's API (Paper): the server-wide settings of config/paper-global.yml in the run folder
// (the block updates part), read at each call; all off where the file does not set them.
package io.papermc.paper.configuration;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

public class GlobalConfiguration {
    public final BlockUpdates blockUpdates;

    private GlobalConfiguration(YamlConfiguration file) {
        blockUpdates = new BlockUpdates(file);
    }

    public static GlobalConfiguration get() {
        File runDir = ((StandInServer) Bukkit.getServer()).getPluginsFolder().getParentFile();
        return new GlobalConfiguration(YamlConfiguration.loadConfiguration(new File(runDir, "config/paper-global.yml")));
    }

    public static class BlockUpdates {
        public final boolean disableTripwireUpdates;
        public final boolean disableNoteblockUpdates;
        public final boolean disableChorusPlantUpdates;

        BlockUpdates(YamlConfiguration file) {
            disableTripwireUpdates = file.getBoolean("block-updates.disable-tripwire-updates");
            disableNoteblockUpdates = file.getBoolean("block-updates.disable-noteblock-updates");
            disableChorusPlantUpdates = file.getBoolean("block-updates.disable-chorus-plant-updates");
        }
    }
}
