// Stand-in for ProtocolLib's API: a packet field that can't be read.
package com.comphenix.protocol.reflect;

public class FieldAccessException extends RuntimeException {
    public FieldAccessException(String message) {
        super(message);
    }
}
