package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.thermoMeter.ThermoMeter;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Rotate;
import javafx.util.Duration;

public class MainScreenController implements Initializable {

    @FXML
    Pane WIDGET1;
    @FXML
    AnchorPane ROOT_ANCHOR_PANE;
    @FXML
    Label City_label;
    @FXML
    Label weather_condition;
    @FXML
    Label TEMPERATURE;
    @FXML
    Label TEMPERATURE_FEELS_LIKE;

    @FXML
    Pane DAY1_PANE;
    @FXML
    ImageView W_ICON_DAY1;
    @FXML
    Label LABEL_DAY1;
    @FXML
    Label TEMP_DAY1;

    @FXML
    Pane DAY2_PANE;
    @FXML
    ImageView W_ICON_DAY2;
    @FXML
    Label LABEL_DAY2;
    @FXML
    Label TEMP_DAY2;

    @FXML
    Pane DAY3_PANE;
    @FXML
    ImageView W_ICON_DAY3;
    @FXML
    Label LABEL_DAY3;
    @FXML
    Label TEMP_DAY3;

    @FXML
    Pane DAY4_PANE;
    @FXML
    ImageView W_ICON_DAY4;
    @FXML
    Label LABEL_DAY4;
    @FXML
    Label TEMP_DAY4;

    @FXML
    Pane DAY5_PANE;
    @FXML
    ImageView W_ICON_DAY5;
    @FXML
    Label LABEL_DAY5;
    @FXML
    Label TEMP_DAY5;

    XYChart.Series chartSeries1 = new XYChart.Series();
    XYChart.Series chartSeries2 = new XYChart.Series();
    XYChart.Series chartSeries3 = new XYChart.Series();
    XYChart.Series chartSeries4 = new XYChart.Series();

    public static int activeCount = 0;
    Label[] labels;
    Pane[] panes;
    CircleMeter[] circleMeters;
    ThermoMeter[] thermoMeters;

    public NavigableImageView cityWidget0 = new NavigableImageView();
    public NavigableImageView cityWidget1 = new NavigableImageView();
    public NavigableImageView cityWidget2 = new NavigableImageView();
    public NavigableImageView cityWidget3 = new NavigableImageView();
    public NavigableImageView cityWidget4 = new NavigableImageView();

    public static final int CARD_WIDTH = 130;
    public final double HIDDEN_OFFSET = -216;
    public final double SIZE_X = 541;
    public final double SCALE_Y = 281;
    public final double OPACITY = 503;
    public final double HEIGHT_OFFSET = 250;
    public final double WIDTH_OFFSET = 487;
    public final double DEPTH_OFFSET = 220;

    public PerspectiveTransform[] effects = new PerspectiveTransform[5];

    Rotate hourRotate = new Rotate();
    Rotate minuteRotate = new Rotate();
    Rotate secondRotate = new Rotate();

    private ClockTask clockTask;
    private Thread clockThread;

    /**
     * This shows the centre city's current weather with animated label changes and restarts the
     * five day-panel animations.
     */
    public void populateCurrent() {
        NavigableImageView centerCity = getCenterCity();
        // The city name is set outside the try so that it still updates when the forecast data
        // below is missing.
        fadeLabelText(City_label, centerCity.getLocation().getReport().getCityName().toUpperCase());
        try {

            fadeLabelText(weather_condition, centerCity.getLocation().getReport().getForecast().getCurrent().getCondition().toUpperCase());
            // A temperatureUnit of 0 means Celsius; any other value shows Fahrenheit.
            if (MelleRa.settings.temperatureUnit == 0) {
                fadeLabelText(TEMPERATURE, centerCity.getLocation().getReport().getForecast().getCurrent().getTemperatureC() + "° C");
                fadeLabelText(TEMPERATURE_FEELS_LIKE, "feels like: " + centerCity.getLocation().getReport().getForecast().getCurrent().getFeelsLikeC() + "° C");
            } else {
                fadeLabelText(TEMPERATURE, centerCity.getLocation().getReport().getForecast().getCurrent().getTemperatureF() + "° F");
                fadeLabelText(TEMPERATURE_FEELS_LIKE, "feels like: " + centerCity.getLocation().getReport().getForecast().getCurrent().getFeelsLikeF() + "° F");
            }

            // animateDay only maps days 1 to 5 to panels, so the loop bounds must match those
            // cases.
            for (int dayIndex = 1; dayIndex <= 5; dayIndex++) {
                animateDay(dayIndex);
            }
            try {
                // The weather code is stored as text. A non-numeric code throws here, but the
                // labels set above stay updated.
                WeatherIcons.applyWeather(Integer.parseInt(centerCity.getLocation().getReport().getForecast().getCurrent().getWeatherCode()), true);
            }catch(Exception ex){
                ex.printStackTrace();
            }

        } catch (Exception error) {
        }
    }

