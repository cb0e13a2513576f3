// Stand-in for ProtocolLib's API: reads and writes the packet fields of one type by index.
package com.comphenix.protocol.reflect;

import java.util.List;

public class StructureModifier<T> {
    private final List<Object> values;

    public StructureModifier(List<Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public T read(int fieldIndex) {
        if (fieldIndex < 0 || fieldIndex >= values.size()) {
            throw new FieldAccessException("No field with index " + fieldIndex);
        }
        return (T) values.get(fieldIndex);
    }

    /**
     * Writing past the end adds null fields here, while ProtocolLib's write throws
     * FieldAccessException for an index out of range.
     */
    public StructureModifier<T> write(int fieldIndex, T value) {
        while (values.size() <= fieldIndex) values.add(null);
        values.set(fieldIndex, value);
        return this;
    }

    public int size() {
        return values.size();
    }
}
