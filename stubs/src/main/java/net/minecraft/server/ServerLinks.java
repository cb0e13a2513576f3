// Stand-in for the host's API (NMS, Spigot names): the server's links: a known kind or a named link, and its address.
package net.minecraft.server;

import java.net.URI;

import com.mojang.datafixers.util.Either;

import net.minecraft.network.chat.IChatBaseComponent;

public final class ServerLinks {
    private ServerLinks() {
    }

    public enum a {
        BUG_REPORT, COMMUNITY_GUIDELINES, SUPPORT, STATUS, FEEDBACK, COMMUNITY, WEBSITE, FORUMS, NEWS, ANNOUNCEMENTS
    }

    public record UntrustedEntry(Either<a, IChatBaseComponent> a, URI b) {
    }
}
