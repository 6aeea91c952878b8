package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.comboSelektor.ComboSelektor;
import com.stackoverphloo.forecastDayPreview.ForecastDayPreview;
import com.stackoverphloo.thermoMeter.ThermoMeter;
import java.util.Calendar;
import java.util.Locale;
import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.util.Duration;

public class MainScreenController implements Initializable {
    
        @FXML
    Label weather_condition;
    
    @FXML
    Label TEMPERATURE;
    @FXML
    Label TEMPERATURE_FEELS_LIKE;
    @FXML
    Pane WORKING_INDICATOR;
    @FXML
    Label FORECAST_DAY2;
    @FXML
    Label FORECAST_DAY3;
    @FXML
    Label FORECAST_DAY4;
    @FXML
    Label FORECAST_DAY5;
    @FXML
    LineChart<String,Number> FORECAST_CHART;
    XYChart.Series<String,Number> chartSeries1 = new XYChart.Series<>();
    XYChart.Series<String,Number> chartSeries2 = new XYChart.Series<>();
    XYChart.Series<String,Number> chartSeries3 = new XYChart.Series<>();
    XYChart.Series<String,Number> chartSeries4 = new XYChart.Series<>();
    public static int activeCount = 0;
    @FXML
    Label SEL_DAY_LABEL;
    @FXML
    ComboBox<String> COMBO_DATA1;
    @FXML
    ComboBox<String> COMBO_DATA2;
    @FXML
    ComboBox<String> COMBO_DATA3;
    @FXML
    ComboBox<String> COMBO_DATA4;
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
    ComboSelektor COMBO_SELEKTOR;
    @FXML
    ImageView BG_IMG;
    @FXML
    ForecastDayPreview WEEK_PREVIEW;
    
    Label[] labels;
    Pane[] panes;
    Rectangle[] rectangles;
    CircleMeter[] circleMeters;
    ThermoMeter[] thermoMeters;
    private DailyForecast forecast;

    public NavigableImageView cityWidget0 = new NavigableImageView();
    public NavigableImageView cityWidget1 = new NavigableImageView();
    public NavigableImageView cityWidget2 = new NavigableImageView();
    public NavigableImageView cityWidget4 = new NavigableImageView();

    public static final int PANEL_SPAN_B = 17;
    public static final int BASE_HEIGHT = 246;
    public static final int CARD_WIDTH = 130;
    public static final int BAR_HEIGHT = 80;
    

    public final double HIDDEN_OFFSET = -216.0;
    public final double SHOWN_OFFSET = 39.0;
    public final double SLIDE_DISTANCE = 250.0;


        public final double FULL_SCALE = 1.0;
        
 
    /**
     * Holds five city widgets, and loadCityData walks every slot.
     */
    public NavigableImageView[] cities = new NavigableImageView[5];
    public boolean dataLoaded = false;

    private Stage cityWindow = null;
    private Stage settingsStage = null;

    private RotateTransition rotateAnimation = null;
    private FadeTransition fadeAnimation = null;

    public String currentCity = "";
    
        private final Image highTempImage = new Image(getClass().getResource("graphics/high_temp.png").toString());
    private final Image rainImage = new Image(getClass().getResource("graphics/rain.png").toString());
    private final Image snowImage = new Image(getClass().getResource("graphics/snow.png").toString());
    private final Image windImage = new Image(getClass().getResource("graphics/wind.png").toString());
    private final Image sunImage = new Image(getClass().getResource("graphics/sunShine.png").toString());
    private final Image cloudImage = new Image(getClass().getResource("graphics/overCast.png").toString());
    private final Image frostImage = new Image(getClass().getResource("graphics/frost.png").toString());
    private final Image fogImage = new Image(getClass().getResource("graphics/fog.png").toString());
     private final Image thunderImage = new Image(getClass().getResource("graphics/thunder.png").toString());

    /**
     * These flags are static, so every instance shares the chart state and the record of which
     * series are shown.
     */
    private static boolean chartInitialized = false;
    private static boolean isLocked = false;
    private static boolean isDayCycle = false;
    private static boolean isSunUp = false;
    private static boolean isHolidayMode = false;
    

