package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.menuBar.MenuBar;
import com.stackoverphloo.thermoMeter.ThermoMeter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.Timeline;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

import javax.imageio.ImageIO;

public class MainScreenController implements Initializable {

    @FXML
    Label AM_PM;
    @FXML
    Label DATE_LABEL;

    //data series for the chart
    XYChart.Series chartSeries1 = new XYChart.Series();
    XYChart.Series chartSeries2 = new XYChart.Series();
    XYChart.Series chartSeries3 = new XYChart.Series();
    XYChart.Series chartSeries4 = new XYChart.Series();

    public static int activeCount = 0;

    //Hourly forecast icons
    @FXML
    ImageView ICON_HOUR0;
    @FXML
    ImageView ICON_HOUR1;
    @FXML
    ImageView ICON_HOUR2;
    @FXML
    ImageView ICON_HOUR3;
    @FXML
    ImageView ICON_HOUR4;
    @FXML
    ImageView ICON_HOUR5;
    @FXML
    ImageView ICON_HOUR6;
    @FXML
    ImageView ICON_HOUR7;

    @FXML
    MenuBar MENU_BAR;
    Label[] labels;
    Pane[] panes;
    Rectangle[] rectangles;
    CircleMeter[] circleMeters;
    ThermoMeter[] thermoMeters;
    private DailyForecast forecast;
    public NavigableImageView cityWidget0 = new NavigableImageView();
    public NavigableImageView cityWidget1 = new NavigableImageView();
    public NavigableImageView cityWidget2 = new NavigableImageView();
    public NavigableImageView cityWidget3 = new NavigableImageView();
    public NavigableImageView cityWidget4 = new NavigableImageView();

    public static final int BASE_HEIGHT = 246;
    public final double HIDDEN_OFFSET = -216.0;
    public final double HALF_SCALE = 0.5;
    public final double QUARTER_SCALE2 = 0.25;

    /**
     * The arguments give the corners in the order upper-left, upper-right, lower-right,
     * lower-left. The right edge spans 75 to 671, shorter than the left edge's 0 to 746, so the
     * image appears to recede to the right.
     */
    public final PerspectiveTransform effectTransform0 = new PerspectiveTransform(0,
            0,
            305,
            75,
            305,
            671,
            0,
            746);

    public NavigableImageView[] cities = new NavigableImageView[5];

    public boolean dataLoaded = false;
    private String amPm = "";

