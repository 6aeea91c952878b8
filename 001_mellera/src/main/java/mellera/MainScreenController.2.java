package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.thermoMeter.ThermoMeter;
import java.awt.MouseInfo;
import java.awt.Point;
import java.io.IOException;
import javafx.animation.FadeTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

/**
 * Controller for the main screen. It handles the hover fades on the buttons, the five forecast-day
 * cards, the more-info panel and the activation window.
 */
public class MainScreenController implements Initializable {

    // LABELS
    @FXML
    Label weather_condition;
    @FXML
    Label TEMPERATURE;
    @FXML
    Label TEMPERATURE_FEELS_LIKE;

    // PANES
    @FXML
    Pane DAY1_PANE;

    @FXML
    Pane DAY2_PANE;

    @FXML
    Pane DAY3_PANE;

    @FXML
    Pane DAY4_PANE;

    @FXML
    Pane DAY5_PANE;

    @FXML
    Pane WORKING_INDICATOR;

    // BUTTONS
    @FXML
    Button BUTTON_MORE;

    @FXML
    Button BUTTON_HOME;

    @FXML
    Button BUTTON_SETTINGS;

    @FXML
    Button BUTTON_SEARCH;

    @FXML
    Button BUTTON_REFRESH;

    @FXML
    Button BUTTON_CLOSE;

    // MAIN SCREEN menu
    @FXML
    Label LABEL_OBSERVATION;

    @FXML
    Label LABEL_SUNRISE;

    @FXML
    Label LABEL_SUNSET;

    @FXML
    Label LABEL_CLOUD_COVER;

    @FXML
    Label LABEL_HUMIDITY;

    @FXML
    Label LABEL_WIND_SPEED;

    @FXML
    Label LABEL_PRECIPIT;

    @FXML
    Label LABEL_PRESSURE;

    @FXML
    Label LABEL_VISIBILITY;

    @FXML
    Pane MORE_INFO_PANEL;

    XYChart.Series chartSeries1 = new XYChart.Series();

    XYChart.Series chartSeries2 = new XYChart.Series();

    XYChart.Series chartSeries3 = new XYChart.Series();
    
    XYChart.Series chartSeries4 = new XYChart.Series();

    public static int activeCount = 0;

    Label[] labels;

    Pane[] panes;

    CircleMeter[] circleMeters;

    ThermoMeter[] thermoMeters;

    public City cityWidget0 = new City();

    public City cityWidget4 = new City();

    public static final int BASE_HEIGHT = 246;

    public static final int CARD_WIDTH = 130;

    public final double HIDDEN_OFFSET = -216;

    public final double DIMMED_OPACITY = 0.5;

    public final double FULL_SCALE = 1.0;

    public final double QUARTER_SCALE2 = 0.25;

    /**
     * Corners run upper-left, upper-right, lower-right, lower-left. The right edge spans 75 to 671
     * (596 px) against 746 px on the left, so the right side looks farther away.
     */
    public final PerspectiveTransform effectTransform0 = new PerspectiveTransform(
            0, 0,
            305, 75,
            305, 671,
            0, 746
    );

    /**
     * Starts as five null slots, and markHomeLocation reads every slot.
     */
    public City[] cities = new City[5];

    public Parent parentNode = null;

    public Stage mainStage = null;

    /**
     * Index i belongs to DAY(i+1)_PANE. After highlightDay, at most one entry is true.
     */
    private final boolean[] dayFlags = {false, false, false, false, false};

    public String currentCity = "";

