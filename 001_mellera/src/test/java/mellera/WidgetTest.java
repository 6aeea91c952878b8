/*
 * Checks the running widget's starting state and that its windows open. Handlers are called
 * reflectively on the FX thread through Widget.handler. Windows are found either by title among
 * JavaFX's open windows or through the stage fields that the controllers expose. Each dialog is
 * closed before the next one is opened.
 */
package mellera;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/**
 * The widget starts from MelleRa with its real views, and each window opens from its handler.
 */
class WidgetTest {

    static boolean showing(String title) {
        // True only for a showing Stage whose title equals the argument exactly. Callers run it
        // through Widget.fx because the window list is FX state.
        return Window.getWindows().stream().anyMatch(w -> w.isShowing() && w instanceof Stage && title.equals(((Stage) w).getTitle()));
    }

    @Test
    void startsWithMainWindowAndHidesSplash() throws Exception {
        MainScreenController widget = Widget.start();
        assertTrue(MelleRa.primaryStage.isShowing());
        // The splash window, titled "Loading...", must be gone once the main stage shows.
        assertFalse(Widget.fx(() -> showing("Loading...")));
        assertFalse(widget.City_label.getText().isEmpty());
    }

    @Test
    void eachWindowOpensFromItsHandler() throws Exception {
        MainScreenController widget = Widget.start();
        // The null fills the event parameter, because handler lookup needs the argument count to
        // match.
        Widget.handler(widget, "BUTTON_SETTINGS_PRESS", (Object) null);
        Widget.waitFor(() -> Widget.fx(() -> showing("Settings")), 30);
        Widget.handler(MelleRa.preferencesController, "manage_command_list");
        // The stage field stays null until the window is first opened, so it is checked before
        // isShowing is read.
        Widget.waitFor(() -> PreferencesController.voiceCommandsStage != null && Widget.fx(() -> PreferencesController.voiceCommandsStage.isShowing()), 30);
        Widget.fx(() -> { PreferencesController.voiceCommandsStage.close(); return null; });
        Widget.handler(MelleRa.preferencesController, "SHOW_ACTIVATION_FRAME");
        Widget.waitFor(() -> PreferencesController.activationStage != null && Widget.fx(() -> PreferencesController.activationStage.isShowing()), 30);
        Widget.fx(() -> { PreferencesController.activationStage.close(); return null; });
        Widget.handler(widget, "buy_main_button");
        Widget.waitFor(() -> widget.activationStage != null && Widget.fx(() -> widget.activationStage.isShowing()), 30);
        Widget.fx(() -> { widget.activationStage.close(); return null; });

        Widget.handler(widget, "BUTTON_SEARCH_PRESS", (Object) null);
        Widget.waitFor(() -> Widget.fx(() -> showing("Smart Search")), 30);
        Widget.fx(() -> { widget.closeCityWindow(); return null; });

        Widget.handler(widget, "DRAWER_BUTTON_CLICKED");
        Widget.handler(widget, "DRAWER_BUTTON2_CLICKED");
        Widget.handler(widget, "TEMP_LABEL_CLICK");
        // The three clicks above should leave the launch, shortcuts and more-info panels all
        // visible.
        Widget.waitFor(() -> widget.WIDGET_LAUNCH_PANELL.isVisible() && widget.SHORTCUTS_PANEL_PARENT.isVisible() && widget.MORE_INFO_PANEL.isVisible(), 30);
        Widget.handler(widget, "ShowCityINFO", (Object) null);
        // Opacity above 0 shows the country panel has begun to fade in.
        Widget.waitFor(() -> widget.COUNTRY_INFO_PANEL.getOpacity() > 0, 30);
    }
}
