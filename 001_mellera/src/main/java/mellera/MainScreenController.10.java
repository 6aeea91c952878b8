package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.circlebutton.CircleButton;
import com.stackoverphloo.thermoMeter.ThermoMeter;

import java.awt.Desktop;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.ParallelTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.util.Duration;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class MainScreenController implements Initializable {

    @FXML
    Circle C1, C2, C3, C4, C5;
    @FXML
    ImageView DRAWER_BUTTON;
    @FXML
    ImageView DRAWER_BUTTON2;

    @FXML
    Pane
    WIDGET_LAUNCH_PANELL;

    @FXML
    CircleButton CLOSE_MORE_WEATHER;

    @FXML
    Circle CIRCLE_BIT_DAY1, CIRCLE_BIT_DAY2, CIRCLE_BIT_DAY3, CIRCLE_BIT_DAY4, CIRCLE_BIT_DAY5;

    @FXML
    Pane SHORTCUTS_PANEL_PARENT;

    XYChart.Series chartSeries1 = new XYChart.Series();
    XYChart.Series chartSeries2 = new XYChart.Series();
    XYChart.Series chartSeries3 = new XYChart.Series();
    XYChart.Series chartSeries4 = new XYChart.Series();

    Label[] labels;
    CircleMeter[] circleMeters;
    ThermoMeter[] thermoMeters;
    public City cityWidget0 = new City();
    public City cityWidget1 = new City();
    public City cityWidget2 = new City();
    public City cityWidget3 = new City();
    public City cityWidget4 = new City();

    public static final int ITEM_LIMIT = 33;

    /**
     * 0 and 1 are the same quad; 3 and basePerspective are the same. Their pinched edge runs from
     * 75 to 671, which is 75 in from each end of 746. For 0 and 1 the right edge at x=305 is the
     * short one; for 3 and the base it is the left edge, inset to x=37.5. Transform 2 is a plain
     * 342 by 746 rectangle.
     */
    public final PerspectiveTransform effectTransform0 = new PerspectiveTransform(0, 0, 305, 75, 305, 671, 0, 746);
    public final PerspectiveTransform effectTransform1 = new PerspectiveTransform(0, 0, 305, 75, 305, 671, 0, 746);
    public final PerspectiveTransform effectTransform2 = new PerspectiveTransform(0, 0, 342, 0, 342, 746, 0, 746);
    public final PerspectiveTransform effectTransform3 = new PerspectiveTransform(37.5, 75, 342, 0, 342, 746, 37.5, 671);
    public final PerspectiveTransform basePerspective = new PerspectiveTransform(37.5, 75, 342, 0, 342, 746, 37.5, 671);
    public City[] cities = new City[5];
    public Parent parentNode = null;
    ArrayList<ShortcutIcon> shortcuts = new ArrayList<>();

    public static final Image
            drawerOpenImage = new Image("mellera/graphics/buttons/drawerButtonOpen.png"),
            drawerCloseImage = new Image("mellera/graphics/buttons/drawerButtonClose.png"),
            closeImage = new Image("mellera/graphics/buttons/Close_2.png");
    private boolean isMoreOpen = false;

    public void loadPreferences(boolean forceDefault) {

        try {
            // Paths in this class are joined with a backslash, which matches Windows separators.
            File preferencesFile = new File(MelleRa.dataDirectory.getAbsolutePath() + "\\savedData.dat");
            // With forceDefault the default directory is copied over dataDirectory even when
            // savedData.dat exists, so FileUtils.copyDirectory overwrites the saved file with the
            // default copy.
            if (!preferencesFile.exists() || forceDefault) {

                // Relative path, resolved against the process working directory rather than the
                // data directory.
                File defaultSettings = new File("EON_HD_EDITION_PRO");
                if (defaultSettings.exists() && defaultSettings.isDirectory()) {
                    FileUtils.copyDirectory(defaultSettings, MelleRa.dataDirectory);
                } else {
                    MelleRa.readAloud("Default settings could not be found. Elements of nature shutting down!");
                    System.exit(0);
                }
            }
            /*Just load the images*/
            cityWidget0.setImage(new Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + "\\im0"));
            cityWidget1.setImage(new Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + "\\im1"));
            cityWidget2.setImage(new Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + "\\im2"));
            cityWidget3.setImage(new Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + "\\im3"));
            cityWidget4.setImage(new Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + "\\im4"));

            FileInputStream fin = new FileInputStream(preferencesFile);

            // The stream must be read in exactly the order it was written: 5 SceneLocations, 5
            // Integer positions, 5 translate X/Y pairs, 5 scale X/Y pairs, stage X and Y, one
            // AppSettings, 5 Boolean home flags (38 objects), then clock records. Adding, dropping
            // or reordering a field here without changing the writer shifts every later read and
            // fails a cast.
            try (ObjectInputStream ois = new ObjectInputStream(fin)) {

                /*Set location objects*/
                cityWidget0.setLocation((SceneLocation) ois.readObject());
                cityWidget1.setLocation((SceneLocation) ois.readObject());
                cityWidget2.setLocation((SceneLocation) ois.readObject());
                cityWidget3.setLocation((SceneLocation) ois.readObject());
                cityWidget4.setLocation((SceneLocation) ois.readObject());

                /*Set the position*/
                cityWidget0.setCurrentPosition((Integer) ois.readObject());
                cityWidget1.setCurrentPosition((Integer) ois.readObject());
                cityWidget2.setCurrentPosition((Integer) ois.readObject());
                cityWidget3.setCurrentPosition((Integer) ois.readObject());
                cityWidget4.setCurrentPosition((Integer) ois.readObject());

                /*Translate x and y*/
                cityWidget0.setTranslateX((double) ois.readObject());
                cityWidget0.setTranslateY((double) ois.readObject());

                cityWidget1.setTranslateX((double) ois.readObject());
                cityWidget1.setTranslateY((double) ois.readObject());

                cityWidget2.setTranslateX((double) ois.readObject());
                cityWidget2.setTranslateY((double) ois.readObject());

                cityWidget3.setTranslateX((double) ois.readObject());
                cityWidget3.setTranslateY((double) ois.readObject());

                cityWidget4.setTranslateX((double) ois.readObject());
                cityWidget4.setTranslateY((double) ois.readObject());

                /*Scale x and y*/
                cityWidget0.setScaleX((double) ois.readObject());
                cityWidget0.setScaleY((double) ois.readObject());

                cityWidget1.setScaleX((double) ois.readObject());
                cityWidget1.setScaleY((double) ois.readObject());

                cityWidget2.setScaleX((double) ois.readObject());
                cityWidget2.setScaleY((double) ois.readObject());

                cityWidget3.setScaleX((double) ois.readObject());
                cityWidget3.setScaleY((double) ois.readObject());

                cityWidget4.setScaleX((double) ois.readObject());
                cityWidget4.setScaleY((double) ois.readObject());

                MelleRa.primaryStage.setX((double) ois.readObject());
                MelleRa.primaryStage.setY((double) ois.readObject());

                // Replaces the whole settings object, including autoHideCities, which
                // setPanelsVisibility reads.
                MelleRa.settings = (AppSettings) ois.readObject();

                cityWidget0.setHome((Boolean) ois.readObject());
                cityWidget1.setHome((Boolean) ois.readObject());
                cityWidget2.setHome((Boolean) ois.readObject());
                cityWidget3.setHome((Boolean) ois.readObject());
                cityWidget4.setHome((Boolean) ois.readObject());

                // Clock entries follow until the end of the file
                try {

                    // This loop has no exit condition and ends only when EOFException is thrown.
                    // Each clock record is six objects, and a ClockTicker is added only after all
                    // six are read, so a record cut short by the end of the file is dropped.
                    while (true) {

                        ClockTicker tmp = new ClockTicker();

                        tmp.setX((Integer) ois.readObject());
                        tmp.setY((Integer) ois.readObject());
                        tmp.setLabel((String) ois.readObject());
                        tmp.setTimeZone((String) ois.readObject());
                        tmp.setWidth((int) ois.readObject());
                        tmp.setHeight((int) ois.readObject());

                        MelleRa.savedLocations.add(tmp);
                    }

                } catch (EOFException reachedEndOfFile) {

                    // The layout pass and the action-rule loading run only inside the EOFException
                    // handler, so they happen only when the clock section ends at end of file.
                    // Every slot of cities must be filled before this runs.
                    for (int iterator = 0; iterator < this.cities.length; iterator++) {

                        switch (this.cities[iterator].getCurrentPosition()) {

                            case 0:
                                this.cities[iterator].setEffect(this.effectTransform0);
                                this.cities[iterator].setOpacity(1);
                                break;

                            case 1:
                                this.cities[iterator].setEffect(this.effectTransform1);
                                this.cities[iterator].setOpacity(1);
                                break;

                            // Position 2 gets the undistorted rectangle and opacity 0. A position
                            // outside 0..4 matches no case and leaves the widget's effect and
                            // opacity unchanged.
                            case 2:
                                this.cities[iterator].setEffect(this.effectTransform2);
                                this.cities[iterator].setOpacity(0);
                                break;

                            case 3:
                                this.cities[iterator].setEffect(this.effectTransform3);
                                this.cities[iterator].setOpacity(1);
                                break;

                            case 4:
                                this.cities[iterator].setEffect(this.basePerspective);
                                this.cities[iterator].setOpacity(1);
                                break;

                        }

                    }

                    if (ActionStorage.connected) {
                        ActionStorage.loadActionRules();
                    }
                }
            }

        } catch (IOException | ClassNotFoundException ex) {

            ex.printStackTrace();

            // Falls back once: the retry passes forceDefault=true, so a second failure only shows
            // a dialog instead of recursing again.
            if (!forceDefault) {
                JOptionPane.showMessageDialog(null, "Could not restore preferences!\nLoading default preferences.", "EON error", JOptionPane.ERROR_MESSAGE);
                this.loadPreferences(true);
            } else {

                JOptionPane.showMessageDialog(null, "Could not restore preferences!");
            }
        }
    }

    /**
     * Assumes exactly one widget sits at position 2. If several do, the last one checked wins,
     * because each match overwrites bit_pos.
     */
    private void highlightSelectedCircle() {

        int bit_pos = -1;

        if (this.cityWidget0.getCurrentPosition() == 2) {
            bit_pos = 0;
        }
        if (this.cityWidget1.getCurrentPosition() == 2) {
            bit_pos = 1;
        }
        if (this.cityWidget2.getCurrentPosition() == 2) {
            bit_pos = 2;
        }
        if (this.cityWidget3.getCurrentPosition() == 2) {

            bit_pos = 3;
        }
        if (this.cityWidget4.getCurrentPosition() == 2) {
            bit_pos = 4;
        }

        Circle[] circles = {C1, C2, C3, C4, C5};
        for (int i = 0; i < circles.length; i++) {
            circles[i].setFill(Color.TRANSPARENT);
        }

        // Blue at 30% alpha marks the circle whose index matches the widget at position 2.
        circles[bit_pos].setFill(new Color(0, .4, 1, .3));
    }

    /**
     * Failures to parse or open the address are spoken rather than thrown to the caller.
     */
    public static void openWebPage(String URL) {

        Desktop desktop = Desktop.getDesktop();

        try {
            URI uri = new URI(URL);
            desktop.browse(uri);
        } catch (URISyntaxException | IOException ex) {
            MelleRa.speak("Can't open the web page!");
        }
    }

    public static void runUpdater(String URL, String commandExecute) {

        // Passing an array to exec keeps the URL and command as single arguments even when they
        // contain spaces. exec splits only a single command string, not an array.
        String[] params = new String[7];
        params[0] = "Elevate.exe";
        params[1] = "javaw";
        params[2] = "-jar";
        params[3] = "ZalveNex.jar";
        params[4] = URL;
        params[5] = ".";
        params[6] = commandExecute;

        try {
            Runtime.getRuntime().exec(params);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Can't run updater.\n" + ex.getMessage());
        }
    }

    /**
     * Writes one absolute path per line and replaces the whole file on each save.
     */
    public void saveShortcuts() {

        String urlList = "";
        for (int i = 0; i < shortcuts.size(); i++) {

            urlList += shortcuts.get(i).file.getAbsolutePath() + "\n";
        }

        try {
            FileUtils.writeStringToFile(new File(MelleRa.dataDirectory.getAbsolutePath() + "\\shortcuts.cut"), urlList);

        } catch (IOException ex) {
            Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void loadShortcuts() {

        // Deferred to the JavaFX application thread because it creates and arranges nodes.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                String urlList = "";

                // If the file cannot be read, the error is logged and urlList stays empty, so no
                // shortcuts are added but arrangeShortcuts still runs.
                try {
                    urlList = FileUtils.readFileToString(new File(MelleRa.dataDirectory.getAbsolutePath() + "\\shortcuts.cut"));

                } catch (IOException ex) {
                    Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
                }

                // StringTokenizer skips empty tokens, so blank lines produce no shortcut. A path
                // containing a newline would be split into two entries.
                StringTokenizer tokensLeft = new StringTokenizer(urlList, "\n");

                String token = "";
                while (tokensLeft.hasMoreTokens()) {

                    token = tokensLeft.nextToken();
                    File temp = new File(token);
                    ShortcutIcon shortcut = new ShortcutIcon(temp);

                    addShortcut(shortcut);
                }

                arrangeShortcuts();
            }

        });

    }

    @FXML
    public void DRAWER_BUTTON_CLICKED() {

        if (this.WIDGET_LAUNCH_PANELL.isVisible()) {

            //if the panel is visible, hide it. 
            //Play transition+fade out at same time
            TranslateTransition move = new TranslateTransition(Duration.millis(250), this.WIDGET_LAUNCH_PANELL);
            DRAWER_BUTTON.setImage(drawerCloseImage);

            move.setToX(-25);

            FadeTransition fadeout = new FadeTransition(Duration.millis(250), this.WIDGET_LAUNCH_PANELL);
            fadeout.setToValue(0);

            // The panel is hidden only when the move ends. The fade runs for the same 250 ms, so
            // it has already reached 0.
            move.setOnFinished(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    WIDGET_LAUNCH_PANELL.setVisible(false);
                    setPanelsVisibility(true);
                }
            });

            fadeout.play();
            move.play();

        } else {

            //if the panel is hidden, unhide it.
            //Play a bounce transition to show it
            SequentialTransition sequentialTransition = new SequentialTransition();

            TranslateTransition move = new TranslateTransition(Duration.millis(50), this.WIDGET_LAUNCH_PANELL);
            move.setToX(15);

            TranslateTransition move1 = new TranslateTransition(Duration.millis(100), this.WIDGET_LAUNCH_PANELL);
            move1.setToX(-10);

            TranslateTransition move2 = new TranslateTransition(Duration.millis(150), this.WIDGET_LAUNCH_PANELL);
            move2.setToX(5);

            TranslateTransition move3 = new TranslateTransition(Duration.millis(200), this.WIDGET_LAUNCH_PANELL);
            move3.setToX(-3);

            TranslateTransition move4 = new TranslateTransition(Duration.millis(250), this.WIDGET_LAUNCH_PANELL);
            move4.setToX(0);

            sequentialTransition.getChildren().addAll(move, move1, move2, move3, move4);
            sequentialTransition.setInterpolator(Interpolator.EASE_OUT);
            sequentialTransition.setOnFinished(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    setPanelsVisibility(false);
                }
            });

            sequentialTransition.playFromStart();
            DRAWER_BUTTON.setImage(drawerOpenImage);
            WIDGET_LAUNCH_PANELL.setVisible(true);
            WIDGET_LAUNCH_PANELL.setOpacity(1);
            move.setToX(0);

        }
    }

    /**
     * Does nothing unless autoHideCities is set. Cities are shown again only when both side panels
     * are hidden, so closing one panel while the other is open keeps them hidden.
     */
    private void setPanelsVisibility(boolean visibility) {

        if (!MelleRa.settings.autoHideCities) {
            return;
        }

        if (visibility) {
            if (this.SHORTCUTS_PANEL_PARENT.isVisible() || this.WIDGET_LAUNCH_PANELL.isVisible()) {
                return;
            }
        }

        // isMoreOpen tracks the opposite of city visibility.
        this.isMoreOpen = !visibility;

        for (int iterator = 0; iterator < this.cities.length; iterator++) {
            this.cities[iterator].setVisible(visibility);
        }
    }

    @FXML
    public void DRAWER_BUTTON_ENTERED(MouseEvent event) {
    }

    @FXML
    public void DRAWER_BUTTON_EXIT(MouseEvent event) {
    }

    /**
     * Requires the FXML to give this button a DropShadow effect, or the cast fails. Width 0 while
     * pressed and 12 when released gives the pressed look.
     */
    @FXML
    public void DRAWER_BUTTON_PRESSED(MouseEvent event) {

        ((DropShadow) DRAWER_BUTTON.getEffect()).setWidth(0);
    }

    @FXML
    public void DRAWER_BUTTON_RELEASED(MouseEvent event) {
        ((DropShadow) DRAWER_BUTTON.getEffect()).setWidth(12);
    }

    @FXML
    public void DRAWER_BUTTON2_CLICKED() {

        if (this.SHORTCUTS_PANEL_PARENT.isVisible()) {
            //if the panel is visible, hide it. 
            //Play transition+fade out at same time
            FadeTransition fade = new FadeTransition(Duration.millis(500), this.SHORTCUTS_PANEL_PARENT);
            fade.setToValue(0);

            TranslateTransition move = new TranslateTransition(Duration.millis(250), this.SHORTCUTS_PANEL_PARENT);
            move.setToX(50);

            ParallelTransition paralel = new ParallelTransition();
            paralel.getChildren().addAll(move, fade);
            paralel.play();

            // The handler is attached after play() but still fires. The parallel transition ends
            // with its longest child, the 500 ms fade, after the 250 ms move has finished.
            paralel.setOnFinished(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {

                    SHORTCUTS_PANEL_PARENT.setVisible(false);
                    setPanelsVisibility(true);
                }
            });
            DRAWER_BUTTON2.setImage(drawerCloseImage);

        } else {

            //if the panel is hidden, unhide it.
            //Play a bounce transition to show it
            SHORTCUTS_PANEL_PARENT.setVisible(true);
            SHORTCUTS_PANEL_PARENT.setOpacity(1);
            SequentialTransition sequentialTransition = new SequentialTransition();

            TranslateTransition move = new TranslateTransition(Duration.millis(50), this.SHORTCUTS_PANEL_PARENT);
            move.setToX(15);

            TranslateTransition move1 = new TranslateTransition(Duration.millis(100), this.SHORTCUTS_PANEL_PARENT);
            move1.setToX(-10);

            TranslateTransition move2 = new TranslateTransition(Duration.millis(150), this.SHORTCUTS_PANEL_PARENT);
            move2.setToX(5);

            TranslateTransition move3 = new TranslateTransition(Duration.millis(200), this.SHORTCUTS_PANEL_PARENT);
            move3.setToX(-3);

            TranslateTransition move4 = new TranslateTransition(Duration.millis(250), this.SHORTCUTS_PANEL_PARENT);
            move4.setToX(0);

            sequentialTransition.getChildren().addAll(move, move1, move2, move3, move4);
            sequentialTransition.setInterpolator(Interpolator.EASE_OUT);
            sequentialTransition.playFromStart();

            sequentialTransition.setOnFinished(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    setPanelsVisibility(false);
                }
            });

            DRAWER_BUTTON2.setImage(drawerOpenImage);
        }
    }

    @FXML
    public void DRAWER_BUTTON2_ENTERED(MouseEvent event) {
    }

    @FXML
    public void DRAWER_BUTTON2_EXIT(MouseEvent event) {
    }

    @FXML
    public void DRAWER_BUTTON2_PRESSED(MouseEvent event) {

        ((DropShadow) DRAWER_BUTTON2.getEffect()).setWidth(0);
    }

    @FXML
    public void DRAWER_BUTTON2_RELEASED(MouseEvent event) {
        ((DropShadow) DRAWER_BUTTON2.getEffect()).setWidth(12);
    }

    /**
     * These values match the end state of the hide animations (opacity 0, X of 50 and -25), so the
     * first click takes the show path from the same place a later hide leaves it.
     */
    public void resetPanels() {

        SHORTCUTS_PANEL_PARENT.setOpacity(0);
        SHORTCUTS_PANEL_PARENT.setTranslateX(50);
        DRAWER_BUTTON2.setImage(drawerCloseImage);
        SHORTCUTS_PANEL_PARENT.setVisible(false);

        WIDGET_LAUNCH_PANELL.setOpacity(0);
        WIDGET_LAUNCH_PANELL.setTranslateX(-25);
        DRAWER_BUTTON.setImage(drawerCloseImage);
        WIDGET_LAUNCH_PANELL.setVisible(false);

        // The close handler is installed only while none is set, so repeated resets keep the first
        // handler. The day circles' handlers are replaced on every call.
        if (CLOSE_MORE_WEATHER.clickedEvent == null) {
            CLOSE_MORE_WEATHER.setIconImmage(this.closeImage);

            CLOSE_MORE_WEATHER.clickedEvent = new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    BUTTON_MORE_PRESS(null);
                }
            };
        }

        CIRCLE_BIT_DAY1.setOnMouseClicked(createSliderHandler(CIRCLE_BIT_DAY1, 1));
        CIRCLE_BIT_DAY2.setOnMouseClicked(createSliderHandler(CIRCLE_BIT_DAY2, 2));
        CIRCLE_BIT_DAY3.setOnMouseClicked(createSliderHandler(CIRCLE_BIT_DAY3, 3));
        CIRCLE_BIT_DAY4.setOnMouseClicked(createSliderHandler(CIRCLE_BIT_DAY4, 4));
        CIRCLE_BIT_DAY5.setOnMouseClicked(createSliderHandler(CIRCLE_BIT_DAY5, 5));
    }

}