    /**
     * This sets the same labels as populateCurrent immediately, without any fade. The feels-like
     * label is not touched here.
     */
    public void refreshView() {
        NavigableImageView centerCity = getCenterCity();
        DailyForecast selectedDay = null;
        Pane selectedPanel = null;
        ImageView selectedIcon = null;
        Label selected_label_day = null;
        Label selectedTempMIN = null;
        City_label.setText(centerCity.getLocation().getReport().getCityName().toUpperCase());
        try {
            weather_condition.setText(centerCity.getLocation().getReport().getForecast().getCurrent().getCondition().toUpperCase());
            if (MelleRa.settings.temperatureUnit == 0) {
                TEMPERATURE.setText(centerCity.getLocation().getReport().getForecast().getCurrent().getTemperatureC() + "° C");
            } else {
                TEMPERATURE.setText(centerCity.getLocation().getReport().getForecast().getCurrent().getTemperatureF() + "° F");
            }
            for (int dayIndex = 1; dayIndex <= 5; dayIndex++) {

                switch (dayIndex) {
                    case 1:
                        selectedDay = centerCity.getLocation().getReport().getForecast().getDay1();
                        selectedPanel = DAY1_PANE;
                        selectedIcon = W_ICON_DAY1;
                        selected_label_day = LABEL_DAY1;
                        selectedTempMIN = TEMP_DAY1;
                        break;
                    case 2:
                        selectedDay = centerCity.getLocation().getReport().getForecast().getDay2();
                        selectedPanel = DAY2_PANE;
                        selectedIcon = W_ICON_DAY2;
                        selected_label_day = LABEL_DAY2;
                        selectedTempMIN = TEMP_DAY2;
                        break;
                    case 3:
                        selectedDay = centerCity.getLocation().getReport().getForecast().getDay3();
                        selectedPanel = DAY3_PANE;
                        selectedIcon = W_ICON_DAY3;
                        selected_label_day = LABEL_DAY3;
                        selectedTempMIN = TEMP_DAY3;
                        break;
                    case 4:
                        selectedDay = centerCity.getLocation().getReport().getForecast().getDay4();
                        selectedPanel = DAY4_PANE;
                        selectedIcon = W_ICON_DAY4;
                        selected_label_day = LABEL_DAY4;
                        selectedTempMIN = TEMP_DAY4;
                        break;
                    case 5:
                        selectedDay = centerCity.getLocation().getReport().getForecast().getDay5();
                        selectedPanel = DAY5_PANE;
                        selectedIcon = W_ICON_DAY5;
                        selected_label_day = LABEL_DAY5;
                        selectedTempMIN = TEMP_DAY5;
                        break;
                    default:
                        System.err.println("DAY IS NOT CORRECT");
                }
                try {
                    // throws when the hourly forecast is incomplete
                    centerCity.getLocation().getReport().getHourly().get(11);
                    selectedIcon.setImage(WeatherIcons.getWeatherImage(selectedDay, -1));

                    // A dayLabelFormat of 1 keeps the formatter's own case; any other value asks
                    // for the other form and upper-cases it.
                    if (MelleRa.settings.dayLabelFormat == 1) {
                        selected_label_day.setText(DateFormatter.formatDayName(selectedDay.getDate(), false));
                    } else {

                        selected_label_day.setText(DateFormatter.formatDayName(selectedDay.getDate(), true).toUpperCase());
                    }
                
                    if (MelleRa.settings.temperatureUnit == 0) {

                        // The "°\\" literal puts one backslash between the values, so min 3 and
                        // max 11 give " 3°\11°C ".
                        selectedTempMIN.setText(" " + selectedDay.getMinC() + "°\\" + selectedDay.getMaxC() + "°C ");
                    } else {
                        selectedTempMIN.setText(" " + selectedDay.getMinF() + "°\\" + selectedDay.getMaxF() + "°F ");
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                WeatherIcons.applyWeather(Integer.parseInt(centerCity.getLocation().getReport().getForecast().getCurrent().getWeatherCode()), true);
            } catch (Exception error) {
            }
        } catch (Exception error) {
        }

    }

    /**
     * dayNR must be between 1 and 5. The panel fades out, its content is reloaded for the
     * then-current centre city, and then it fades back in.
     */
    public void animateDay(final int dayNR) {

        Pane selectedPanel = null;
        final int dayNRs = dayNR;
        switch (dayNRs) {
            case 1:
                selectedPanel = this.DAY1_PANE;

                break;
            case 2:
                selectedPanel = DAY2_PANE;
                break;
            case 3:
                selectedPanel = DAY3_PANE;

                break;
            case 4:
                selectedPanel = DAY4_PANE;

                break;
            case 5:
                selectedPanel = DAY5_PANE;
                break;

        }

        ParallelTransition parallelTransition
                = fadeOutTransition(selectedPanel, dayNR);

        // The panel's content is swapped only after its fade-out ends, so new text and icons never
        // show while the panel is still visible; the fade-in then plays from inside the same
        // handler.
        parallelTransition.setOnFinished(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                // The centre city is read again when the fade-out finishes, so the panel shows
                // whichever city is centred at that moment.
                NavigableImageView centerCity = getCenterCity();
                DailyForecast selectedDay = null;
                Pane selectedPanel = null;
                ImageView selectedIcon = null;
                Label selected_label_day = null;
                Label selectedTempMIN = null;

                switch (dayNRs) {
                    case 1:
                        selectedDay = centerCity.getLocation().getReport().getForecast().getDay1();
                        selectedPanel = DAY1_PANE;
                        selectedIcon = W_ICON_DAY1;
                        selected_label_day = LABEL_DAY1;
                        selectedTempMIN = TEMP_DAY1;
                        break;
                    case 2:
                        selectedDay = centerCity.getLocation().getReport().getForecast().getDay2();
                        selectedPanel = DAY2_PANE;
                        selectedIcon = W_ICON_DAY2;
                        selected_label_day = LABEL_DAY2;
                        selectedTempMIN = TEMP_DAY2;
                        break;
                    case 3:
                        selectedDay = centerCity.getLocation().getReport().getForecast().getDay3();
                        selectedPanel = DAY3_PANE;
                        selectedIcon = W_ICON_DAY3;
                        selected_label_day = LABEL_DAY3;
                        selectedTempMIN = TEMP_DAY3;
                        break;
                    case 4:
                        selectedDay = centerCity.getLocation().getReport().getForecast().getDay4();
                        selectedPanel = DAY4_PANE;
                        selectedIcon = W_ICON_DAY4;
                        selected_label_day = LABEL_DAY4;
                        selectedTempMIN = TEMP_DAY4;
                        break;
                    case 5:
                        selectedDay = centerCity.getLocation().getReport().getForecast().getDay5();
                        selectedPanel = DAY5_PANE;
                        selectedIcon = W_ICON_DAY5;
                        selected_label_day = LABEL_DAY5;
                        selectedTempMIN = TEMP_DAY5;
                        break;
                    default:
                        System.err.println("DAY IS NOT CORRECT");
                }
                try {
                    // throws when the hourly forecast is incomplete
                    centerCity.getLocation().getReport().getHourly().get(11);
                    selectedIcon.setImage(WeatherIcons.getWeatherImage(selectedDay, -1));

                    if (MelleRa.settings.dayLabelFormat == 1) {
                        selected_label_day.setText(DateFormatter.formatDayName(selectedDay.getDate(), false));
                    } else {

                        selected_label_day.setText(DateFormatter.formatDayName(selectedDay.getDate(), true).toUpperCase());
                    }
                   

                    if (MelleRa.settings.temperatureUnit == 0) {

                        selectedTempMIN.setText(" " + selectedDay.getMinC() + "°\\" + selectedDay.getMaxC() + "°C ");
                    } else {
                        selectedTempMIN.setText(" " + selectedDay.getMinF() + "°\\" + selectedDay.getMaxF() + "°F ");
                    }
                } catch (NullPointerException ex) {
                    System.err.println("Could not get info from current weather. It is null.");
                }
                // The fade-in still runs when the lookup above threw, so a panel is never left
                // hidden; it then shows its previous values.
                ParallelTransition parallelTransition = fadeInTransition(selectedPanel);

                parallelTransition.play();
            }
        });
        parallelTransition.play();
    }