    /**
     * Runs in two phases. The panes first shrink, fade out and tilt while the rectangles collapse
     * and the meters lift. When that finishes, the icons and meters are updated while hidden, and
     * every change is reversed.
     */
    private void animateIcons() {
        ParallelTransition seq = new ParallelTransition();
        // The rectangles, circleMeters and thermoMeters arrays must have at least as many entries
        // as panes.
        for (int i = 0; i < panes.length; i++) {
            ParallelTransition group = new ParallelTransition();
            ScaleTransition scale = new ScaleTransition(Duration.millis(250), panes[i]);
            scale.setToX(0.9);
            scale.setToY(0.9);

            FadeTransition fade = new FadeTransition(Duration.millis(250), panes[i]);

            fade.setToValue(0);

            RotateTransition rotate = new RotateTransition(Duration.millis(250), panes[i]);

            rotate.setToAngle(20);

            // Odd-indexed items lift further, 195 against 100, matching their taller rectangles
            // restored below.
            int moveDown = i % 2 == 0 ? 100 : 195;
            int moveDown2 = i % 2 == 0 ? 100 : 195;
            Timeline recTimeline = new Timeline(
                    new KeyFrame(new Duration(250),
                            new KeyValue(rectangles[i].heightProperty(), 0)));

            TranslateTransition move = new TranslateTransition(Duration.millis(250), circleMeters[i]);
            move.setToY(-moveDown);

            TranslateTransition move2 = new TranslateTransition(Duration.millis(250), thermoMeters[i]);
            move2.setToY(-moveDown2);

            group.getChildren().addAll(scale, fade, rotate, recTimeline, move, move2);
            // Staggers each item by 100 ms, so the last of n items starts (n - 1) * 100 ms after
            // the first.
            group.setDelay(Duration.millis(i * 100));

            seq.getChildren().add(group);

        }
        seq.play();

        seq.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                ICON_HOUR0.setImage(WeatherIcons.getWeatherImage(forecast, 0));
                ICON_HOUR1.setImage(WeatherIcons.getWeatherImage(forecast, 1));
                ICON_HOUR2.setImage(WeatherIcons.getWeatherImage(forecast, 2));
                ICON_HOUR3.setImage(WeatherIcons.getWeatherImage(forecast, 3));
                ICON_HOUR4.setImage(WeatherIcons.getWeatherImage(forecast, 4));
                ICON_HOUR5.setImage(WeatherIcons.getWeatherImage(forecast, 5));
                ICON_HOUR6.setImage(WeatherIcons.getWeatherImage(forecast, 6));
                ICON_HOUR7.setImage(WeatherIcons.getWeatherImage(forecast, 7));
                // Only the meter kind belonging to the selected menu entry is refreshed: 2 for
                // circle meters, 1 for thermometers.
                if (MENU_BAR.getSelectedIndexMenu() == 2) {
                    updateMeters();
                }
                if (MENU_BAR.getSelectedIndexMenu() == 1) {
                    updateThermometers();
                }
                ParallelTransition seq = new ParallelTransition();
                for (int i = 0; i < panes.length; i++) {
                    ParallelTransition group = new ParallelTransition();
                    ScaleTransition scale = new ScaleTransition(Duration.millis(250), panes[i]);

                    scale.setToX(1);
                    scale.setToY(1);

                    FadeTransition fade = new FadeTransition(Duration.millis(250), panes[i]);

                    fade.setToValue(1);

                    RotateTransition rotate = new RotateTransition(Duration.millis(250), panes[i]);

                    rotate.setToAngle(0);
                    // Restores the heights collapsed to 0 in the first phase: 76 for even items
                    // and 173 for odd ones.
                    int recSize = i % 2 == 0 ? 76 : 173;
                    Timeline recTimeline = new Timeline(new KeyFrame(new Duration(250), new KeyValue(rectangles[i].heightProperty(), recSize)));

                    TranslateTransition move = new TranslateTransition(Duration.millis(250), circleMeters[i]);
                    move.setToY(0);

                    TranslateTransition move2 = new TranslateTransition(Duration.millis(250), thermoMeters[i]);
                    move2.setToY(0);

                    group.getChildren().addAll(scale, fade, rotate, recTimeline, move, move2);
                    group.setDelay(Duration.millis(i * 100));

                    seq.getChildren().add(group);

                }
                seq.play();
            }
        });

    }

    /*
     * Background task that spins the clock hands, moves them to the center
     * city's current time and then keeps them, the AM/PM label and the date
     * label in sync with that time until cancelled.
     */
    public class ClockTask extends Task<Void> {

        /*
         * Angles of the clock hands. IntegerProperty is simply an integer
         * whose change events can be listened to.
         */
        IntegerProperty secondsProperty = new SimpleIntegerProperty(0);
        IntegerProperty minutesProperty = new SimpleIntegerProperty(0);
        IntegerProperty hoursProperty = new SimpleIntegerProperty(0);
        int spinAngle = 0;
        int secondsShown = 0, minutesShown = 0, hoursShown = 0;
        double secondsAngle, minutesAngle, hoursAngle;
        double secondsAngleLive = 0;

        /*
         * A getter for the secondsProperty, such that we can attach a listener
         * to the seconds property.
         */
        public IntegerProperty getSecondsProperty() {
            return secondsProperty;
        }

        /*
         * A getter for the minutesProperty, such that we can attach a listener
         * to the minutes property.
         */
        public IntegerProperty getMinutesProperty() {
            return minutesProperty;
        }

        /*
         * A getter for the hoursProperty, such that we can attach a listener
         * to the hours property.
         */
        public IntegerProperty getHoursProperty() {
            return hoursProperty;
        }

        /*
         * Spins the hands three times, advances them step by step to the
         * current time, then updates them every 100 ms.
         * @return null when cancelled
         */
        protected Void runClock() throws Exception {
            double sec = 1;
            double min = 1;
            double hour = 1;
            // This stays true during the spin and catch-up, and is cleared once the clock switches
            // to live updates.
            dataLoaded = true;
            NavigableImageView centerCity = getCenterCity();
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    AM_PM.setText(amPm);
                    // Falls back to the shared calendar when the center city's location chain
                    // cannot supply a calendar.
                    try {
                        DATE_LABEL.setText(DayNameFormatter.formatDate(centerCity.getLocation().getLocation().getCalendar(), MelleRa.settings.dateFormat, " ").toUpperCase());
                    } catch (Exception e) {
                        DATE_LABEL.setText(DayNameFormatter.formatDate(MelleRa.calendar, MelleRa.settings.dateFormat, " ").toUpperCase());
                    }
                }
            });
            // When the center city has no usable calendar, the shared application calendar drives
            // the hands instead.
            try {
                sec = centerCity.getLocation().getLocation().getCalendar().get(Calendar.SECOND);
                min = centerCity.getLocation().getLocation().getCalendar().get(Calendar.MINUTE);
                hour = centerCity.getLocation().getLocation().getCalendar().get(Calendar.HOUR);
            } catch (Exception e) {
                sec = MelleRa.calendar.get(Calendar.SECOND);
                min = MelleRa.calendar.get(Calendar.MINUTE);
                hour = MelleRa.calendar.get(Calendar.HOUR);
            }
            secondsAngle = sec * 360 / 60;
            minutesAngle = min * 360 / 60;
            // Calendar.HOUR runs 0 to 11, and each hour is 5 minute marks plus a share of the
            // current hour, at 6 degrees per mark. For example, 3:30 gives (15 + 2.5) * 6 = 105
            // degrees.
            hoursAngle = (hour * 5 + min * 5 / 60) * 360 / 60;
            for (int j = 0; j < 3; j++) {
                // One turn is 360 / 18 = 20 steps of 22 ms, about 440 ms, so the three turns take
                // roughly 1.3 s.
                for (spinAngle = 0; spinAngle < 360; spinAngle += 18) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // This runnable reads the field spinAngle when it runs on the FX
                            // thread, not when it is queued, so it shows whatever value the loop
                            // has reached by then.
                            secondsProperty.setValue(spinAngle);
                            minutesProperty.setValue(spinAngle);
                            hoursProperty.setValue(spinAngle);
                        }
                    });
                    /*
                     * Short pause between spin steps.
                     */
                    MainScreenController.pause(22);
                    if (isCancelled()) {
                        break;
                    }
                }
                // The inner break only leaves the spin of one turn; this second check also stops
                // the remaining turns.
                if (isCancelled()) {
                    break;
                }
            }
            // Each pass moves every hand that is still short of its target by one degree. The int
            // counters stop at the first whole degree at or above a fractional target.
            while (secondsShown < secondsAngle || minutesShown < minutesAngle || hoursShown < hoursAngle) {
                if (secondsShown < secondsAngle) {
                    secondsShown++;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // As with the spin, secondsShown is read when the runnable runs, not
                            // when it is posted.
                            secondsProperty.setValue(secondsShown);
                        }
                    });
                }
                if (minutesShown < minutesAngle) {
                    minutesShown++;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            minutesProperty.setValue(minutesShown);
                        }
                    });
                }
                if (hoursShown < hoursAngle) {
                    hoursShown++;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            hoursProperty.setValue(hoursShown);
                        }
                    });
                }
                // Once the second hand has caught up, it follows the live seconds while the minute
                // and hour hands keep advancing.
                if (secondsShown >= secondsAngle) {
                    try {
                        sec = centerCity.getLocation().getLocation().getCalendar().get(Calendar.SECOND);
                    } catch (Exception e) {
                        sec = MelleRa.calendar.get(Calendar.SECOND);
                    }
                    secondsAngleLive = sec * 360 / 60;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            secondsProperty.setValue(secondsAngleLive);
                        }
                    });
                }
                // The pause shrinks as the largest remaining gap grows. A gap of 10 degrees waits
                // 1000 / 10 / 2 = 50 ms, and a gap of 300 waits 1000 / 300 / 2 = 1 ms with integer
                // division. Gaps never exceed 360, so the pause stays at least 1 ms.
                int max = (int) Math.max((secondsAngle - secondsShown), (minutesAngle - minutesShown));
                max = (int) Math.max(max, (hoursAngle - hoursShown));
                // A fractional gap below 1 truncates to 0, and this guard keeps the division below
                // from dividing by zero.
                if (max == 0) {
                    max = 1;
                }
                MainScreenController.pause(1000 / max / 2);
                if (isCancelled()) {
                    break;
                }
            }
            dataLoaded = false;
            // This loop runs until the task is cancelled, refreshing the hands, the AM/PM text and
            // the date every 100 ms.
            while (!isCancelled()) {
                try {
                    sec = centerCity.getLocation().getLocation().getCalendar().get(Calendar.SECOND);
                    min = centerCity.getLocation().getLocation().getCalendar().get(Calendar.MINUTE);
                    hour = centerCity.getLocation().getLocation().getCalendar().get(Calendar.HOUR);
                    // A value of 0 for Calendar.AM_PM is the morning half of the day.
                    if (centerCity.getLocation().getLocation().getCalendar().get(Calendar.AM_PM) == 0) {
                        amPm = "AM";
                    } else {
                        amPm = "PM";
                    }
                } catch (Exception e) {
                    sec = MelleRa.calendar.get(Calendar.SECOND);
                    min = MelleRa.calendar.get(Calendar.MINUTE);
                    hour = MelleRa.calendar.get(Calendar.HOUR);
                    if (MelleRa.calendar.get(Calendar.AM_PM) == 0) {
                        amPm = "AM";
                    } else {
                        amPm = "PM";
                    }
                }
                secondsAngle = sec * 360 / 60;
                minutesAngle = min * 360 / 60;
                hoursAngle = (hour * 5 + min * 5 / 60) * 360 / 60;
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        secondsProperty.setValue(secondsAngle);
                        minutesProperty.setValue(minutesAngle);
                        hoursProperty.setValue(hoursAngle);
                        AM_PM.setText(amPm);
                        try {
                            DATE_LABEL.setText(DayNameFormatter.formatDate(centerCity.getLocation().getLocation().getCalendar(), MelleRa.settings.dateFormat, " ").toUpperCase());
                        } catch (Exception e) {
                            DATE_LABEL.setText(DayNameFormatter.formatDate(MelleRa.calendar, MelleRa.settings.dateFormat, " ").toUpperCase());
                        }
                    }
                });
                pause(100);
            }
            return null;
        }

        @Override
        protected Void call() throws Exception {
            return runClock();
        }
    }

    /**
     * Runs in the background and advances the shared calendar and the
     * calendars of all cities.
     */
    public class TimeAdvancer implements Runnable {

        /**
         * Value in milliseconds used for each cycle forward in
         * time.<br>Reference 1 hour = 3600000 ms and one day = 86400000 ms
         */
        private int stepMillis = 10 * 10;

        @Override
        public void run() {
            int i;
            while (true) {
                // Each cycle adds stepMillis to the shared calendar and to every city calendar,
                // then sleeps for the same amount. This keeps the calendars advancing at about
                // wall-clock pace.
                MelleRa.calendar.setTimeInMillis(MelleRa.calendar.getTimeInMillis() + stepMillis);
                for (i = 0; i < cities.length; i++) {
                    try {
                        // Cities without location data throw here and are skipped, so the
                        // remaining cities still advance.
                        cities[i].getLocation().getLocation().getCalendar().setTimeInMillis(cities[i].getLocation().getLocation().getCalendar().getTimeInMillis() + stepMillis);

                    } catch (NullPointerException | IndexOutOfBoundsException npe) {
                        //cities without location data are skipped
                    }
                }
                pause(stepMillis);
            }
        }
    }

    /**
     * Returns true only strictly between sunrise and sunset, so the exact sunrise or sunset
     * instant counts as not daylight.
     */
    public boolean isDaylight() {
        NavigableImageView center = getCenterCity();
        Calendar current = center.getLocation().getLocation().getCalendar();
        boolean daylight = current.after(center.getLeftView().getSunrise()) && current.before(center.getLeftView().getSunset());
        return daylight;
    }

    public String getCoordinates() {
        return formatCoordinates(getCenterCity());
    }

    /**
     * Produces latitude and longitude joined by an asterisk.
     */
    public String formatCoordinates(NavigableImageView location) {
        String rez = "";
        rez = location.getLeftView().getLatitude() + "*" + location.getLeftView().getLongitude();
        return rez;
    }

    /**
     * Saves the city widgets, window position, settings and saved locations.
     */
    public void saveData() {
        if (MelleRa.fullVersion) {
            try {
                // The path is built with a backslash separator.
                FileOutputStream fout = new FileOutputStream(MelleRa.dataDirectory.getAbsolutePath() + "\\" + "savedData.dat");
                try (ObjectOutputStream oos = new ObjectOutputStream(fout)) {
                    //City widgets
                    oos.writeObject(cityWidget0.getLocation());
                    oos.writeObject(cityWidget1.getLocation());
                    oos.writeObject(cityWidget2.getLocation());
                    oos.writeObject(cityWidget3.getLocation());
                    oos.writeObject(cityWidget4.getLocation());
                    
                    oos.writeObject(cityWidget0.getCurrentPosition());
                    oos.writeObject(cityWidget1.getCurrentPosition());
                    oos.writeObject(cityWidget2.getCurrentPosition());
                    oos.writeObject(cityWidget3.getCurrentPosition());
                    oos.writeObject(cityWidget4.getCurrentPosition());

                    // Images go to separate PNG files named im0 to im4, without a file extension,
                    // beside the data file.
                    ImageIO.write(SwingFXUtils.fromFXImage(cityWidget0.getImage(), null), "png", new File(MelleRa.dataDirectory.getAbsolutePath() + "\\" + "im0"));
                    ImageIO.write(SwingFXUtils.fromFXImage(cityWidget1.getImage(), null), "png", new File(MelleRa.dataDirectory.getAbsolutePath() + "\\" + "im1"));
                    ImageIO.write(SwingFXUtils.fromFXImage(cityWidget2.getImage(), null), "png", new File(MelleRa.dataDirectory.getAbsolutePath() + "\\" + "im2"));
                    ImageIO.write(SwingFXUtils.fromFXImage(cityWidget3.getImage(), null), "png", new File(MelleRa.dataDirectory.getAbsolutePath() + "\\" + "im3"));
                    ImageIO.write(SwingFXUtils.fromFXImage(cityWidget4.getImage(), null), "png", new File(MelleRa.dataDirectory.getAbsolutePath() + "\\" + "im4"));
                    
                    // These values are primitive doubles, so they are boxed and written as Double
                    // objects.
                    oos.writeObject(cityWidget0.getTranslateX());
                    oos.writeObject(cityWidget0.getTranslateY());
                    oos.writeObject(cityWidget1.getTranslateX());
                    oos.writeObject(cityWidget1.getTranslateY());
                    oos.writeObject(cityWidget2.getTranslateX());
                    oos.writeObject(cityWidget2.getTranslateY());
                    oos.writeObject(cityWidget3.getTranslateX());
                    oos.writeObject(cityWidget3.getTranslateY());
                    oos.writeObject(cityWidget4.getTranslateX());
                    oos.writeObject(cityWidget4.getTranslateY());
                    
                    oos.writeObject(cityWidget0.getScaleX());
                    oos.writeObject(cityWidget0.getScaleY());
                    oos.writeObject(cityWidget1.getScaleX());
                    oos.writeObject(cityWidget1.getScaleY());
                    oos.writeObject(cityWidget2.getScaleX());
                    oos.writeObject(cityWidget2.getScaleY());
                    oos.writeObject(cityWidget3.getScaleX());
                    oos.writeObject(cityWidget3.getScaleY());
                    oos.writeObject(cityWidget4.getScaleX());
                    oos.writeObject(cityWidget4.getScaleY());

                    //Stage position
                    oos.writeObject(MelleRa.primaryStage.getX());
                    oos.writeObject(MelleRa.primaryStage.getY());
                    oos.writeObject(MelleRa.settings);

                    oos.writeObject(cityWidget0.getHome());
                    oos.writeObject(cityWidget1.getHome());
                    oos.writeObject(cityWidget2.getHome());
                    oos.writeObject(cityWidget3.getHome());
                    oos.writeObject(cityWidget4.getHome());


                    //Saved locations
                    for (int i = 0; i < MelleRa.savedLocations.size(); i++) {
                        oos.writeObject(((SavedLocation) MelleRa.savedLocations.get(i)).getName());
                        oos.writeObject(((SavedLocation) MelleRa.savedLocations.get(i)).getCountry());
                        oos.writeObject(((SavedLocation) MelleRa.savedLocations.get(i)).getRegion());
                        oos.writeObject(((SavedLocation) MelleRa.savedLocations.get(i)).getLatitude());
                        oos.writeObject(((SavedLocation) MelleRa.savedLocations.get(i)).getLongitude());
                        oos.writeObject(((SavedLocation) MelleRa.savedLocations.get(i)).getTimeZone());
                    }
                }  
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            MelleRa.speak("Changes and preferences are not saved in demo version!");
        }
    }
}
