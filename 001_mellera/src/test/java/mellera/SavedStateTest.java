/*
 * Checks the save-and-load round trip and the first-start path with one widget started for the
 * whole class. The first test changes settings, a city widget's home flag and the rule list,
 * saves, resets them all, loads, and expects the saved values back. The second test uses the usage
 * count and user name captured right after start.
 */
package mellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What saveData writes, loadPreferences brings back; the usage count tells a first start apart.
 */
class SavedStateTest {

    static MainScreenController widget;
    static int countAtStart;
    static String nameAtStart;

    @BeforeAll
    static void start() throws Exception {
        widget = Widget.start();
        // Read before any test changes them.
        countAtStart = MelleRa.usageCount;
        nameAtStart = MelleRa.settings.userName;
    }

    @Test
    void settingsCitiesHomeFlagsAndRulesSurviveSaveAndLoad() throws Exception {
        MelleRa.settings.speakingThreshold = 77;
        MelleRa.settings.widgetOpacity = 0.7;
        MelleRa.settings.userName = "Saved";
        widget.cityWidget3.setHome(true);
        String place = widget.cityWidget3.getLocation().getLocation().getAreaName();
        VoiceAction rule = new VoiceAction();
        rule.setPattern("saved rule");
        rule.setActionType(7);
        MelleRa.addVoiceAction(rule);
        Widget.fx(() -> { widget.saveData(); return null; });

        // Each saved piece is reset first, so the assertions pass only if loadPreferences brings
        // it back.
        MelleRa.settings = new AppSettings();
        widget.cityWidget3.setHome(false);
        widget.cityWidget3.setLocation(new LocationSearch());
        MelleRa.voiceActions.clear();
        Widget.fx(() -> { widget.loadPreferences(false); return null; });

        assertEquals(77, MelleRa.settings.speakingThreshold);
        assertEquals(0.7, MelleRa.settings.widgetOpacity);
        assertEquals("Saved", MelleRa.settings.userName);
        assertTrue(widget.cityWidget3.getHome());
        assertEquals(place, widget.cityWidget3.getLocation().getLocation().getAreaName());
        assertTrue(MelleRa.containsVoiceAction(rule));
    }

    @Test
    void aStartWithoutUsageAsksTheNameAndRecordsUseSoTheNextIsALaterStart() {
        // A negative count marks a first start, which asks for the name and must get Tester; the
        // start must record a use either way.
        if (countAtStart < 0) {
            assertEquals("Tester", nameAtStart);
        }
        DatabaseAccess.loadUsageCount();
        assertTrue(MelleRa.usageCount > 0);
    }
}
