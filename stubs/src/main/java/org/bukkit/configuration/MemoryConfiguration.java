// Stand-in for the host's API: a root configuration kept in memory.
package org.bukkit.configuration;

import java.util.Map;

public class MemoryConfiguration extends MemorySection implements Configuration {
    protected Configuration defaults;
    private final Options options = new Options();

    public MemoryConfiguration() {
    }

    public MemoryConfiguration(Configuration defaults) {
        this.defaults = defaults;
    }

    @Override
    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    @Override
    public Configuration getDefaults() {
        return defaults;
    }

    @Override
    public void addDefaults(Map<String, Object> defaults) {
        if (this.defaults == null) this.defaults = new MemoryConfiguration();
        defaults.forEach(this.defaults::set);
    }

    public Options options() {
        return options;
    }

    /**
     * Only copyDefaults is kept; the host's options can also change the path separator, which is
     * fixed at a dot here.
     */
    public static class Options {
        private boolean copyDefaults;

        public boolean copyDefaults() {
            return copyDefaults;
        }

        public Options copyDefaults(boolean value) {
            this.copyDefaults = value;
            return this;
        }
    }
}
