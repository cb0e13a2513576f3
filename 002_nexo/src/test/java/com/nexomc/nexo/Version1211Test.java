/*
 * Plays 1.21.1 with two players and checks that the v1_21_R1 adapter puts the :heart: glyph into
 * player chat and system chat. Placing a chair sends its interaction hitbox to the other player
 * too. A bed holds one sleeper at a time: Steve is refused while Alex lies in it and gets in once
 * Alex quits. The format numbers 34 and 48 are checked last.
 */
package com.nexomc.nexo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The 1.21.1 adapter (v1_21_R1) on the stand-in server playing 1.21.1: chat, hitbox entities, formats, one bed for two players. */
class Version1211Test {
    @TempDir
    Path run;

    @Test
    void theAdapterOf1211ShowsGlyphsAndHitboxesAndKeepsABedForOnePlayer() {
        System.setProperty("standin.version", "1.21.1");
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            assertTrue(server.output().contains("[INFO] [Nexo] Minecraft 1.21.1: using version adapter v1_21_R1"));
            server.console("join Steve");
            server.console("join Alex");
            // Chat text goes through the packet path, so :heart: is already the glyph in the
            // packet Steve receives.
            assertEquals(List.of("[packet to Steve] ClientboundPlayerChatPacket \"<Steve> hi ❤\""), type(server, "packet Steve chat Steve hi :heart:"));
            // A translatable message keeps its appended text.
            server.console("js S = Java.type('net.minecraft.network.chat.IChatBaseComponent$ChatSerializer'); P = Java.type('net.minecraft.network.protocol.game.ClientboundSystemChatPacket')");
            // The expected line keeps the translation key untouched and turns only the extra
            // text's :heart: into the glyph.
            assertEquals(List.of("[to Steve] death.attack.generic and ❤"), type(server, "js server.getPlayerExact('Steve').getHandle().f.e.b(new P(S.a("
                + "'{\"translate\":\"death.attack.generic\",\"with\":[\"Steve\"],\"extra\":[\" and :heart:\"]}'), false))"));
            server.console("give Steve paper nexo:id=chair");
            // The lines are joined and matched with (?s) so Alex's bundle may sit anywhere among
            // them; this proves the hitbox also reaches a player who did not place the chair.
            assertTrue(String.join("\n", type(server, "use Steve 3 63 0")).matches("(?s).*\\[packet to Alex] ClientboundBundlePacket \\[PacketPlayOutEntityDestroy \\[2]; "
                + "PacketPlayOutSpawnEntity 2 \\S+ 3.5 64.0 0.5 0.0 0.0 minecraft:interaction .*PacketPlayOutEntityMetadata 2 \\[8=1.0, 9=0.6]].*"));

            server.console("give Alex paper nexo:id=bed");
            server.console("use Alex 0 63 0");
            // The chair is entity 1 (its hitbox 2), the bed 3, its bed entity 4, Alex 5.
            assertEquals("[Alex rides interaction 4]", type(server, "use Alex 0 64 0").get(1));
            // Steve using the other half of the occupied bed adds nothing: no entity spawns and no
            // pose is sent.
            assertEquals(List.of(), type(server, "use Steve 0 64 1"));
            // Alex quitting frees the bed; the first four lines remove the bed entity and send the
            // standing pose to both players.
            List<String> out = type(server, "quit Alex");
            assertEquals(List.of("[remove interaction 4]", "[Alex gets off interaction 4]", "[packet to Steve] PacketPlayOutEntityMetadata 5 [6=standing, 14=-]",
                "[packet to Alex] PacketPlayOutEntityMetadata 5 [6=standing, 14=-]"), out.subList(0, 4));
            // The bed entity is now a new one, 6, and the sleeping metadata names entity 7, so the
            // ids keep counting up.
            assertEquals(List.of("[spawn interaction 6 at world 0.5 64.5 0.5]", "[Steve rides interaction 6]",
                "[packet to Steve] PacketPlayOutEntityMetadata 7 [6=sleeping, 14=BlockPosition[u=0, v=64, w=0]]"), type(server, "use Steve 0 64 1"));

            assertEquals(List.of("[js] 34 48"), type(server, "js nms = server.getPluginManager().getPlugin('Nexo').nmsHandler(); nms.resourcepackFormat() + ' ' + nms.datapackFormat()"));
        } finally {
            System.clearProperty("standin.version");
            server.stop();
        }
        // Checked after stop, so errors logged while shutting down also fail the test.
        assertEquals(List.of(), server.errors());
    }

    /**
     * Returns the lines the command added, skipping the first new one; with 8 lines before and 9
     * after, it returns an empty list.
     */
    private static List<String> type(StandInServer server, String line) {
        int before = server.output().size();
        server.console(line);
        List<String> out = server.output();
        return out.subList(before + 1, out.size());
    }
}
