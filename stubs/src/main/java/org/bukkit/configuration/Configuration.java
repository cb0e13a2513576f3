// Stand-in for the host's API: a root configuration with defaults.
package org.bukkit.configuration;

import java.util.Map;

public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);

    Configuration getDefaults();

    void addDefaults(Map<String, Object> defaults);
}