    /**
     * Scales the panel back to full size and removes its highlight. Once the scale finishes, and
     * only if no day is still highlighted, the current conditions are refreshed.
     */
    public void animateForecast(DailyForecast weather_forecast, final  Pane panel){
          ScaleTransition scale = new ScaleTransition(Duration.millis(250), panel);
                scale.setToX(FULL_SCALE);
                scale.setToY(FULL_SCALE);
                scale.play();
                unhighlightDay(panel);
                scale.setOnFinished(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent t) {
                                   if(!hasHighlightedDay()){
                                       
                           // Weather effects change only when the current weather code differs
                           // from currentCity.
                           if (!getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getWeatherCode().equals(currentCity))
                            WeatherEffects.changeWeather(Integer.parseInt(getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getWeatherCode()),false);

                         
                         // The temperature label fades out, gets its new text, then fades back in.
                         // Each fade takes 500 ms.
                         FadeTransition fade = new FadeTransition(Duration.millis(500), TEMPERATURE);
                                                            fade.setToValue(0);
                                                            fade.play();
                                                            
                                                    fade.setOnFinished(new EventHandler<ActionEvent>() {
                                                        @Override
                                                        public void handle(ActionEvent t) {
                                                            TEMPERATURE.setAlignment(Pos.CENTER_LEFT);
                                                            // Temperature unit 0 shows Celsius, and any other
                                                            // value shows Fahrenheit.
                                                            if (MelleRa.settings.temperatureUnit == 0)
                                                            TEMPERATURE.setText( getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getTempC()+ "° C");
                                                        else
                                                            TEMPERATURE.setText(getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getTempF()+ "° F");
                                                                    FadeTransition fade =  new FadeTransition(Duration.millis(500), TEMPERATURE);
                                                            fade.setToValue(1.0);
                                                            fade.play();
                                                            
                                                          // The feels-like label is only faded in here. Its
                                                          // text is not changed.
                                                          FadeTransition fade_feels_like =  new FadeTransition(Duration.millis(500), TEMPERATURE_FEELS_LIKE);
                                                            fade_feels_like.setToValue(1.0);
                                                            fade_feels_like.play();
                                                            
                                                        }
                                                    });
                                                            
                                                            
                                                            
                                                // The condition label follows the same fade-out,
                                                // update and fade-in sequence, with the text
                                                // upper-cased.
                                                FadeTransition fade2 = new FadeTransition(Duration.millis(500), weather_condition);
                                                            fade2.setToValue(0);
                                                            fade2.play();
                                                            
                                                    fade2.setOnFinished(new EventHandler<ActionEvent>() {
                                                        @Override
                                                        public void handle(ActionEvent t) {
                                                            weather_condition.setAlignment(Pos.CENTER_LEFT);
                                                            weather_condition.setText(getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getSpokenWeatherDescription().toUpperCase());                                                           
                                                                    FadeTransition fade =  new FadeTransition(Duration.millis(500), weather_condition);
                                                            fade.setToValue(1.0);
                                                            fade.play();
                                                       }
                                                    });                                    
                                       
                                                            
                                }
                            }
                            
                        });
    }
    
     @FXML
    private void ShowCityINFO(MouseEvent event) {
        showCountryInfo();
    }

    @FXML
    private void HideCityINFO(MouseEvent event) {
        hideCountryInfo();
    }
        
          @FXML
    private void OPEN_SEARCH_FRAME(MouseEvent event) {
      // Only a double-click opens the search window.
      if (event.getClickCount()==2)
          showSearchWindow();
    }
     
    public void closeCityWindow() {
        cityWindow.close();
    }
    
    public void closeSearchWindow() {
        settingsStage.close();
    }
    

 
       /**
        * Valid indices run from 0 up to, but not including, the number of area names for the
        * centre city.
        */
       boolean isValidCity(int selected) {
        NavigableImageView centerCity = getCenterCity();
        return selected >= 0 && selected < centerCity.getLocation().getAreaNames().size();
    }
       
    /**
     * The search runs even when list is null. In that case the results are just not displayed.
     */
    public void fillCityList(String querry,ListView list) {

        NavigableImageView centerCity = getCenterCity();

        if (centerCity != null) {
           
            centerCity.getLocation().setSearchedText(querry);
            centerCity.getLocation().search();
              ObservableList<String> items = FXCollections.observableArrayList();
           
                // Countries, area names, regions and populations are parallel lists, so all four
                // are read at the same index.
                for (int i1 = 0; i1 < centerCity.getLocation().getAreaNames().size(); i1++) {

                    // The region is shown only when it is longer than one character.
                    if (centerCity.getLocation().getRegions().get(i1).length() > 1)
                        items.add("Country: " + centerCity.getLocation().getCountries().get(i1) + "\nArea: " + centerCity.getLocation().getAreaNames().get(i1) + "   " + "Region: " + centerCity.getLocation().getRegions().get(i1) + "   Population: " + centerCity.getLocation().getPopulations().get(i1) + "   ");
                    else
                        items.add("Country: " + centerCity.getLocation().getCountries().get(i1) + "\nArea: " + centerCity.getLocation().getAreaNames().get(i1) + "   Population: " + centerCity.getLocation().getPopulations().get(i1) + "   ");
                }

              if (list!=null) list.setItems(items);
          
        }
    }

    /**
     * The refresh and redraw happen only when the selection resolves to a location.
     */
    public void selectCity(int selection) {

        NavigableImageView centerCity = getCenterCity();
        centerCity.getLocation().setSelectedIndex(selection);

        if (centerCity.getLocation().getLocation() != null) {
            centerCity.getLocation().getLocation().refresh(true);
            centerCity.setSync(false);
            updateCenterCity();
            
            //Load weather effects
            WeatherEffects.fetchWeather();

        }
    }

    /**
     * Picks the first result with the highest population, so ties keep the earlier entry. If the
     * list is empty or every population is 0, index 0 is used.
     */
    public void selectLargestCity() {

        NavigableImageView centerCity = getCenterCity();

        int index = 0;
        int pop = 0;
        for (int i1 = 0; i1 < centerCity.getLocation().getPopulations().size(); i1++) {
            // Each population must parse as an int, or NumberFormatException is thrown.
            if (Integer.parseInt(centerCity.getLocation().getPopulations().get(i1)) > pop) {
                index = i1;
                pop = Integer.parseInt(centerCity.getLocation().getPopulations().get(i1));
            }
        }

        centerCity.getLocation().setSelectedIndex(index);
        if (centerCity.getLocation().getLocation() != null) {
            centerCity.getLocation().getLocation().refresh(true);
            centerCity.setSync(false);
            updateCenterCity();
            //Load weather effects
            WeatherEffects.fetchWeather();

        }

    }
   
    /**
     * Both transitions are created once and reused. The rotation repeats until it is stopped,
     * turning 360 degrees per second at constant speed.
     */
    public void startWorkingIndicator() {

        if (fadeAnimation == null) {
            fadeAnimation = new FadeTransition(Duration.millis(1000), WORKING_INDICATOR);
        }
        if (rotateAnimation == null) {
            rotateAnimation = new RotateTransition(Duration.millis(1000), WORKING_INDICATOR);
        }

        fadeAnimation.setToValue(1.0);
        fadeAnimation.setCycleCount(1);

        rotateAnimation.setFromAngle(0.0);
        rotateAnimation.setToAngle(360.0);
        rotateAnimation.setCycleCount(Animation.INDEFINITE);
        rotateAnimation.setInterpolator(Interpolator.LINEAR);

        // This clears the handler that stopWorkingIndicator installs. Without it, a start that
        // follows a stop would halt the rotation as soon as the fade-in ends.
        fadeAnimation.setOnFinished(null);
        rotateAnimation.play();

        fadeAnimation.play();

    }

    /**
     * Requires startWorkingIndicator to have run first, since both transitions are created there.
     */
    public void stopWorkingIndicator() {

        fadeAnimation.setToValue(0.0);
        fadeAnimation.setCycleCount(1);
        fadeAnimation.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // The rotation stops only after the fade-out finishes, so the indicator keeps
                // turning while it fades.
                rotateAnimation.stop();
            }
        });
        fadeAnimation.play();
    }

    /**
     * Nothing happens, not even the working indicator, when the connection has failed.
     */
    public void loadCityData() {

        if (MelleRa.connectionFailed) {
            return;
        }

        startWorkingIndicator();

        // Cities are refreshed on a background thread with a 1500 ms pause after each one, so five
        // cities take about 7.5 seconds. Every slot in cities must be filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i1 = 0; i1 < cities.length; i1++) {

                    // Only slots with a selected search result (index 0 or higher) are refreshed.
                    if (cities[i1].getLocation().getSelectedIndex() >= 0) {
                        cities[i1].getLocation().getLocation().refresh(false);
                        cities[i1].setSync(false);
                    }
                    pause(1500);
                }
                // Scene changes are posted to the FX thread, because JavaFX nodes must be modified
                // on that thread.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        updateCenterCity();
                        stopWorkingIndicator();
                        //Load weather effects
                      WeatherEffects.fetchWeather();
                       updateChart();
                      
                    }
                });
            }
        }).start();
    }

    /**
     * Lets code running off the FX thread set label text on that thread.
     */
    void setLabelTextLater(final Label lb, final String txt) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                lb.setText(txt);
            }
        });
    }

    public void updateChart() {
        
        chartSeries1.setName(COMBO_DATA1.getSelectionModel().getSelectedItem());
        chartSeries2.setName(COMBO_DATA2.getSelectionModel().getSelectedItem());
        chartSeries3.setName(COMBO_DATA3.getSelectionModel().getSelectedItem());
        chartSeries4.setName(COMBO_DATA4.getSelectionModel().getSelectedItem());
        final NavigableImageView center = getCenterCity();

        // The day's forecast is cached. It is only taken from the centre city when nothing is
        // cached yet.
        if (forecast == null) {
            forecast = getCenterCity().getSelectedDayForecast();
        }

        // With no forecast or no hourly data, the chart, labels and day preview are all left as
        // they were.
        if (forecast == null) {
            return;
        }
        if (forecast.hourly == null || forecast.hourly.isEmpty()) {
            return;
        }
        // The location's time is copied into a new Calendar so that advancing the days below
        // leaves the location's own calendar unchanged.
        Calendar tmp = Calendar.getInstance();
        tmp.setTimeInMillis(center.getLocation().getLocation().getCalendar().getTimeInMillis());

        // Calendar is lenient by default, so stepping past a month end rolls over. For example, 31
        // January plus one gives 1 February.
        tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + 1);
        FORECAST_DAY2.setText(tmp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase());

        tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + 1);
        FORECAST_DAY3.setText(tmp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase());

        tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + 1);
        FORECAST_DAY4.setText(tmp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase());

        tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + 1);
        FORECAST_DAY5.setText(tmp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase());

        String txt = forecast.getDateCalendar().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH) + " " + forecast.getDateCalendar().get(Calendar.DAY_OF_MONTH) + " " + forecast.getDateCalendar().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + forecast.getDateCalendar().get(Calendar.YEAR);
        SEL_DAY_LABEL.setText(txt.toUpperCase());

        animateIcons();
        
        String temperatures = MelleRa.settings.temperatureUnit == 0
                                                  ? (forecast.getMinTempC() + "° C / " + forecast.getMaxTempC() + "° C")
                                                  : (forecast.getMinTempF() + "° F / " + forecast.getMaxTempF() + "° F");
        
        WEEK_PREVIEW.refreshInfo(forecast.getDateCalendar(),temperatures,forecast.getUvIndex(), forecast.getDominantWeatherCode(),forecast.describeWeatherCode(),forecast.getSunrise(),forecast.getSunset(),forecast.getMoonrise(),forecast.getMoonset());
    Number data1 = 0;
        Number data2 = 0;
        Number data3 = 0;
        Number data4 = 0;

        // The first call creates the data points. Later calls overwrite points by index, so the
        // hourly count must not exceed the number of points created on that first pass.
        if (FORECAST_CHART.getData().size() == 0) {
            // The loop bound is the first day's hourly count, but values are read from the
            // selected day. The selected day must therefore have at least that many hourly
            // entries.
            for (int i1 = 0; i1 < center.getLocation().getLocation().getForecast().getFirstDayForecast().hourly.size(); i1++) {

                data1 = forecast.getHourlyValue(i1, COMBO_DATA1.getSelectionModel().getSelectedIndex());
                data2 = forecast.getHourlyValue(i1, COMBO_DATA2.getSelectionModel().getSelectedIndex());
                data3 = forecast.getHourlyValue(i1, COMBO_DATA3.getSelectionModel().getSelectedIndex());
                data4 = forecast.getHourlyValue(i1, COMBO_DATA4.getSelectionModel().getSelectedIndex());

                // Hour strings such as "300" or "1500" become "03:00" and "15:00"
                String time = forecast.hourly.get(i1).time.replace("00", ":00");
                // The first replace turns "1000" into "1:000", because the scan resumes after the
                // first "00" match. This line repairs it: "1:000" becomes "10:00", and "2000" goes
                // "2:000" then "20:00". "1500" is already "15:00" and has no ":000".
                time = time.replace(":000", "0:00");

                // Single-digit hours come out four characters long, for example "300" becomes
                // "3:00", so they are padded to "03:00".
                if (time.length() < 5) {
                    time = "0" + time;
                }

                // An input made only of zeros, such as "0", has no "00" to replace. It only
                // reaches "00" after the padding above, so it is forced to "00:00" here.
                if (time.replace("0", "").length() == 0) {
                    time = "00:00";
                }

                labels[i1].setText(time);

                chartSeries1.getData().add(new XYChart.Data(time, data1));
                chartSeries2.getData().add(new XYChart.Data(time, data2));
                chartSeries3.getData().add(new XYChart.Data(time, data3));
                chartSeries4.getData().add(new XYChart.Data(time, data4));

            }
        } else {

        // In-place updates run off the FX thread, so the label text goes through
        // setLabelTextLater.
        new Thread(new Runnable() {
        @Override
        public void run() {
        
            Number data1 = 0;
        Number data2 = 0;
        Number data3 = 0;
        Number data4 = 0;

            for (int i1 = 0; i1 < center.getLocation().getLocation().getForecast().getFirstDayForecast().hourly.size(); i1++) {

                data1 = forecast.getHourlyValue(i1, COMBO_DATA1.getSelectionModel().getSelectedIndex());
                data2 = forecast.getHourlyValue(i1, COMBO_DATA2.getSelectionModel().getSelectedIndex());
                data3 = forecast.getHourlyValue(i1, COMBO_DATA3.getSelectionModel().getSelectedIndex());
                data4 = forecast.getHourlyValue(i1, COMBO_DATA4.getSelectionModel().getSelectedIndex());
             

                String time = forecast.hourly.get(i1).time.replace("00", ":00");
                time = time.replace(":000", "0:00");

                if (time.length() < 5) {
                    time = "0" + time;
                }

                if (time.replace("0", "").length() == 0) {
                    time = "00:00";
                }

                setLabelTextLater(labels[i1], time);

                chartSeries1.getData().get(i1).setXValue(time);
                chartSeries1.getData().get(i1).setYValue(data1);

                chartSeries2.getData().get(i1).setXValue(time);
                chartSeries2.getData().get(i1).setYValue(data2);

                chartSeries3.getData().get(i1).setXValue(time);
                chartSeries3.getData().get(i1).setYValue(data3);

                chartSeries4.getData().get(i1).setXValue(time);
                chartSeries4.getData().get(i1).setYValue(data4);

                    }

            }
       }).start();
            
        }

        // This runs once for the whole class, because the flag is static. All four series are
        // added and their flags set true, so the checks below then remove every series whose combo
        // selection is index 0.
        if (!chartInitialized) {
            FORECAST_CHART.getData().addAll(chartSeries1, chartSeries2, chartSeries3, chartSeries4);
             // Hover menus are attached only to the points created on the first pass. Later calls
             // reuse those same points.
             for (int i1 = 0; i1 < chartSeries1.getData().size(); i1++) {
                installHoverMenu(chartSeries1.getData().get(i1), chartSeries1);
                installHoverMenu(chartSeries2.getData().get(i1), chartSeries2);
                installHoverMenu(chartSeries3.getData().get(i1), chartSeries3);
                installHoverMenu(chartSeries4.getData().get(i1), chartSeries4);
             }
            FORECAST_CHART.getStylesheets().add("resources/css/chart.css");
            chartInitialized = true;
            isLocked = true;
            isDayCycle = true;
            isSunUp = true;
            isHolidayMode = true;
            
        }

        // Index 0 in a data combo means the series is hidden. Each flag records whether its series
        // is currently in the chart. The add check runs before the remove check, so a series just
        // added with a non-zero index is not removed again.
        if (!isLocked) {
            if (COMBO_DATA1.getSelectionModel().getSelectedIndex() != 0) {
                isLocked = true;
                FORECAST_CHART.getData().add(chartSeries1);
            }
        }
        if (isLocked) {
            if (COMBO_DATA1.getSelectionModel().getSelectedIndex() == 0) {
                isLocked = false;
                FORECAST_CHART.getData().remove(chartSeries1);
            }
        }

        if (!isDayCycle) {
            if (COMBO_DATA2.getSelectionModel().getSelectedIndex() != 0) {
                isDayCycle = true;
                FORECAST_CHART.getData().add(chartSeries2);
            }
        }
        if (isDayCycle) {
            if (COMBO_DATA2.getSelectionModel().getSelectedIndex() == 0) {
                isDayCycle = false;
                FORECAST_CHART.getData().remove(chartSeries2);
            }
        }

        if (!isSunUp) {
            if (COMBO_DATA3.getSelectionModel().getSelectedIndex() != 0) {
                isSunUp = true;
                FORECAST_CHART.getData().add(chartSeries3);
            }
        }
        if (isSunUp) {
            if (COMBO_DATA3.getSelectionModel().getSelectedIndex() == 0) {
                isSunUp = false;
                FORECAST_CHART.getData().remove(chartSeries3);
            }
        }

        if (!isHolidayMode) {
            if (COMBO_DATA4.getSelectionModel().getSelectedIndex() != 0) {
                isHolidayMode = true;
                FORECAST_CHART.getData().add(chartSeries4);
            }
        }
        if (isHolidayMode) {
            if (COMBO_DATA4.getSelectionModel().getSelectedIndex() == 0) {
                isHolidayMode = false;
                FORECAST_CHART.getData().remove(chartSeries4);
            }
        }

    }

    
  
