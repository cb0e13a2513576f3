// Stand-in for the host's API (NMS, Spigot names): the signed body of a chat message.
package net.minecraft.network.chat;

import java.time.Instant;

public final class SignedMessageBody {
    private SignedMessageBody() {
    }

    /** The body as sent: content, time and salt. */
    public record a(String a, Instant b, long c) {
    }
}
