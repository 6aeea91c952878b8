/*
 * Tests voice commands in two ways: findAction is checked directly against rules placed in
 * MelleRa.voiceActions, and a listener thread is run end to end on text read from the file named
 * by recognizer.input. Both tests replace the shared static rule list, so other tests see the
 * change.
 */
package mellera;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Voice commands: what the recogniser stand-in hears (the lines of recognizer.input) runs the
 * first rule it matches.
 */
class AmbientListenerTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void startToolkit() {
        DatabaseAccessTest.startToolkit();
    }

    /**
     * Share policy, status and id stay 0; match type 0 is REG_EX, 1 CONTAINS and 2 EXACT_MATCH, as
     * in VoiceAction.MATCH_TYPES.
     */
    static VoiceAction rule(String pattern, int matchType, int actionType, String parameter) {
        VoiceAction rule = new VoiceAction();
        rule.setPattern(pattern);
        rule.setMatchType(matchType);
        rule.setActionType(actionType);
        rule.setParameter(parameter);
        return rule;
    }

    @Test
    void firstRuleMatchingByItsMatchTypeIsFound() {
        VoiceAction regex = rule("^what.*weather$", 0, 10, "");
        VoiceAction contains = rule("what time is it", 1, 58, "");
        VoiceAction exact = rule("next", 2, 68, "");
        MelleRa.voiceActions.setAll(regex, contains, exact, rule("time", 1, 59, ""));
        // Matching ignores case, as "What" and "Next" show; the later "time" rule also matches the
        // second text, so the earliest matching rule wins.
        assertSame(regex, AmbientListener.findAction("What is the weather"));
        assertSame(contains, AmbientListener.findAction("hey what time is it"));
        assertSame(exact, AmbientListener.findAction("Next"));
        assertNull(AmbientListener.findAction("next city"));
    }

    @Test
    void heardCommandRunsUntilListeningStops() throws Exception {
        Path heard = dir.resolve("heard.txt");
        Path made = dir.resolve("made");
        System.setProperty("recognizer.input", heard.toString());
        // The test expects action type 2 to run its parameter as a command, which creates the
        // file.
        MelleRa.voiceActions.setAll(rule("make a file", 1, 2, "touch " + made));
        MelleRa.settings.listening = true;
        Thread listener = new Thread(new AmbientListener());
        Files.writeString(heard, "please make a file\n");
        listener.start();
        for (int i = 0; i < 50 && !Files.exists(made); i++) {
            Thread.sleep(100);
        }
        // Clearing listening must end the listener's loop; the join gives it 2 seconds.
        MelleRa.settings.listening = false;
        listener.join(2000);
        assertTrue(Files.exists(made));
        assertFalse(listener.isAlive());
    }
}
