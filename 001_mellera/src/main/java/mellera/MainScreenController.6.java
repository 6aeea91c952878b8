package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.comboSelektor.ComboSelektor;
import com.stackoverphloo.forecastDayPreview.ForecastDayPreview;
import com.stackoverphloo.menuBar.MenuBar;
import com.stackoverphloo.thermoMeter.ThermoMeter;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class MainScreenController implements Initializable {

    @FXML
    Pane WIDGET1;
    @FXML
    Pane Shape_transform;
    @FXML
    AnchorPane ROOT_ANCHOR_PANE;

    @FXML
    Pane COUNTRY_INFO_PANEL;
    @FXML
    Label COUNTRY_INFO;
    @FXML
    Label PEOPLE_INFO;
    @FXML
    Label POSITION_INFO;
    @FXML
    Label INFO_LABEL;
    @FXML
    Button BUY_NOW;

    @FXML
    LineChart<String, Number> FORECAST_CHART;
    XYChart.Series chartSeries1 = new XYChart.Series();
    XYChart.Series chartSeries2 = new XYChart.Series();
    XYChart.Series chartSeries4 = new XYChart.Series();
    @FXML
    Label SEL_DAY_LABEL;
    @FXML
    Pane GRAPH_PANE_SOURCE;

    @FXML
    CircleMeter PERCENT_METER1;
    @FXML
    CircleMeter PERCENT_METER2;
    @FXML
    CircleMeter PERCENT_METER3;
    @FXML
    CircleMeter PERCENT_METER4;
    @FXML
    CircleMeter PERCENT_METER5;
    @FXML
    CircleMeter PERCENT_METER6;
    @FXML
    CircleMeter PERCENT_METER7;
    @FXML
    CircleMeter PERCENT_METER8;
    @FXML
    Rectangle REC_PERC1;
    @FXML
    Rectangle REC_PERC2;
    @FXML
    Rectangle REC_PERC3;
    @FXML
    Rectangle REC_PERC4;
    @FXML
    Rectangle REC_PERC5;
    @FXML
    Rectangle REC_PERC6;
    @FXML
    Rectangle REC_PERC7;
    @FXML
    Rectangle REC_PERC8;
    @FXML
    ComboSelektor COMBO_SELEKTOR;
    @FXML
    MenuBar MENU_BAR;
    @FXML
    Pane DAY_SELEKTOR_PANEL;
    @FXML
    Pane WEATHER_ICONS_PANEL;
    @FXML
    Rectangle ROUND_BG;
    @FXML
    Rectangle TITLE_BG;
    @FXML
    ImageView BG_IMG;
    @FXML
    ForecastDayPreview WEEK_PREVIEW;

    @FXML
    ThermoMeter THERMO1;
    @FXML
    ThermoMeter THERMO2;
    @FXML
    ThermoMeter THERMO3;
    @FXML
    ThermoMeter THERMO4;
    @FXML
    ThermoMeter THERMO5;
    @FXML
    ThermoMeter THERMO6;
    @FXML
    ThermoMeter THERMO7;
    @FXML
    ThermoMeter THERMO8;

    CircleMeter[] circleMeters;

    public City cityWidget0 = new City();
    public City cityWidget1 = new City();
    public City cityWidget2 = new City();
    public City cityWidget3 = new City();
    public City cityWidget4 = new City();
    public static final int CARD_WIDTH = 130;
    public static final int BAR_HEIGHT = 80;

    public final double HIDDEN_OFFSET = -216;
    public final double farLeftY = 220;
    public final double SHOWN_OFFSET = 39;
    public final double SLIDE_DISTANCE = 250;
    public final double SIZE_X = 541;
    public final double SCALE_Y = 281;
    public final double OPACITY = 503;
    public final double WIDTH_OFFSET = 487;
    public final PerspectiveTransform effectTransform0
            = new PerspectiveTransform(0, 0, 305, 75, 305, 671, 0, 746);
    public final PerspectiveTransform effectTransform1
            = new PerspectiveTransform(0, 0, 305, 75, 305, 671, 0, 746);
    public final PerspectiveTransform effectTransform2
            = new PerspectiveTransform(0, 0, 342, 0, 342, 746, 0, 746);
    public final PerspectiveTransform effectTransform3
            = new PerspectiveTransform(37.5, 75, 342, 0, 342, 746, 37.5, 671);
    public final PerspectiveTransform basePerspective
            = new PerspectiveTransform(37.5, 75, 342, 0, 342, 746, 37.5, 671);

    public City[] cities = new City[5];
    public double[] radii = new double[5];
    public double[] offsetValues = new double[5];
    private final String[] meterLabels = new String[]{"TEMPERATURE", "FEELS LIKE", "HEAT INDEX", "DEW POINT", "WIND CHILL"};

    /**
     * Indexes 0 to 3 each set a full layout, and any other value leaves every node as it was.
     * DAY_SELEKTOR_PANEL is visible in all four.
     */
    private void applyMenuVisibility() {
        switch (MENU_BAR.selectedIndexMenu) {
            case 0:
                TITLE_BG.setVisible(false);
                SEL_DAY_LABEL.setVisible(false);
                setThermometersVisible(false);
                ROUND_BG.setVisible(false);
                WEEK_PREVIEW.setVisible(true);
                DAY_SELEKTOR_PANEL.setVisible(true);
                WEATHER_ICONS_PANEL.setVisible(false);
                GRAPH_PANE_SOURCE.setVisible(false);
                FORECAST_CHART.setVisible(false);
                BG_IMG.setVisible(false);
                /* boutons de selection */
                COMBO_SELEKTOR.setVisible(false);
                /* arrondis pour les pourcentages */
                REC_PERC1.setVisible(false);
                REC_PERC2.setVisible(false);
                REC_PERC3.setVisible(false);
                REC_PERC4.setVisible(false);
                REC_PERC5.setVisible(false);
                REC_PERC6.setVisible(false);
                REC_PERC7.setVisible(false);
                REC_PERC8.setVisible(false);
                PERCENT_METER1.setVisible(false);
                PERCENT_METER2.setVisible(false);
                PERCENT_METER3.setVisible(false);
                PERCENT_METER4.setVisible(false);
                PERCENT_METER5.setVisible(false);
                PERCENT_METER6.setVisible(false);
                PERCENT_METER7.setVisible(false);
                PERCENT_METER8.setVisible(false);
                break;
            // Thermometers appear only in this layout. The combo gets meterLabels, and the rounded
            // rectangles show without the percent meters.
            case 1:
                TITLE_BG.setVisible(true);
                SEL_DAY_LABEL.setVisible(true);
                setThermometersVisible(true);
                ROUND_BG.setVisible(true);
                WEEK_PREVIEW.setVisible(false);
                DAY_SELEKTOR_PANEL.setVisible(true);
                WEATHER_ICONS_PANEL.setVisible(true);
                GRAPH_PANE_SOURCE.setVisible(false);
                FORECAST_CHART.setVisible(false);
                BG_IMG.setVisible(false);
                /* boutons de selection */
                COMBO_SELEKTOR.setVisible(true);
                COMBO_SELEKTOR.setData(meterLabels);
                /* arrondis pour les pourcentages */
                REC_PERC1.setVisible(true);
                REC_PERC2.setVisible(true);
                REC_PERC3.setVisible(true);
                REC_PERC4.setVisible(true);
                REC_PERC5.setVisible(true);
                REC_PERC6.setVisible(true);
                REC_PERC7.setVisible(true);
                REC_PERC8.setVisible(true);
                PERCENT_METER1.setVisible(false);
                PERCENT_METER2.setVisible(false);
                PERCENT_METER3.setVisible(false);
                PERCENT_METER4.setVisible(false);
                PERCENT_METER5.setVisible(false);
                PERCENT_METER6.setVisible(false);
                PERCENT_METER7.setVisible(false);
                PERCENT_METER8.setVisible(false);
                break;
            // This is the only layout that shows the percent meters and BG_IMG. The combo goes
            // back to ComboSelektor.DEFAULT_DATA.
            case 2:
                TITLE_BG.setVisible(true);
                SEL_DAY_LABEL.setVisible(true);
                setThermometersVisible(false);
                ROUND_BG.setVisible(true);
                WEEK_PREVIEW.setVisible(false);
                DAY_SELEKTOR_PANEL.setVisible(true);
                WEATHER_ICONS_PANEL.setVisible(true);
                GRAPH_PANE_SOURCE.setVisible(false);
                FORECAST_CHART.setVisible(false);
                BG_IMG.setVisible(true);
                /* boutons de selection */
                COMBO_SELEKTOR.setVisible(true);
                COMBO_SELEKTOR.setData(ComboSelektor.DEFAULT_DATA);
                /* arrondis pour les pourcentages */
                REC_PERC1.setVisible(true);
                REC_PERC2.setVisible(true);
                REC_PERC3.setVisible(true);
                REC_PERC4.setVisible(true);
                REC_PERC5.setVisible(true);
                REC_PERC6.setVisible(true);
                REC_PERC7.setVisible(true);
                REC_PERC8.setVisible(true);
                PERCENT_METER1.setVisible(true);
                PERCENT_METER2.setVisible(true);
                PERCENT_METER3.setVisible(true);
                PERCENT_METER4.setVisible(true);
                PERCENT_METER5.setVisible(true);
                PERCENT_METER6.setVisible(true);
                PERCENT_METER7.setVisible(true);
                PERCENT_METER8.setVisible(true);
                break;
            // This is the only layout that shows the forecast chart and its graph pane.
            case 3:
                TITLE_BG.setVisible(false);
                SEL_DAY_LABEL.setVisible(false);
                setThermometersVisible(false);
                ROUND_BG.setVisible(true);
                WEEK_PREVIEW.setVisible(false);
                WEATHER_ICONS_PANEL.setVisible(true);
                DAY_SELEKTOR_PANEL.setVisible(true);
                GRAPH_PANE_SOURCE.setVisible(true);
                FORECAST_CHART.setVisible(true);
                BG_IMG.setVisible(false);
                /* boutons de selection */
                COMBO_SELEKTOR.setVisible(false);
                /* arrondis pour les pourcentages */
                REC_PERC1.setVisible(false);
                REC_PERC2.setVisible(false);
                REC_PERC3.setVisible(false);
                REC_PERC4.setVisible(false);
                REC_PERC5.setVisible(false);
                REC_PERC6.setVisible(false);
                REC_PERC7.setVisible(false);
                REC_PERC8.setVisible(false);
                PERCENT_METER1.setVisible(false);
                PERCENT_METER2.setVisible(false);
                PERCENT_METER3.setVisible(false);
                PERCENT_METER4.setVisible(false);
                PERCENT_METER5.setVisible(false);
                PERCENT_METER6.setVisible(false);
                PERCENT_METER7.setVisible(false);
                PERCENT_METER8.setVisible(false);
                break;
        }
    }

    public void setThermometersVisible(boolean vis) {
        THERMO1.setVisible(vis);
        THERMO5.setVisible(vis);
        THERMO2.setVisible(vis);
        THERMO6.setVisible(vis);
        THERMO3.setVisible(vis);
        THERMO7.setVisible(vis);
        THERMO4.setVisible(vis);
        THERMO8.setVisible(vis);
    }

    private void hideInfoAndWait() {
        INFO_LABEL.setVisible(false);
        BUY_NOW.setVisible(false);
        MelleRa.flagQ = true;
        MelleRa.flagR = true;
        // Blocks the calling thread, polling every 250 ms, until speechThreadA has ended. Both
        // flags are raised before the first check, so the wait begins only after they are set.
        // Called on the FX application thread, nothing is redrawn until the loop exits.
        while (MelleRa.speechThreadA.isAlive()) {
            {
                pause(250);
            }
        }
    }

    /**
     * This can be called from any thread. The text changes only when the queued task runs, so
     * reading it right after the call may still give the old value.
     */
    public void setInfoText(String text) {
        /* the label text must be changed on the FX application thread */
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                INFO_LABEL.setText(text);
            }
        });
    }

    /**
     * One snapshot of WIDGET1 is shared by all five widgets. Its transparent fill keeps the area
     * around WIDGET1's content see-through. Later changes to WIDGET1 are not reflected in the
     * widgets.
     */
    public void setupCityWidgets() {
        /* CLOCK */
        startClock();
        /* image for city views */
        SnapshotParameters par = new SnapshotParameters();
        par.setFill(new Color(1, 1, 1, 0));
        Image snapshot = WIDGET1.snapshot(par, null);
        cityWidget0.setImage(snapshot);
        cityWidget0.setX(Shape_transform.getLayoutX());
        cityWidget0.setY(Shape_transform.getLayoutY());
        cityWidget1.setImage(snapshot);
        cityWidget1.setX(Shape_transform.getLayoutX());
        cityWidget1.setY(Shape_transform.getLayoutY());
        cityWidget2.setImage(snapshot);
        cityWidget2.setX(Shape_transform.getLayoutX());
        cityWidget2.setY(Shape_transform.getLayoutY());
        cityWidget3.setImage(snapshot);
        cityWidget3.setX(Shape_transform.getLayoutX());
        cityWidget3.setY(Shape_transform.getLayoutY());
        cityWidget4.setImage(snapshot);
        cityWidget4.setX(Shape_transform.getLayoutX());
        cityWidget4.setY(Shape_transform.getLayoutY());
        // Children added later are drawn on top, so each widget covers those added before it.
        // cityWidget2 is added last so it lies above all the others.
        ROOT_ANCHOR_PANE.getChildren().add(cityWidget0);
        ROOT_ANCHOR_PANE.getChildren().add(cityWidget1);
        ROOT_ANCHOR_PANE.getChildren().add(cityWidget3);
        ROOT_ANCHOR_PANE.getChildren().add(cityWidget4);
        ROOT_ANCHOR_PANE.getChildren().add(cityWidget2);
        /* CITIES : set properties */
        cityWidget2.setOpacity(0);
        cityWidget0.setPosition(0);
        cityWidget1.setPosition(1);
        cityWidget2.setPosition(2);
        cityWidget3.setPosition(3);
        cityWidget4.setPosition(4);
        // The outer widgets (0 and 4) are set to quarter size and the inner ones (1 and 3) to
        // half. The center keeps its default scale of 1.
        cityWidget0.setScaleX(0.25);
        cityWidget0.setScaleY(0.25);
        cityWidget1.setScaleX(0.5);
        cityWidget1.setScaleY(0.5);
        cityWidget3.setScaleX(0.5);
        cityWidget3.setScaleY(0.5);
        cityWidget4.setScaleX(0.25);
        cityWidget4.setScaleY(0.25);
        // The constants are used as coordinates here. Widgets 0 and 4 share y 220 (farLeftY), 1
        // and 3 share y 250 (SLIDE_DISTANCE), and the center sits at (541, 281).
        cityWidget0.setTranslateX(HIDDEN_OFFSET);
        cityWidget0.setTranslateY(farLeftY);
        cityWidget1.setTranslateX(SHOWN_OFFSET);
        cityWidget1.setTranslateY(SLIDE_DISTANCE);
        cityWidget2.setTranslateX(SIZE_X);
        cityWidget2.setTranslateY(SCALE_Y);
        cityWidget3.setTranslateX(OPACITY);
        cityWidget3.setTranslateY(SLIDE_DISTANCE);
        cityWidget4.setTranslateX(WIDTH_OFFSET);
        cityWidget4.setTranslateY(farLeftY);
        // Transforms 0 and 1 hold the same corners and shorten the right edge to run from 75 to
        // 671 out of 746. Transforms 3 and basePerspective shorten the left edge the same way.
        // Transform 2 is a flat 342 by 746 rectangle.
        cityWidget0.setEffect(effectTransform0);
        cityWidget1.setEffect(effectTransform1);
        cityWidget2.setEffect(effectTransform2);
        cityWidget3.setEffect(effectTransform3);
        cityWidget4.setEffect(basePerspective);
    }

    /**
     * Both branches mark the city loaded, so every later call takes refreshView whenever
     * refreshCached is on. With refreshCached off, populateCurrent runs every time. The speech
     * call is not forced, so the settings decide whether it is heard.
     */
    public void updateCenterCity() {
        City centerCity = getCenterCity();
        restartClock();
        if (centerCity.isLoaded() && MelleRa.settings.refreshCached) {
            refreshView();
            centerCity.setLoaded(true);
        } else {
            populateCurrent();
            centerCity.setLoaded(true);
        }
        speakLocation(getCenterCity(), false);
    }

    public void speakLocation(City location, boolean forced) {
        // A forced call skips both of these gates, so it speaks even when speech is disabled.
        if (!MelleRa.settings.isSpeechEnabled() && !forced) {
            return;
        }
        if (!MelleRa.settings.speakLocationChange && !forced) {
            return;
        }
        String degree = "";
        String city = location.getForecast().getLocation().getCityName();
        String description = location.getForecast().getLocation().getWeather().getCurrentCondition().getDescription();
        String observation_time = location.getForecast().getLocation().getWeather().getCurrentCondition().getObservationTime();
        /* sunrise and sunset joined by '*' */
        String[] sun_rise_set = formatCoordinates(location).split(("\\*"));
        String sunrise_time = "not calculated";
        String sunset_time = "not calculated";
        // For example, "06:12*19:40" gives both times. With no '*' only sunrise is taken, and
        // sunset stays "not calculated".
        try {
            sunrise_time = sun_rise_set[0];
            sunset_time = sun_rise_set[1];
        } catch (ArrayIndexOutOfBoundsException aioobe) {
        }
        String cloudCover = location.getForecast().getLocation().getWeather().getCurrentCondition().getCloudCover();
        String humidity = location.getForecast().getLocation().getWeather().getCurrentCondition().getHumidity();
        String wind_speed = "";
        String precipit = location.getForecast().getLocation().getWeather().getCurrentCondition().getPrecipitation();
        String pressure = location.getForecast().getLocation().getWeather().getCurrentCondition().getPressure();
        String visibility = location.getForecast().getLocation().getWeather().getCurrentCondition().getVisibility();
        // A unit of 0 selects Celsius here and kilometers per hour below. Any other value selects
        // Fahrenheit and miles per hour.
        if (MelleRa.settings.temperatureUnit == 0) {
            degree = location.getForecast().getLocation().getWeather().getCurrentCondition().getTempC() + " Celsius degree";
        } else {
            degree = location.getForecast().getLocation().getWeather().getCurrentCondition().getTempF() + " Fahrenheit degree";
        }
        if (MelleRa.settings.windSpeedUnit == 0) {
            wind_speed = location.getForecast().getLocation().getWeather().getCurrentCondition().getWindSpeedKmph() + " kilometers per hour";
        } else {
            wind_speed = location.getForecast().getLocation().getWeather().getCurrentCondition().getWindSpeedMiles() + " miles per hour";
        }
        // Eleven fixed slots in spoken order. A slot whose setting is off stays null and is passed
        // to speakAll as null. Only slot 0 is always filled, and forced affects only slots 0 and
        // 1.
        String[] to_read = new String[11];
        if (!MelleRa.settings.speakTemperature && !forced) {
            to_read[0] = city + ". ";
        } else {
            to_read[0] = degree + " at " + city + ". ";
        }
        if (MelleRa.settings.speakDescription || forced) {
            to_read[1] = description + ". ";
        }
        if (MelleRa.settings.speakCloudCover) {
            to_read[2] = "Cloud cover is " + cloudCover + " percent. ";
        }
        if (MelleRa.settings.speakHumidity) {
            to_read[3] = "Humidity " + humidity + " percent. ";
        }
        if (MelleRa.settings.speakWindSpeed) {
            to_read[4] = "Wind speed " + wind_speed + ". ";
        }
        if (MelleRa.settings.speakPrecipitation) {
            to_read[5] = "Precipitation " + precipit + " milimeters. ";
        }
        if (MelleRa.settings.speakPressure) {
            to_read[6] = "Pressure " + pressure + " millibar. ";
        }
        if (MelleRa.settings.speakVisibility) {
            to_read[7] = "Visibility " + visibility + " kilometers. ";
        }
        if (MelleRa.settings.speakSunrise) {
            to_read[8] = "Sunrise time: " + sunrise_time + ". ";
        }
        if (MelleRa.settings.speakSunset) {
            to_read[9] = "Sunset time: " + sunset_time + ". ";
        }
        if (MelleRa.settings.speakObservationTime) {
            to_read[10] = " Observation time: " + observation_time + ". ";
        }
        MelleRa.speakAll(to_read);
    }

    public static void pause(int milis) {
        try {
            // An interrupt ends the sleep early and is only logged. The catch leaves the thread's
            // interrupted status cleared, so the loop in hideInfoAndWait keeps polling.
            Thread.sleep(milis);
        } catch (InterruptedException ex) {
            System.err.println("*NO_SLEEP*");
        }
    }

    /**
     * Every entry of cities must be set before this runs, or the loop throws NullPointerException.
     * Returns the first city at position 2, or null if none is there.
     */
    public City getCenterCity() {
        City centerCity = null;
        for (int index = 0; index < cities.length; index++) {
            if (cities[index].getPosition() == 2) {
                centerCity = cities[index];
                break;
            }
        }
        return centerCity;
    }

    /**
     * The first selected city wins. With none selected, this falls back to the center city, which
     * may itself be null.
     */
    public City findSelectedCity() {
        City centerCity = getCenterCity();
        for (int index = 0; index < cities.length; index++) {
            if (cities[index].isSelected()) {
                centerCity = cities[index];
                break;
            }
        }
        return centerCity;
    }

    /* show country info panel with info of a city */
    public void showCountryInfo() {
        City centerCity = getCenterCity(); // find reference
        try {
            // The file name is the country in lower case with spaces turned into underscores, so
            // "New Zealand" gives "mellera/graphics/16/new_zealand". If loading fails,
            // the previous graphic stays and the text is still set below.
            Image image = new Image("mellera/graphics/16/" + centerCity.getForecast().getLocation().getCountry().toLowerCase().replace(" ", "_"));
            COUNTRY_INFO.setGraphic(new ImageView(image));
        } catch (Exception ex) {
        }
        COUNTRY_INFO.setText(centerCity.getForecast().getLocation().getCountry());
        PEOPLE_INFO.setText(centerCity.getForecast().getLocation().getPeopleInfo());
        POSITION_INFO.setText(centerCity.getForecast().getLocation().getPositionInfo());
        // The panel is made visible first so the fade to 1, the slide to y 270 and the scale to 1
        // can be seen. All three run together over 500 ms.
        COUNTRY_INFO_PANEL.setVisible(true);
        /* ANIMATE IT */
        FadeTransition fade = new FadeTransition(Duration.millis(500), COUNTRY_INFO_PANEL);
        fade.setToValue(1);
        TranslateTransition move = new TranslateTransition(Duration.millis(500), COUNTRY_INFO_PANEL);
        move.setToY(270);
        move.setToX(0);
        ScaleTransition scale = new ScaleTransition(Duration.millis(500), COUNTRY_INFO_PANEL);
        scale.setToX(1);
        scale.setToY(1);
        ParallelTransition parallelTransition = new ParallelTransition();
        parallelTransition.getChildren().addAll(
                fade, move, scale);
        parallelTransition.setCycleCount(1);
        parallelTransition.play();
    }

    /* hide country info panel */
    public void hideCountryInfo() {
        // Mirror of showCountryInfo: the panel fades to 0, slides to y 50 and scales to 0 over 500
        // ms. It is never set invisible here.
        FadeTransition fade = new FadeTransition(Duration.millis(500), COUNTRY_INFO_PANEL);
        fade.setToValue(0);
        TranslateTransition move = new TranslateTransition(Duration.millis(500), COUNTRY_INFO_PANEL);
        move.setToY(50);
        move.setToX(0);
        ScaleTransition scale = new ScaleTransition(Duration.millis(500), COUNTRY_INFO_PANEL);
        scale.setToX(0);
        scale.setToY(0);
        ParallelTransition parallelTransition = new ParallelTransition();
        parallelTransition.getChildren().addAll(
                fade, move, scale);
        parallelTransition.setCycleCount(1);
        parallelTransition.play();
    }

    /* displays the parameter string text in a label and does a fade effect */
    public void fadeLabelText(Label label, String text) {
        // The new text is set only after the 500 ms fade-out finishes, while the label is fully
        // transparent. The label then fades back in over another 500 ms.
        FadeTransition fade = new FadeTransition(Duration.millis(500), label);
        fade.setToValue(0);
        ParallelTransition parallelTransition = new ParallelTransition();
        parallelTransition.getChildren().addAll(
                fade);
        parallelTransition.setCycleCount(1);
        parallelTransition.play();
        parallelTransition.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                label.setText(text);
                FadeTransition fade = new FadeTransition(Duration.millis(500), label);
                fade.setToValue(1);
                ParallelTransition parallelTransition = new ParallelTransition();
                parallelTransition.getChildren().addAll(
                        fade);
                parallelTransition.setCycleCount(1);
                parallelTransition.play();
            }
        });
    }
}
