// Stand-in for the host's API (NMS, Spigot names): an entity's data; a data value is an index, its serializer and the value.
package net.minecraft.network.syncher;

public class DataWatcher {
    private DataWatcher() {
    }

    /** 1.20.4's data value. */
    public record b<T>(int a, DataWatcherSerializer<T> b, T c) {
        @Override
        public String toString() {
            return a + "=" + c;
        }
    }

    public record c<T>(int a, DataWatcherSerializer<T> b, T c) {
        @Override
        public String toString() {
            return a + "=" + c;
        }
    }
}
