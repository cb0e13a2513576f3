/*
 * Names the two kinds of Message, as returned by getType.
 */
package com.github.ellavel.dreamapi.messages;

public enum MessageType {
    LEGACY,
    MODERN
}
