package net.jalrobex.chat.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModerationJobsTest extends ChatJobTest {
    @Test
    void rulesReplaceAndBlockUnlessBypassed() {
        start("join Steve");
        assertEquals(List.of("[to Steve] §cPlease don't write in capitals."), type("Steve HELLO EVERYONE"));
        // The first long line goes through rewritten: "heyyyyyy" is cut to "heyyy", the site is
        // starred and "<3" becomes a heart.
        assertTrue(type("Steve heyyyyyy, see mysite.com <3").contains("[to CONSOLE] " + MEMBER + "heyyy, see *** ❤"));
        // Sent again unchanged, the same line is blocked as a repeat.
        assertEquals(List.of("[to Steve] §cPlease don't repeat yourself."), type("Steve heyyyyyy, see mysite.com <3"));
        server.console("perm Steve advancedchat.bypass.rule.caps");
        server.console("perm Steve advancedchat.bypass.rule.advertising");
        // With both bypasses the capitals and the site stay, but "<3" is still replaced, so that
        // replacement is not under those two rules.
        assertTrue(type("Steve SEE MYSITE.COM <3").contains("[to CONSOLE] " + MEMBER + "SEE MYSITE.COM ❤"));
    }

    @Test
    void swearWordsAreStarredOutOrBlockedAndRunCommands() throws Exception {
        // The word list is a JSON array in a file, given to the rule by its file URI in place of
        // the empty database list.
        Files.writeString(run.resolve("words.json"), "[\"heck\"]");
        write("rules/swearing.yml", resource("rules/swearing.yml",
            "swearWordsDatabase: []", "swearWordsDatabase: [\"" + run.resolve("words.json").toUri() + "\"]",
            "action: []", "action: [\"advancedchat announce %player% swore\"]"));
        start("join Steve", "join Alex", "perm Steve advancedchat.command.msg");
        List<String> out = type("Steve oh damn, heck");
        assertTrue(out.contains("[to Alex] " + MEMBER + "oh ***** ****"), out.toString());
        assertTrue(out.contains("[to Alex] Steve swore"));
        assertTrue(type("Steve /msg Alex what the heck").stream().anyMatch(line -> line.startsWith("[to Alex]") && line.endsWith("what the ****")));
        write("rules/swearing.yml", resource("rules/swearing.yml", "obfuscate: true", "obfuscate: false"));
        type("op Alex", "Alex /advancedchat reload");
        assertFalse(type("Steve crap").stream().anyMatch(line -> line.contains("crap")));
    }

    @Test
    void moderationServiceFlagsRunTheCategoryActions() throws Exception {
        write("ai.yml", "enabled: true\nwebApi: \"" + server.moderationAddress() + "\"\nfilters:\n"
            + "  harassment: {enabled: true, threshold: 0.9, action: [\"advancedchat announce %player% was rude: %message%\"]}\n"
            + "  violence: {enabled: true, threshold: 0.99, action: [\"advancedchat announce %player% threatens\"]}\n");
        start("join Steve");
        // "wait 4" gives the moderation call time to come back before the output is read.
        assertTrue(type("Steve you are an idiot", "wait 4").contains("[to Steve] Steve was rude: you are an idiot"));
        assertFalse(type("Steve I kill", "wait 4").contains("[to Steve] Steve threatens"));
        assertTrue(type("Steve I kill spiders, I stab them", "wait 4").contains("[to Steve] Steve threatens"));
    }
}