    /**
     * This fades the node to 0 over 500 ms and shrinks it to half width. Every day gets a target
     * translation of 0, so nr only changes the start delay.
     */
    public ParallelTransition fadeOutTransition(Node nd, int nr) {

        FadeTransition fade = new FadeTransition(Duration.millis(500), nd);
        fade.setToValue(0);
        ScaleTransition scale = new ScaleTransition(Duration.millis(500), nd);
        scale.setToY(-0.5);
        scale.setToX(.5);
        TranslateTransition pos = new TranslateTransition(Duration.millis(500), nd);
        switch (nr) {
            case 1:

                pos.setToX(0);
                pos.setToY(0);
                break;
            case 2:

                pos.setToX(0);
                pos.setToY(0);
                break;
            case 3:

                pos.setToX(0);
                pos.setToY(0);
                break;
            case 4:

                pos.setToX(0);
                pos.setToY(0);
                break;
            case 5:

                pos.setToX(0);
                pos.setToY(0);
                break;

        }

        ParallelTransition parallelTransition = new ParallelTransition();
        parallelTransition.getChildren().addAll(
                fade,
                scale, pos
        );
        parallelTransition.setCycleCount(1);
        // The delay staggers the panels by 100 ms each: day 1 starts at 100 ms and day 5 at 500
        // ms. Each fade-out lasts 500 ms, so the last panel is hidden at 1000 ms.
        parallelTransition.setDelay(Duration.millis(nr * 100));
        return parallelTransition;
    }