/**
 * Shows one percentage per hour on the eight meters. Hours past the eighth are read but not
 * displayed.
 */
public void updateMeters(){
    
    // If the centre city has no selected day either, forecast stays null here.
    if (forecast == null) {
            forecast = getCenterCity().getSelectedDayForecast();
        }

 for (int i1 = 0; i1 < forecast.hourly.size(); i1++) {
       int percent = 0;
     
     // Selector index 0 to 8 picks the chance field and its background image. Any other index
     // leaves percent at 0 and the image unchanged.
     switch (COMBO_SELEKTOR.getSelected_index()){
         case 0:
             // Integer.parseInt throws NumberFormatException when the chance text is not a plain
             // integer.
             percent = Integer.parseInt(forecast.hourly.get(i1).rainChance);
             BG_IMG.setImage(rainImage);
             break;
         case 1:
             percent = Integer.parseInt(forecast.hourly.get(i1).snowChance);
              BG_IMG.setImage(snowImage);
             break;
         case 2:
             percent = Integer.parseInt(forecast.hourly.get(i1).windChance);
             BG_IMG.setImage(windImage);
             break;
         case 3:
             percent = Integer.parseInt(forecast.hourly.get(i1).highTempChance);
              BG_IMG.setImage(highTempImage);
             break;
         case 4:
             percent = Integer.parseInt(forecast.hourly.get(i1).sunshineChance);
              BG_IMG.setImage(sunImage);
             break;
         case 5:
             percent = Integer.parseInt(forecast.hourly.get(i1).overcastChance);
              BG_IMG.setImage(cloudImage);
             break;
         case 6:
             percent = Integer.parseInt(forecast.hourly.get(i1).frostChance);
              BG_IMG.setImage(frostImage);
             break;
         case 7:
             percent = Integer.parseInt(forecast.hourly.get(i1).fogChance);
              BG_IMG.setImage(fogImage);
             break;
         case 8:
             percent = Integer.parseInt(forecast.hourly.get(i1).thunderChance);
              BG_IMG.setImage(thunderImage);
             break;
         default:
             break;
     
        }
     switch (i1) {
                    case 0:
                      
                        PERCENT_METER1.setPercent(percent);  
                        
                            break;
                    case 1:
                    
                        PERCENT_METER2.setPercent(percent);
                        
                           break;
                    case 2:
                        PERCENT_METER3.setPercent(percent);
                            break;
                    case 3:
                      
                        PERCENT_METER4.setPercent(percent);
                            break;
                    case 4:
                       
                        PERCENT_METER5.setPercent(percent);
                            break;
                    case 5:
                       
                        PERCENT_METER6.setPercent(percent);
                        
                            break;
                    case 6:
                      
                        PERCENT_METER7.setPercent(percent);
                            break;
                    case 7:
                      
                        PERCENT_METER8.setPercent(percent);
                            break;

                    default:
                            break;
                }
}
    
}

    

    
}
