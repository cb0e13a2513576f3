// Stand-in for MorePersistentDataTypes (served, and shaded into the plug-in that uses it, but its DataType needs far more
// of the host's API to load than the stand-in has): the member called, UUIDs kept as their 16 bytes.
package com.jeff_media.morepersistentdatatypes;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.bukkit.persistence.PersistentDataType;

public interface DataType {
    PersistentDataType<byte[], UUID> UUID = new PersistentDataType<>() {
        @Override
        public Class<byte[]> getPrimitiveType() {
            return byte[].class;
        }

        @Override
        public Class<UUID> getComplexType() {
            return UUID.class;
        }

        @Override
        public byte[] toPrimitive(UUID complex, Object context) {
            return ByteBuffer.allocate(16).putLong(complex.getMostSignificantBits()).putLong(complex.getLeastSignificantBits()).array();
        }

        @Override
        public UUID fromPrimitive(byte[] primitive, Object context) {
            ByteBuffer bytes = ByteBuffer.wrap(primitive);
            return new UUID(bytes.getLong(), bytes.getLong());
        }
    };
}