    /*  
     *  Opens the activation window.
     */
    @FXML
    private void buy_main_button() {

        boolean just_activated = false;
        try {
            // Load the activation window once, upon request of the user
            if (parentNode == null) {
                // Set only while the stage is being built, so the centering below happens only on
                // the first open.
                just_activated = true;

                parentNode = FXMLLoader.load(getClass().getResource("ActivationFrame.fxml"));

                mainStage = new Stage();

                mainStage.setTitle("Activation");

                Scene scene = new Scene(parentNode);

                scene.getStylesheets().add("resources/css/stylesheet.css");

                scene.setFill(null);

                mainStage.initStyle(StageStyle.TRANSPARENT);

                mainStage.setScene(scene);

                mainStage.getIcons().add(new Image("mellera/graphics/icons/eon.png"));

                mainStage.setTitle("Activate EON HD");

                parentNode.setOnMouseDragged(new EventHandler<MouseEvent>() {
                    // Activation window dragging position

                    @Override
                    public void handle(final MouseEvent t) {
                        // A null from the pointer lookup, or an unset press location, is
                        // swallowed. The window then just stays put for that drag event.
                        try {
                            Point on_screen = MouseInfo.getPointerInfo().getLocation();

                            mainStage.setX(on_screen.getX() - MelleRa.location.getX());

                            mainStage.setY(on_screen.getY() - MelleRa.location.getY());
                        } catch (NullPointerException e) {
                            // Pointer location unavailable
                        }
                    }
                });

                // initModality and initStyle must run before the stage is first shown. This block
                // runs once, so each is called only once.
                mainStage.initModality(Modality.APPLICATION_MODAL);

                parentNode.setOnMouseReleased(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(final MouseEvent t) {
                        parentNode.setCursor(Cursor.DEFAULT);
                    }
                });

                parentNode.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(final MouseEvent t) {
                        // Records where in the scene the press happened. The drag handler
                        // subtracts this offset so the grab point stays under the pointer. The
                        // value sits in a static field shared with MelleRa.
                        MelleRa.location = new Point((int) t.getSceneX(), (int) t.getSceneY());
                        parentNode.setCursor(Cursor.MOVE);
                    }
                });
            }

            // ALL THE TIME
            mainStage.show();

            // Centering runs only on the first open and only after show(), because the stage has
            // no width or height until it is shown. For example, a primary stage at x=100 and 800
            // wide, with a 400-wide activation stage, gives 100 + 400 - 200 + 40 = 340. Later
            // opens keep wherever the user dragged the window.
            if (just_activated) {
                mainStage.setX(MelleRa.primaryStage.getX() + (MelleRa.primaryStage.getWidth() / 2) - (mainStage.getWidth() / 2) + 40.0);

                mainStage.setY(MelleRa.primaryStage.getY() + (MelleRa.primaryStage.getHeight() / 2) - (mainStage.getHeight() / 2) - 200.0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /*  BUTTON_HOME   */
    @FXML
    private void BUTTON_HOME_ENTER(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(100),
                BUTTON_HOME);
        fade_in.setToValue(1.0);
        fade_in.play();
    }

    @FXML
    private void BUTTON_HOME_EXIT(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(500),
                BUTTON_HOME);
        fade_in.setToValue(0.5);
        fade_in.play();
    }

    @FXML
    private void BUTTON_HOME_PRESS(MouseEvent event) {
        markHomeLocation();
    }

    public void markHomeLocation() {
        // Defaults to cities[0], so if no city sits at position 2 the first city's name is
        // announced. Every slot is dereferenced, so all five must be non-null.
        City center = cities[0];

        for (int index = 0; index < cities.length; index++) {
            // Every city at position 2 is marked home. If several match, the last one is
            // announced.
            if ((cities[index].getPosition() == 2)) {
                // city at the center position
                cities[index].setHome(true);
                center = cities[index];
            } else {
                cities[index].setHome(false);
            }
        }

        MelleRa.speakAsync(center.getWeatherData().getReport().getCityName() + " was set as your home!");

        DatabaseAccess.recordUsage();
    }

    /*  BUTTON_MORE  */
    @FXML
    private void BUTTON_MORE_ENTER(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(100),
                BUTTON_MORE);
        fade_in.setToValue(1.0);
        fade_in.play();
    }

    @FXML
    private void BUTTON_MORE_EXIT(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(500),
                BUTTON_MORE);
        fade_in.setToValue(0.5);
        fade_in.play();
    }

    @FXML
    public void BUTTON_MORE_PRESS(MouseEvent event) {
        // The visibility flag doubles as the open/closed state of the panel.
        if (!MORE_INFO_PANEL.isVisible()) {
            MORE_INFO_PANEL.setVisible(true);
            MORE_INFO_PANEL.setOpacity(0.0);

            // instantiating animation
            FadeTransition fade = new FadeTransition(Duration.millis(500), MORE_INFO_PANEL);
            fade.setToValue(1.0);
            fade.setFromValue(1.0);
            fade.play();

            ScaleTransition scale = new ScaleTransition(Duration.millis(500), MORE_INFO_PANEL);
            scale.setToX(1.0);
            scale.setToY(1.0);
            scale.setFromX(0.0);
            scale.setFromY(0.0);
            scale.play();

            TranslateTransition move = new TranslateTransition(Duration.millis(500), MORE_INFO_PANEL);

            // Opening rises from 250 to -10 while scaling up from 0. Closing continues from -10 up
            // to -250.
            move.setFromY(250);
            move.setToY(-10);
            move.play();
        } else {
            MORE_INFO_PANEL.setOpacity(1.0);

            FadeTransition fade = new FadeTransition(Duration.millis(500), MORE_INFO_PANEL);
            fade.setToValue(0.0);
            fade.setFromValue(1.0);
            fade.play();

            ScaleTransition scale = new ScaleTransition(Duration.millis(500), MORE_INFO_PANEL);
            scale.setToX(0.0);
            scale.setToY(0.0);
            scale.setFromX(1.0);
            scale.setFromY(1.0);
            scale.play();

            TranslateTransition move = new TranslateTransition(Duration.millis(500), MORE_INFO_PANEL);
            move.setFromY(-10);
            move.setToY(-250);
            move.play();

            // The panel is hidden only after the fade-out ends, so it stays drawn during the
            // closing animation. Until then isVisible() is still true, so a press mid-animation
            // runs this branch again.
            fade.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent t) {
                    MORE_INFO_PANEL.setVisible(false);
                }
            });
        }
    }

    /*  BUTTON_SETTINGS  */
    @FXML
    private void BUTTON_SETTINGS_ENTER(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(100),
                BUTTON_SETTINGS);
        fade_in.setToValue(1.0);
        fade_in.play();
    }

    @FXML
    private void BUTTON_SETTINGS_EXIT(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(500),
                BUTTON_SETTINGS);
        fade_in.setToValue(0.5);
        fade_in.play();
    }

    @FXML
    private void BUTTON_SETTINGS_PRESS(MouseEvent event) {
        showSettingsWindow();
    }

    /*  BUTTON_SEARCH  */
    @FXML
    private void BUTTON_SEARCH_ENTER(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(100),
                BUTTON_SEARCH);
        fade_in.setToValue(1.0);
        fade_in.play();
    }

    @FXML
    private void BUTTON_SEARCH_EXIT(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(500),
                BUTTON_SEARCH);
        fade_in.setToValue(0.5);
        fade_in.play();
    }

    @FXML
    private void BUTTON_SEARCH_PRESS(MouseEvent event) {
        showSearchWindow();
    }

    /*  BUTTON_REFRESH  */
    @FXML
    private void BUTTON_REFRESH_ENTER(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(100),
                BUTTON_REFRESH);
        fade_in.setToValue(1.0);
        fade_in.play();
    }

    @FXML
    private void BUTTON_REFRESH_EXIT(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(500),
                BUTTON_REFRESH);
        fade_in.setToValue(0.5);
        fade_in.play();
    }

    @FXML
    private void BUTTON_REFRESH_PRESS(MouseEvent event) {
        // A refresh starts only when the indicator is fully transparent. A press while it is shown
        // or still fading is ignored, because the comparison is exact.
        if (WORKING_INDICATOR.getOpacity() == 0.0) {
            loadCityData();
        }
    }

    /*  BUTTON_CLOSE   */
    @FXML
    private void BUTTON_CLOSE_ENTER(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(100),
                BUTTON_CLOSE);
        fade_in.setToValue(1.0);
        fade_in.play();
    }

    @FXML
    private void BUTTON_CLOSE_EXIT(MouseEvent event) {
        FadeTransition fade_in = new FadeTransition(Duration.millis(500),
                BUTTON_CLOSE);
        fade_in.setToValue(0.5);
        fade_in.play();
    }

    @FXML
    private void BUTTON_CLOSE_PRESS(MouseEvent event) {
        // Data is saved first, because System.exit ends the JVM and nothing after it runs.
        saveData();
        System.exit(0);
    }

    /*
     *	DAYS
     *	Enter, ACTION, Exit
     */
    @FXML
    private void DAY1ENTER(MouseEvent event) {
        // Each day handler reads the center city's forecast at event time, so the cards follow
        // whichever city is centered.
        showDayForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay1(), DAY1_PANE);
    }

    @FXML
    private void DAY1EXIT(MouseEvent event) {
        animateForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay1(), DAY1_PANE);
    }

    @FXML
    private void DAY1CLICK(MouseEvent event) {
        hideDayForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay1(), DAY1_PANE);

        if (MelleRa.settings.dayDetailsEnabled) {
            // Days are passed as 1 to 5, matching the DAY1 to DAY5 panes.
            ClockTicker.showDayDetails(1, false);
        }
    }

    @FXML
    private void DAY2ENTER(MouseEvent event) {
        showDayForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay2(), DAY2_PANE);
    }

    @FXML
    private void DAY2CLICK(MouseEvent event) {
        hideDayForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay2(), DAY2_PANE);

        if (MelleRa.settings.dayDetailsEnabled) {
            ClockTicker.showDayDetails(2, false);
        }
    }

    @FXML
    private void DAY2EXIT(MouseEvent event) {
        animateForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay2(), DAY2_PANE);
    }

    @FXML
    private void DAY3ENTER(MouseEvent event) {
        showDayForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay3(), DAY3_PANE);
    }

    @FXML
    private void DAY3CLICK(MouseEvent event) {
        hideDayForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay3(), DAY3_PANE);

        if (MelleRa.settings.dayDetailsEnabled) {
            ClockTicker.showDayDetails(3, false);
        }
    }

    @FXML
    private void DAY3EXIT(MouseEvent event) {
        animateForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay3(), DAY3_PANE);
    }

    @FXML
    private void DAY4ENTER(MouseEvent event) {
        showDayForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay4(), DAY4_PANE);
    }

    @FXML
    private void DAY4CLICK(MouseEvent event) {
        hideDayForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay4(), DAY4_PANE);

        if (MelleRa.settings.dayDetailsEnabled) {
            ClockTicker.showDayDetails(4, false);
        }
    }

    @FXML
    private void DAY4EXIT(MouseEvent event) {
        animateForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay4(), DAY4_PANE);
    }

    @FXML
    private void DAY5ENTER(MouseEvent event) {
        showDayForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay5(), DAY5_PANE);
    }

    @FXML
    private void DAY5CLICK(MouseEvent event) {
        hideDayForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay5(), DAY5_PANE);

        if (MelleRa.settings.dayDetailsEnabled) {
            ClockTicker.showDayDetails(5, false);
        }
    }

    @FXML
    private void DAY5EXIT(MouseEvent event) {
        animateForecast(getCenterCity().getWeatherData().getReport().getForecast().getDay5(), DAY5_PANE);
    }

    /*
     *  Fills the more-info labels with the center city's current conditions.
     */
    public void updateWeatherLabels() {
        City center = getCenterCity();

        LABEL_CLOUD_COVER.setText(center.getWeatherData().getReport().getForecast().getCurrentConditions().getCloudCover() + "%");
        LABEL_HUMIDITY.setText(center.getWeatherData().getReport().getForecast().getCurrentConditions().getHumidity() + "%");
        LABEL_OBSERVATION.setText(center.getWeatherData().getReport().getForecast().getCurrentConditions().getObservation());
        LABEL_PRECIPIT.setText(center.getWeatherData().getReport().getForecast().getCurrentConditions().getPrecipitation() + " mm");
        LABEL_PRESSURE.setText(center.getWeatherData().getReport().getForecast().getCurrentConditions().getPressure() + " mB");

        // The string is split on '*': the first part goes to sunrise and the second to sunset.
        // Splitting "a*b" gives ["a", "b"]. A missing part leaves that label's previous text
        // unchanged.
        String[] sun_rise_set = getCoordinates().split("\\*");
        if (sun_rise_set.length > 0) {
            LABEL_SUNRISE.setText(sun_rise_set[0]);
        }
        if (sun_rise_set.length > 1) {
            LABEL_SUNSET.setText(sun_rise_set[1]);
        }

        LABEL_VISIBILITY.setText(center.getWeatherData().getReport().getForecast().getCurrentConditions().getVisibility() + " Km");

        // IF METRIC
        if (MelleRa.settings.windUnit == 0) {
            LABEL_WIND_SPEED.setText(center.getWeatherData().getReport().getForecast().getCurrentConditions().getWindSpeedKmh() + " Km/h");
        } // OTHERWISE (IMPERIAL)
        else {
            LABEL_WIND_SPEED.setText(center.getWeatherData().getReport().getForecast().getCurrentConditions().getWindSpeedMph() + " Miles/h");
        }
    }

    public void highlightDay(Pane day) {

        // Sets the flag of the matching pane and clears all the others. A pane that is not one of
        // the five cards clears every flag.
        if (day.equals(DAY1_PANE)) {
            dayFlags[0] = true;
        } else {
            dayFlags[0] = false;
        }

        if (day.equals(DAY2_PANE)) {
            dayFlags[1] = true;
        } else {
            dayFlags[1] = false;
        }

        if (day.equals(DAY3_PANE)) {
            dayFlags[2] = true;
        } else {
            dayFlags[2] = false;
        }

        if (day.equals(DAY4_PANE)) {
            dayFlags[3] = true;
        } else {
            dayFlags[3] = false;
        }

        if (day.equals(DAY5_PANE)) {
            dayFlags[4] = true;
        } else {
            dayFlags[4] = false;
        }
    }

    /**
     * Clears only the given pane's flag and leaves the others as they are.
     */
    public void unhighlightDay(Pane day) {
        if (day.equals(DAY1_PANE)) {
            dayFlags[0] = false;
        }

        if (day.equals(DAY2_PANE)) {
            dayFlags[1] = false;
        }

        if (day.equals(DAY3_PANE)) {
            dayFlags[2] = false;
        }

        if (day.equals(DAY4_PANE)) {
            dayFlags[3] = false;
        }

        if (day.equals(DAY5_PANE)) {
            dayFlags[4] = false;
        }
    }

    public boolean isDayHighlighted(Pane day) {
        // False for any pane that is not one of the five cards.
        return (
            ( (day.equals(DAY1_PANE)) && (dayFlags[0])) ||
            ( (day.equals(DAY2_PANE)) && (dayFlags[1])) ||
            ( (day.equals(DAY3_PANE)) && (dayFlags[2])) ||
            ( (day.equals(DAY4_PANE)) && (dayFlags[3])) ||
            ( (day.equals(DAY5_PANE)) && (dayFlags[4]))
        );
    }

    public boolean hasHighlightedDay() {
        for (int index = 0; index < dayFlags.length; index++) {
            if (dayFlags[index]) {
                return true;
            }
        }

        return false;
    }

    public void showDayForecast(DailyForecast weather_forecast, Pane panel) {
        ScaleTransition scale = new ScaleTransition(Duration.millis(250), panel);

        // Grows the card to 110% over 250 ms. Nothing here scales it back down.
        scale.setToX(1.1);
        scale.setToY(1.1);
        scale.play();

        // The flag is set at once, while the scale-up is still running. The finish handler checks
        // it again, so a card that was highlighted over or cleared meanwhile does not change the
        // display.
        highlightDay(panel);

		scale.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent t) {
                // Stale animations stop here. Calling highlightDay for another card, or
                // unhighlightDay, clears this card's flag before the 250 ms scale finishes.
                if (isDayHighlighted(panel)) {
                    City center = getCenterCity();
                    // Hourly forecast at index 11
                    center.getWeatherData().getReport().getHourlyForecasts().get(11);

                    // Use the selected day's weather code
                    String weather_code = weather_forecast.getDominantWeatherCode();

                    if (!weather_code.equals(currentCity)) {
                        // The weather code must be a decimal integer string. Anything else throws
                        // NumberFormatException inside this animation callback.
                        WeatherEffects.changeWeather(Integer.parseInt(weather_code), true);
                    }

                    // TEMPERATURES
                    FadeTransition fade = new FadeTransition(Duration.millis(500), TEMPERATURE);
                    fade.setToValue(0.0);
                    fade.play();

                    FadeTransition fade_feels_like = new FadeTransition(Duration.millis(500), TEMPERATURE_FEELS_LIKE);
                    fade_feels_like.setToValue(0.0);
                    fade_feels_like.play();

                    // The text is swapped only once the fade-out ends, so the change is hidden
                    // while the label is transparent.
                    fade.setOnFinished(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(final ActionEvent t) {
                            // temperatureUpdate
                            TEMPERATURE.setAlignment(Pos.CENTER);

                            // IF CELSIUS
                            if (MelleRa.settings.temperatureUnit == 0) {
                                // "\\" in Java source is one backslash, so the label reads
                                // min\max, e.g. "12\20° C". Any temperatureUnit other than 0 shows
                                // Fahrenheit.
                                TEMPERATURE.setText(weather_forecast.getMinTempC() + "\\" + weather_forecast.getMaxTempC() + "°" + " C");
                            } else {
                                TEMPERATURE.setText(weather_forecast.getMinTempF() + "\\" + weather_forecast.getMaxTempF() + "°" + " F");
                            }

                            FadeTransition fade = new FadeTransition(Duration.millis(500), TEMPERATURE);
                            fade.setToValue(1.0);
                            fade.play();
                        }
                    });

                    // WEATHER
                    FadeTransition fade2 = new FadeTransition(Duration.millis(500), weather_condition);
                    fade2.setToValue(0.0);
                    fade2.play();

                    fade2.setOnFinished(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(final ActionEvent t) {
                            weather_condition.setAlignment(Pos.CENTER);

                            // The text gets trailing spaces and is upper-cased before display.
                            weather_condition.setText((weather_forecast.describeWeatherCodeShort() + "   ").toUpperCase());

                            FadeTransition fade = new FadeTransition(Duration.millis(500), weather_condition);
                            fade.setToValue(1.0);
                            fade.play();
                        }
                    });
                }
            }
        });
    }

    public void hideDayForecast(DailyForecast weather_forecast, Pane panel) {
        // Intentionally left empty
    }
}
