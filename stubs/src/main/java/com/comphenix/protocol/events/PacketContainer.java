// Stand-in for ProtocolLib's API: a packet's fields, grouped by type.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedServerPing;

public class PacketContainer {
    private final PacketType type;
    private final Map<Class<?>, List<Object>> fields = new HashMap<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    private <T> StructureModifier<T> modifier(Class<T> fieldType) {
        // Each field type starts empty here and grows only as values are written, while a
        // ProtocolLib container built from a PacketType holds that packet's own fields from the
        // start.
        return new StructureModifier<>(fields.computeIfAbsent(fieldType, key -> new ArrayList<>()));
    }

    public StructureModifier<String> getStrings() {
        return modifier(String.class);
    }

    public StructureModifier<Integer> getIntegers() {
        return modifier(Integer.class);
    }

    public StructureModifier<PacketType.Protocol> getProtocols() {
        return modifier(PacketType.Protocol.class);
    }

    public StructureModifier<WrappedServerPing> getServerPings() {
        return modifier(WrappedServerPing.class);
    }

    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return modifier(WrappedChatComponent.class);
    }
}
