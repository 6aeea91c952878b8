/*
 * Checks speech by capturing it in WAV files: said points sounddevice.out at a new file for one
 * piece of speech and returns the audio after the header. The tests show that switching speech off
 * writes nothing and that speakAll gives the same audio as its texts spoken one by one.
 */
package mellera;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Speech goes to the sound device stand-in, which writes it to the WAV file of sounddevice.out.
 */
class SpeechTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void startToolkit() {
        DatabaseAccessTest.startToolkit();
    }

    // The samples said while sounddevice.out names a new file (a new file restarts the WAV).
    // Holding the speech lock and muting the effects keeps a running widget's sound out of it.
    static byte[] said(String name, Runnable speech) throws Exception {
        Path wav = dir.resolve(name + ".wav");
        String widgetSound = System.getProperty("sounddevice.out");
        boolean effects = MelleRa.settings.soundEnabled;
        synchronized (MelleRa.speechLock) {
            MelleRa.settings.soundEnabled = false;
            System.setProperty("sounddevice.out", wav.toString());
            try {
                speech.run();
            } finally {
                MelleRa.settings.soundEnabled = effects;
                // Restored only if it was set before; otherwise it keeps naming this test's file.
                if (widgetSound != null) {
                    System.setProperty("sounddevice.out", widgetSound);
                }
            }
        }
        // Skips the 44-byte WAV header so only samples are compared; null means nothing reached
        // the device.
        return Files.exists(wav) ? Arrays.copyOfRange(Files.readAllBytes(wav), 44, (int) Files.size(wav)) : null;
    }

    @Test
    void speechIsWrittenUnlessSwitchedOff() throws Exception {
        MelleRa.settings.speechEnabled = true;
        assertTrue(said("on", () -> MelleRa.speak("Hello")).length > 0);
        MelleRa.settings.speechEnabled = false;
        try {
            said("off", () -> {
                MelleRa.speak("Hello");
                MelleRa.speakAll(new String[] { "Hello" });
                MelleRa.readAloud("Hello");
            });
        } finally {
            MelleRa.settings.speechEnabled = true;
        }
        // speak, speakAll and readAloud must all leave no file while speech is off; the finally
        // block turns speech back on for the other test.
        assertFalse(Files.exists(dir.resolve("off.wav")));
    }

    @Test
    void speakAllSaysItsTextsInOrderAndSkipsNull() throws Exception {
        byte[] one = said("one", () -> MelleRa.speak("one"));
        byte[] two = said("two", () -> MelleRa.speak("two"));
        // The null and empty entries must add no samples, so the result must equal the samples of
        // "one" followed by those of "two", byte for byte.
        byte[] both = said("both", () -> MelleRa.speakAll(new String[] { "one", null, "two", "" }));
        byte[] expected = Arrays.copyOf(one, one.length + two.length);
        System.arraycopy(two, 0, expected, one.length, two.length);
        assertArrayEquals(expected, both);
    }
}
