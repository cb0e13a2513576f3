/*
 * Places a bed furniture, uses the spot above it and expects only the echoed command, then
 * requires that nothing was logged as an error.
 */
package com.nexomc.nexo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** A furniture's bed on a version whose adapter makes no bed entities (1.21.4). */
class FurnitureBedTest {
    @TempDir
    Path run;

    @Test
    void aVersionWithoutBedsLaysNoOneDown() {
        StandInServer server = StandInServer.start(run.toFile(), new File("target/classes"));
        try {
            server.console("join Steve");
            server.console("give Steve paper nexo:id=bed");
            server.console("use Steve 0 63 0");
            // The slice starts at before, so the echo is the only line allowed; any packet or
            // message the second use caused would add lines.
            int before = server.output().size();
            server.console("use Steve 0 64 0");
            assertEquals(List.of("> use Steve 0 64 0"), server.output().subList(before, server.output().size()));
        } finally {
            server.stop();
        }
        assertEquals(List.of(), server.errors());
    }
}
