/*
 * Controls the location search popup: typing triggers a debounced city search, and clicking a
 * result selects that city on the weather screen. Each keystroke starts a thread. The first one
 * waits until the shared counter debounceTicks runs down from 1000 in 1 ms steps; later keystrokes
 * only push the counter back up. So one search runs about a second after typing stops. That search
 * fills the result list through the weather screen on the JavaFX thread, then shows or hides the
 * list with paired animations of the list and its frame.
 */
package mellera;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class LocationSearchController implements Initializable {

    /**
     * Injected by the FXML loader by matching fx:id names, so renaming a field means renaming it
     * in the layout too.
     */
    @FXML
    ListView RESULT_LIST;
    @FXML
    TextField SEARCH_BOX;
    @FXML
    ProgressIndicator PROGG_INDICATOR;
    @FXML
    Rectangle FRAME_BOX;
    @FXML
    Button BUTTON_SEARCH_LOCATION;
    /**
     * 0 means no search is waiting; otherwise it holds the milliseconds left before the waiting
     * search runs. Every keystroke thread reads and writes it.
     */
    private int debounceTicks = 0;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Spinner and list stay hidden until a search starts and returns results; the icon path
        // has no scheme, so it is loaded from the classpath.
        PROGG_INDICATOR.setVisible(false);
        RESULT_LIST.setVisible(false);
        BUTTON_SEARCH_LOCATION.setGraphic(new ImageView(new Image("mellera/graphics/icons/location.png")));
    }

    @FXML
    private void autoDetectLocation() {
        // The host address serves as the search text, and fillCityList gets null where
        // SEARCH_REQUESTED passes the result list view. The steps run as fill the city list,
        // select the largest city, record usage, then load that city's data.
        String IP = DatabaseAccess.getHostAddress();
        MelleRa.weatherScreen.fillCityList(IP, null);
        MelleRa.weatherScreen.selectLargestCity();
        DatabaseAccess.recordUsage();
        MelleRa.weatherScreen.loadCityData();
    }

    @FXML
    private void SEARCH_REQUESTED(KeyEvent event) {
        // Each keystroke gets its own thread, so the waiting loop never blocks the JavaFX thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 20 * 50 = 1000 ticks of roughly 1 ms each, so a search runs at least about one
                // second after the last keystroke.
                int bufferWait = 20 * 50;

                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is shown on every keystroke, even when this thread only
                        // resets the delay.
                        PROGG_INDICATOR.setVisible(true);
                    }
                });

                // Only the thread that finds no pending search waits and searches; later threads
                // reset the counter and exit. Example: typing "Oslo" quickly, the thread for "O"
                // counts down, each later key sets the counter back to 1000, and a single search
                // runs about a second after the final "o".
                if (debounceTicks == 0) {
                    debounceTicks = bufferWait;
                    while (debounceTicks > 0) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(LocationSearchController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // Counting ticks instead of sleeping once lets another thread extend the
                        // wait at any moment.
                        debounceTicks--;
                    }

                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the JavaFX thread because it is handed RESULT_LIST, a live
                            // scene node.
                            MelleRa.weatherScreen.fillCityList(SEARCH_BOX.getText(), RESULT_LIST);
                            // isValidCity(0) means at least one result exists. Visibility toggles
                            // only when it changes, so the animation doesn't replay.
                            if (!MelleRa.weatherScreen.isValidCity(0)) {
                                if (RESULT_LIST.isVisible()) {
                                    hideResults();
                                }
                            } else {
                                if (!RESULT_LIST.isVisible()) {
                                    showResults();
                                }
                            }
                            // Hidden once per search, after the results have been handled.
                            PROGG_INDICATOR.setVisible(false);
                        }
                    });
                } else {//a search is already waiting, so restart its debounce delay
                    debounceTicks = bufferWait;
                }
            }
        }).start();

    }

    @FXML
    private void CLOSE_SEARCH(MouseEvent event) {
        MelleRa.weatherScreen.closeCityWindow();
    }

    @FXML
    private void CITY_SELECTED(MouseEvent event) {
        // Only primary-button clicks choose a city.
        if (event.getButton() == MouseButton.PRIMARY) {
            int selected = RESULT_LIST.getSelectionModel().getSelectedIndex();
            // With nothing selected the index is -1, which is treated as the first row.
            if (selected < 0) {
                selected = 0;
            }
            // isValidCity keeps an index without a result from being used; the list is hidden and
            // the window closed before the index goes to selectCity.
            if (MelleRa.weatherScreen.isValidCity(selected)) {
                PROGG_INDICATOR.setVisible(false);
                hideResults();
                MelleRa.weatherScreen.closeCityWindow();
                MelleRa.weatherScreen.selectCity(selected);
            }
        }
    }

    @FXML
    private void MOUSE_RELEASED_SEARCH_FIELD(MouseEvent event) {
        // Plays the collapse animation on every release, whether or not the list is shown.
        hideResults();
    }

    /**
     * The list is made visible first so its fade-in can be seen. Over 500 ms, four transitions run
     * together: the list fades from 0 to 0.8 opacity and slides from 20 px above into place, while
     * the frame stretches to 2.35 times its height and moves down 75 px to surround it.
     */
    public void showResults() {
        RESULT_LIST.setVisible(true);

        FadeTransition fade = new FadeTransition(Duration.millis(500), RESULT_LIST);
        fade.setFromValue(0.0);
        fade.setToValue(0.8);

        TranslateTransition move = new TranslateTransition(Duration.millis(500), RESULT_LIST);
        move.setFromY(-20d);
        move.setToY(0d);

        ScaleTransition scale = new ScaleTransition(Duration.millis(500), FRAME_BOX);
        scale.setToY(2.35d);

        TranslateTransition moveFrame = new TranslateTransition(Duration.millis(500), FRAME_BOX);
        moveFrame.setToY(75d);
        
        ParallelTransition parallelTransition = new ParallelTransition();
        parallelTransition.getChildren().addAll(fade, move, scale, moveFrame);
        parallelTransition.setCycleCount(1);

       
        parallelTransition.play();
    }

    public void hideResults() {
        // Reverses showResults over the same 500 ms: fade from 0.8 to 0, slide up 20 px, frame
        // back to scale 1 and offset 0.
        FadeTransition fade = new FadeTransition(Duration.millis(500), RESULT_LIST);
        fade.setFromValue(0.8);
        fade.setToValue(0.0);

        TranslateTransition move = new TranslateTransition(Duration.millis(500), RESULT_LIST);
        move.setFromY(0d);
        move.setToY(-20d);

        ScaleTransition scale = new ScaleTransition(Duration.millis(500), FRAME_BOX);
        scale.setToY(1d);

        TranslateTransition moveFrame = new TranslateTransition(Duration.millis(500), FRAME_BOX);
        moveFrame.setToY(0d);

        ParallelTransition parallelTransition = new ParallelTransition();
        parallelTransition.getChildren().addAll(fade, move, scale,moveFrame);
        parallelTransition.setCycleCount(1);

        parallelTransition.play();
        // Visibility is turned off only when the animation ends, so the list stays visible while
        // it fades; the handler, though set just after play, still fires because the end comes on
        // a later frame.
        parallelTransition.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                RESULT_LIST.setVisible(false);
            }
        });
    }

}