    /**
     * This brings opacity, scale and translation back to 1, 1 and 0, undoing fadeOutTransition. It
     * has no delay because it starts from the fade-out's finish handler.
     */
    public ParallelTransition fadeInTransition(Node nd) {

        FadeTransition fade = new FadeTransition(Duration.millis(500), nd);
        fade.setToValue(1);
        ScaleTransition scale = new ScaleTransition(Duration.millis(500), nd);
        scale.setToY(1);
        scale.setToX(1);

        TranslateTransition pos = new TranslateTransition(Duration.millis(500), nd);
        pos.setToY(0);
        pos.setToX(0);

        ParallelTransition parallelTransition = new ParallelTransition();
        parallelTransition.getChildren().addAll(
                fade,
                scale, pos
        );
        parallelTransition.setCycleCount(1);
        return parallelTransition;
    }

    /**
     * The clock must be stopped before it is started so that the old thread has ended before the
     * rotations are bound to the new task.
     */
    public void restartClock() {
        stopClock();
        startClock();
    }

    /**
     * This must only be called after startClock, because clockTask and clockThread are null until
     * then. It blocks the caller, checking every 100 ms, until the old clock thread has ended.
     */
    public void stopClock() {
        clockTask.cancel(false);
        while (clockThread.isAlive()) {
            pause(100);
        }
    }

    public void startClock() {
        clockTask = createClockTask();
        // Binding a property replaces any earlier binding, so after a restart the hands follow
        // only the newest task.
        hourRotate.angleProperty().bind((ObservableValue) clockTask.hourAngleProperty());
        minuteRotate.angleProperty().bind((ObservableValue) clockTask.minuteAngleProperty());
        secondRotate.angleProperty().bind((ObservableValue) clockTask.secondAngleProperty());
        // Each start creates a new thread, because a Thread object cannot be started twice.
        clockThread = new Thread(clockTask, "Clock task thread");
        clockThread.start();
    }

    public ClockTask createClockTask() {
        return new ClockTask();
    }

    /**
     * This applies the global settings to all five city widgets, WIDGET1 and the root pane. Scale
     * is set the same on both axes to keep the aspect ratio, and the startup hook runs on every
     * call while it is enabled.
     */
    private void applyCacheSettings() {
        cityWidget0.setCache(MelleRa.settings.cacheEnabled);
        cityWidget1.setCache(MelleRa.settings.cacheEnabled);
        cityWidget2.setCache(MelleRa.settings.cacheEnabled);
        cityWidget3.setCache(MelleRa.settings.cacheEnabled);
        cityWidget4.setCache(MelleRa.settings.cacheEnabled);
        cityWidget0.setCacheHint(MelleRa.settings.cacheHint);
        cityWidget1.setCacheHint(MelleRa.settings.cacheHint);
        cityWidget2.setCacheHint(MelleRa.settings.cacheHint);
        cityWidget3.setCacheHint(MelleRa.settings.cacheHint);
        cityWidget4.setCacheHint(MelleRa.settings.cacheHint);

        WIDGET1.setCache(MelleRa.settings.cacheEnabled);
        WIDGET1.setCacheHint(MelleRa.settings.cacheHint);

        ROOT_ANCHOR_PANE.setScaleX(MelleRa.settings.scale);
        ROOT_ANCHOR_PANE.setScaleY(MelleRa.settings.scale);
        ROOT_ANCHOR_PANE.setOpacity(MelleRa.settings.opacity);

        cityWidget0.setVisible(MelleRa.settings.widgetsVisible);
        cityWidget1.setVisible(MelleRa.settings.widgetsVisible);
        cityWidget2.setVisible(MelleRa.settings.widgetsVisible);
        cityWidget3.setVisible(MelleRa.settings.widgetsVisible);
        cityWidget4.setVisible(MelleRa.settings.widgetsVisible);
        if (MelleRa.settings.startupHookEnabled) {
            StartupHook.run();
        }
    }
}
