/*
 * Drives a JavaFX weather widget in which five NavigableImageView cards rotate through five fixed
 * slots. The card at position 2 is the center city, and its forecast fills the labels, the five
 * day cards, the more-info panel, the hourly chart, the percent meters and the thermometers.
 * initialize waits two seconds off the FX thread, then setupUi wires the handlers, starts the
 * clock and time threads, restores saved state through loadPreferences, reads the license state
 * and starts a periodic refresh thread. The fields forecast and selectedIndex hold the chosen day
 * that updateChart, updateMeters and updateThermometers read. The clock, load and scroll threads
 * post their scene changes through Platform.runLater, and saveData and loadPreferences must keep
 * one stream order.
 */
package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.circlebutton.CircleButton;
import com.stackoverphloo.comboSelektor.ComboSelektor;
import com.stackoverphloo.confirmbutton.ConfirmButton;
import com.stackoverphloo.forecastDayPreview.ForecastDayPreview;
import com.stackoverphloo.menuBar.MenuBar;
import com.stackoverphloo.thermoMeter.ThermoMeter;
import java.awt.Desktop;
import java.awt.MouseInfo;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.Timeline;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.application.Preloader;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Point3D;
import javafx.geometry.Pos;
import javafx.scene.CacheHint;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Rotate;
import javafx.scene.web.WebEngine;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import org.apache.commons.io.FileUtils;

/**
 * FXML Controller class
 * Controller for the Elements of Nature main screen.
 * Controller for the main screen. It handles the hover fades on the buttons, the five forecast-day
 * cards, the more-info panel and the activation window.
 * Controller for the main screen: turns five city images through five fixed slots, plays the
 * transition clouds, fills eight thermometers from the forecast and lays out the shortcut column.
 * Controller for the main screen. It opens the settings and search windows and fills the settings
 * form from MelleRa.settings.
 */
public class MainScreenController implements Initializable {

    //Declarations
    //----------------------------------------------------------------------------------------------
    /*
     * Weather data controlls
     */
    @FXML Rectangle secondHand;               // Second hand's rectangle
    @FXML Rectangle hourHand;                 // Hour hand's rectangle
    @FXML Rectangle minuteHand;               // Minute hand's rectangle
    
    @FXML
    ImageView IMGclockCenter;

    @FXML
    ImageView IMG_clk;
    //weather widget
    @FXML
    Pane WIDGET1;
    
    /**
     * Dragging this pane moves the main window while settings.moveable is on. Its layout position
     * is also the origin at which every city card is placed in setupCityWidgets, before translate
     * values move each card into its slot.
     */
    @FXML
    Pane Shape_transform;
    
    /**
     * The five city cards are added to this pane as extra children at startup. applyCacheSettings
     * sets its scale and opacity from widgetScale and widgetOpacity, so both settings act on the
     * whole widget together with the cards.
     */
    @FXML
    AnchorPane ROOT_ANCHOR_PANE;
    
    @FXML
    Label City_label;
    // LABELS
    @FXML
    Label weather_condition;
    
    /**
     * COUNTRY_INFO_PANEL starts at opacity 0 in setupUi. The hover handlers ShowCityINFO and
     * HideCityINFO fade, move and scale it in and out through showCountryInfo and hideCountryInfo.
     */
    @FXML
    Pane SEARCH_PANEL,COUNTRY_INFO_PANEL;
    
    @FXML
    Label COUNTRY_INFO;
    @FXML
    Label PEOPLE_INFO;
    @FXML
    Label POSITION_INFO;
    @FXML
    Label AM_PM;
    /**
     * Shows the current temperature normally. While a day card is hovered it shows that day's
     * minimum and maximum instead, and animateForecast puts the current value back when the
     * pointer leaves every card.
     */
    @FXML
    Label TEMPERATURE;
    /**
     * Faded to 0 while a day card shows its range, and faded back by animateForecast. Only
     * populateCurrent writes its text, so refreshView leaves the previous feels-like value in
     * place.
     */
    @FXML
    Label TEMPERATURE_FEELS_LIKE;
    @FXML
    Label DATE_LABEL;

    // PANES
    @FXML
    Pane DAY1_PANE;
    @FXML
    Rectangle DAY1;
    /**
     * Each day card's icon, day-name label and temperature label are filled together, either
     * immediately by refreshView or after a flip by animateDay, from the matching day of the
     * center city's forecast.
     */
    @FXML
    ImageView W_ICON_DAY1;
    @FXML
    Label LABEL_DAY1;
    @FXML
    Label TEMP_DAY1;
    @FXML Label OFFLINE_LABEL;           // Label that shows if the application is offline
    @FXML Label INFO_LABEL;              // Label that hows if the user is using full version
    
    @FXML
    Pane DAY2_PANE;
    @FXML
    Rectangle DAY2;
    @FXML
    ImageView W_ICON_DAY2;
    @FXML
    Label LABEL_DAY2;
    @FXML
    Label TEMP_DAY2;
    
    
    @FXML
    Pane DAY3_PANE;
    @FXML
    Rectangle DAY3;
    @FXML
    ImageView W_ICON_DAY3;
    @FXML
    Label LABEL_DAY3;
    @FXML
    Label TEMP_DAY3;
    
    @FXML
    Pane DAY4_PANE;
    @FXML
    Rectangle DAY4;
    @FXML
    ImageView W_ICON_DAY4;
    @FXML
    Label LABEL_DAY4;
    @FXML
    Label TEMP_DAY4;
    
    @FXML
    Pane DAY5_PANE;
    @FXML
    Rectangle DAY5;
    @FXML
    ImageView W_ICON_DAY5;
    @FXML
    Label LABEL_DAY5;
    @FXML
    Label TEMP_DAY5;

    /**
     * The four TRANSITION_CLOUD views must sit directly inside an AnchorPane, because
     * animateTransitionClouds casts their parent to AnchorPane in order to restack them on top
     * before each sweep.
     */
    @FXML
    ImageView WHITE_CLOUD1
            ,WHITE_CLOUD2
            ,WHITE_CLOUD3
            ,WHITE_CLOUD4,
            
            TRANSITION_CLOUD1,
            TRANSITION_CLOUD2,
            TRANSITION_CLOUD3,
            TRANSITION_CLOUD4;

    @FXML
    ImageView  FOG1,FOG2,FOG3;

    @FXML
    ImageView  SUN_RAY4,SUN_RAY3,SUN_RAY2,SUN_RAY1,SUN_GLOW,SUN_BIG,LENS_FLARE;
    
    @FXML
    Pane SUN_PANEL;
    @FXML
    Pane RAIN_PANEL;
    @FXML
    Pane SNOW_PANEL;
    @FXML
    Pane WATER_DROPS_PANEL;
    
    @FXML
    Pane MOON_PANEL;
    
    @FXML
    ImageView MOON;
    
    
    @FXML
    ImageView LIGHTNING1,LIGHTNING2,LIGHTNING3,LIGHTNING4;
    
    
    @FXML
    Ellipse LIGHT_EFFECT;
    
    @FXML
    ImageView sprite_anim;
    
    @FXML
    Pane WEATHER_ELEMENTS;
    
    /**
     * Its opacity doubles as the refresh state. BUTTON_REFRESH_PRESS starts a load only when the
     * opacity is exactly 0, which holds only after stopWorkingIndicator's fade-out has finished,
     * so a second load cannot start during a running one.
     */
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
    
    /**
     * Its visible flag decides whether BUTTON_MORE_PRESS opens or closes it. During the closing
     * animation the panel stays visible until the fade ends, so showDayDetails only reopens it
     * after that point.
     */
    @FXML
    Pane MORE_INFO_PANEL;
    
    /**
     * setupUi gives it a price text when the license service is reachable, but hides it at the end
     * of setup in every case.
     */
    @FXML
    Button BUY_NOW;
    
    /**
     * Indicator dots for the cards. highlightSelectedCircle fills the one whose index matches the
     * cityWidget currently at the center slot, so C1 belongs to cityWidget0 and C5 to cityWidget4.
     */
    @FXML
    Circle C1,C2,C3,C4,C5;
    
    /**
     * Its opacity shows the listening state: startListeningUi fades it to 0.6 and stopListeningUi
     * to 0.2, each over 500 ms.
     */
    @FXML
    ImageView MIC_ICON;
    
    @FXML
    Pane MonitoringPanel;
    
    @FXML
    ConfirmButton CONFIRM_SHUT_DOWN, CONFIRM_RESTART, CONFIRM_LOCK;
    
    @FXML
    ImageView CullButtonGraphic2,CullButtonGraphic3;
    
    @FXML
    Label USER_NAME;


    @FXML
    Arc ARC1_LEFT, ARC1_RIGHT;

    //shortcuts
    @FXML
    Pane SHORTCUTS_PANNEL;
    
    /**
     * showTooltip sets its text and slides the tooltip pane to a given y. hideTooltip only fades
     * the pane, so it stays at its last position until the next showTooltip moves it.
     */
    @FXML
    Label ShortcutName;
    
    @FXML
    Pane ShortcutToolTip;

    /**
     * Both drawer buttons need a DropShadow effect from the FXML, since the press and release
     * handlers cast getEffect() to DropShadow and change its width.
     */
    @FXML
    ImageView DRAWER_BUTTON;
    @FXML
    ImageView DRAWER_BUTTON2;
    
    /**
     * Opened and closed by DRAWER_BUTTON_CLICKED. resetPanels parks it hidden at translateX -25,
     * which is where its close animation leaves it.
     */
    @FXML
    Pane
    WIDGET_LAUNCH_PANELL;
    

    // GUI COMPONENTS
    @FXML
    CircleButton NEXT_B;
    /**
     * NEXT_B and PREVIOUS_B receive their click handlers in setupUi; those call startForward and
     * startBackward, which refuse to start while a rotation is still running.
     */
    @FXML
    CircleButton PREVIOUS_B;
    /**
     * The up and down buttons scroll the shortcut column while held. Each press starts a
     * background thread that posts steps until the release handler clears scrollingUp or
     * scrollingDown.
     */
    @FXML
    CircleButton UP_BUTT_SHORTCUTS;
    
    @FXML
    CircleButton DOWN_BUTT_SHORTCUTS;

    /**
     * resetPanels installs its click handler once. The handler toggles the more-info panel by
     * calling BUTTON_MORE_PRESS, the same path as the toolbar button.
     */
    @FXML
    CircleButton CLOSE_MORE_WEATHER; 
    
    /**
     * The five day circles select a forecast day through createSliderHandler. CIRCLE_SLIDER_BIT
     * and ELIPSE_LIGHT are slid by translate so that they sit over the clicked circle.
     */
    @FXML
    Circle CIRCLE_BIT_DAY1;
     @FXML
    Circle CIRCLE_BIT_DAY2;
      @FXML
    Circle CIRCLE_BIT_DAY3;
       @FXML
    Circle CIRCLE_BIT_DAY4;
        @FXML
    Circle CIRCLE_BIT_DAY5;
     @FXML
    Circle CIRCLE_SLIDER_BIT;
     
    @FXML
    Ellipse ELIPSE_LIGHT;
    /**
     * updateChart writes weekday names into FORECAST_DAY2 to FORECAST_DAY5, counted one by one
     * from the center city's calendar; FORECAST_DAY1 is not written there.
     */
    @FXML
    Label FORECAST_DAY1;
    @FXML
    Label FORECAST_DAY2;
    @FXML
    Label FORECAST_DAY3;
    @FXML
    Label FORECAST_DAY4;
    @FXML
    Label FORECAST_DAY5;
    /**
     * Opened and closed by DRAWER_BUTTON2_CLICKED. resetPanels parks it hidden at translateX 50,
     * the spot its close animation moves it to.
     */
    @FXML
    Pane SHORTCUTS_PANEL_PARENT;

    /**
     * Its x axis holds hour strings such as 03:00. Its data list stays empty until the first
     * updateChart call with hourly data, which adds all four series and then removes the ones set
     * to NONE.
     */
    @FXML
    LineChart <String, Number> FORECAST_CHART;

    //data series for the chart
    XYChart.Series<String,Number> chartSeries1 = new XYChart.Series<>();
    /**
     * All four series are created once and keep their Data objects. The first fill appends points,
     * and later updates change x and y in place, so the points keep the hover menus installed on
     * their nodes.
     */
    XYChart.Series<String,Number> chartSeries2 = new XYChart.Series<>();
    XYChart.Series<String,Number> chartSeries3 = new XYChart.Series<>();
    XYChart.Series<String,Number> chartSeries4 = new XYChart.Series<>();
   

     // button graphics
    public static final Image previousArrowImage = new Image("mellera/graphics/buttons/previousArrow.png");
    /**
     * Loaded as classpath resources when the class is first used. The arrow images become the
     * icons of the circle buttons in setupUi.
     */
    public static final Image nextArrowImage = new Image("mellera/graphics/buttons/nextArrow.png");
    public static final Image upArrowImage = new Image("mellera/graphics/buttons/upArrow.png");
    public static final Image downArrowImage = new Image("mellera/graphics/buttons/downArrow.png");
    /**
     * drawerOpenImage marks an open side panel and drawerCloseImage a closed one; closeImage is
     * the icon given to CLOSE_MORE_WEATHER in resetPanels.
     */
    public static final Image
            drawerOpenImage = new Image("mellera/graphics/buttons/drawerButtonOpen.png"),
            drawerCloseImage = new Image("mellera/graphics/buttons/drawerButtonClose.png"),
            closeImage = new Image("mellera/graphics/buttons/Close_2.png");
    public static final Image micImage = new Image("mellera/graphics/buttons24x21/mic.png");
    public static final Image cpuImage = new Image("mellera/graphics/buttons/CPU.png");
    public static final Image hddImage = new Image("mellera/graphics/buttons/HDD.png");
    public static final Image calendarImage = new Image("mellera/graphics/buttons/CALENDAR.png");
    
    public static int activeHour = 0;
   
    //Hourly forecast icons
    @FXML
    ImageView ICON_HOUR0;
    /**
     * The eight hour icons receive images for hours 0 to 7 of the selected forecast at the
     * midpoint of animateIcons, while the hour panels are faded out.
     */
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
   
    
    /**
     * Shows the selected day's weekday, day of month, month name and year in upper case;
     * updateChart sets it from forecast each time it runs with hourly data.
     */
    @FXML
    Label SEL_DAY_LABEL;
    /**
     * setupUi gathers these into labels[], where index i is the hour slot into which updateChart
     * writes the time of the ith hourly entry.
     */
    @FXML Label HOUR0_LABEL, HOUR1_LABEL, HOUR2_LABEL, HOUR3_LABEL, HOUR4_LABEL, HOUR5_LABEL, HOUR6_LABEL, HOUR7_LABEL;
    
    /**
     * Each HOURi_PANEL goes into panes[i]; animateIcons shrinks, fades and tilts them out,
     * refreshes their contents, then brings them back.
     */
    @FXML
    Pane 
            HOUR0_PANEL,
            HOUR1_PANEL,
            HOUR2_PANEL,
            HOUR3_PANEL,
            HOUR4_PANEL,
            HOUR5_PANEL,
            HOUR6_PANEL,
            HOUR7_PANEL;
    
    
    /**
     * The four chart combos share one item list. The selected index is the hourly value column
     * passed to getHourlyValue, and index 0 (NONE) removes that combo's series from the chart.
     */
    @FXML
    ComboBox<String> COMBO_DATA1;
    @FXML
    ComboBox<String> COMBO_DATA2;
    @FXML
    ComboBox<String> COMBO_DATA3;
    @FXML
    ComboBox<String> COMBO_DATA4;
    
    
    @FXML
    Pane 
            GRAPH_PANE_SOURCE;
    
    
    /**
     * Percent meters 1 to 8 show hours 0 to 7 in menu mode 2, fed by updateMeters with the chance
     * selected in COMBO_SELEKTOR.
     */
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
    
    
    /**
     * Bar backgrounds behind the meters. animateIcons shrinks their height to 0 and grows them
     * back to 76 for even indices and 173 for odd ones.
     */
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
    
    
    /**
     * Its selected index picks the quantity: one of five temperature kinds in mode 1 or one of
     * nine chance values in mode 2. A change refreshes whichever of the two displays is shown.
     */
    @FXML
    ComboSelektor COMBO_SELEKTOR;

    /**
     * selectedIndexMenu 0 to 3 picks the week preview, the thermometers, the percent meters or the
     * chart; applyMenuVisibility shows the matching nodes and hides the others.
     */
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
    
    /**
     * Background behind the percent meters, visible only in mode 2. updateMeters swaps it to the
     * image of the chance chosen in the selector.
     */
    @FXML
    ImageView BG_IMG;
    
    /**
     * Mode 0 display of one day's summary, refreshed by updateChart from the forecast field with
     * its temperature range, UV index, code, description and sun and moon times.
     */
    @FXML
    ForecastDayPreview WEEK_PREVIEW;
    
    /**
     * Thermometers 1 to 8 show hours 0 to 7 in mode 1, fed by updateThermometers with the
     * temperature kind chosen in the selector.
     */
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
    
    
    /**
     * setupUi fills this with the eight hour labels. updateChart indexes it once per hourly entry,
     * so it expects at most eight hourly entries per day.
     */
    Label[] labels;
    //panels array
    Pane[] panes;
   
    /**
     * labels, panes, rectangles, circleMeters and thermoMeters are parallel arrays of eight, index
     * i being hour slot i, so animateIcons can move one slot's parts together in one group.
     */
    Rectangle[] rectangles;
    //circleMeters array
    CircleMeter[] circleMeters;
    //thermoMetres
    ThermoMeter[] thermoMeters;
    //weather data from the centercity item
    // forecast of the currently selected day
    private DailyForecast forecast;
    
    //index of the forecast currently shown
    private int selectedIndex = 0;
     
    
    /**
     * The five cards are fixed objects; only their currentPosition changes. cityWidgetN and
     * cities[N] therefore always name the same card, whatever slot it holds at the moment.
     */
    public NavigableImageView cityWidget0 = new NavigableImageView();
    public NavigableImageView cityWidget1 = new NavigableImageView();
    public NavigableImageView cityWidget2 = new NavigableImageView();
    public NavigableImageView cityWidget3 = new NavigableImageView();
    public NavigableImageView cityWidget4 = new NavigableImageView();
  
    
    
    // =======================
    // LAYOUT CONSTANTS
    // =======================
    public static final int MAX_PANEL_INDEX = 63;
    public static final int ITEM_LIMIT = 33;
    public static final int PANEL_SPAN_B = 17;

    public static final int BASE_HEIGHT = 246;
    public static final int CARD_WIDTH = 130;
    public static final int BAR_HEIGHT = 80;

    // =======================
    // OFFSETS / LAYOUT VALUES
    // =======================
    public  final double SLOT0_X = -216;
    /**
     * Slot coordinates are translate values. Slots 0 and 4 are the small outer slots at y 220,
     * slots 1 and 3 the medium ones at y 250, and slot 2 the full-size center at (541, 281).
     */
    public  final double SLOT0_Y = 220;
    public  final double SLOT1_X = 39;
    public  final double SLOT1_Y = 250;

    /**
     * setupUi reads only SLOT0_Y, SLOT1_Y and SLOT2_Y for slotY and mirrors them for slots 3 and
     * 4; SLOT3_Y and SLOT4_Y hold the same values anyway.
     */
    public  final double SLOT2_X = 541;
    public  final double SLOT2_Y = 281;
    public  final double SLOT3_X =503;

    public  final double SLOT3_Y = 250;
    public  final double SLOT4_X = 487;
    public  final double SLOT4_Y = 220;

    // =======================
    // SCALE
    // =======================
    public  final double QUARTER_SCALE = 0.25;
    public  final double DIMMED_OPACITY = 0.5;
    /**
     * Of these, animateForecast reads FULL_SCALE as the size a day card returns to when the
     * pointer leaves it.
     */
    public  final double FULL_SCALE = 1.0;
    public  final double HALF_SCALE = 0.5;
    public  final double QUARTER_SCALE2 = 0.25;

    // =======================
    // PERSPECTIVE TRANSFORMS
    // =======================
    /**
     * The arguments give the corners in the order upper-left, upper-right, lower-right,
     * lower-left. The right edge spans 75 to 671, shorter than the left edge's 0 to 746, so the
     * image appears to recede to the right.
     * Corners run upper-left, upper-right, lower-right, lower-left. The right edge spans 75 to 671
     * (596 px) against 746 px on the left, so the right side looks farther away.
     * 0 and 1 are the same quad; 3 and basePerspective are the same. Their pinched edge runs from
     * 75 to 671, which is 75 in from each end of 746. For 0 and 1 the right edge at x=305 is the
     * short one; for 3 and the base it is the left edge, inset to x=37.5. Transform 2 is a plain
     * 342 by 746 rectangle.
     */
    public final PerspectiveTransform effectTransform0 = new PerspectiveTransform(0,
            0,
            305,
            75,
            305,
            671,
            0,
            746);
    public final PerspectiveTransform effectTransform1
            = new PerspectiveTransform(0, 0, 305, 75, 305, 671, 0, 746);

    public final PerspectiveTransform effectTransform2
            = new PerspectiveTransform(0, 0, 342, 0, 342, 746, 0, 746);
    public final PerspectiveTransform effectTransform3
            = new PerspectiveTransform(37.5, 75, 342, 0, 342, 746, 37.5, 671);

    // base perspective
    public final PerspectiveTransform basePerspective
            = new PerspectiveTransform(37.5, 75, 342, 0, 342, 746, 37.5, 671);

    // =======================
    // ARRAYS (GRAPHICS / STATE)
    // =======================
    /**
     * Starts as five null slots, and markHomeLocation reads every slot.
     * Holds five city widgets, and loadCityData walks every slot.
     */
    public  NavigableImageView[] cities = new NavigableImageView[5];

    //x,y coordinates of 5 fixed slot positions
    /**
     * cities, slotX, slotY, slotScales and effects hold 5 entries, one per slot, matching the
     * animation loops that run i from 0 to 4.
     */
    public double[] slotX = new double[5];
    public  double[] slotY = new double[5];
    public  double[] slotScales = new double[5];

    /**
     * effects[i] is the perspective for slot i, so a card that moves into slot i gets effects[i]
     * at once in animateForward and animateBackward, and loadPreferences maps restored positions
     * the same way.
     */
    public  PerspectiveTransform[] effects = new PerspectiveTransform[5];

    // =======================
    // TIMING / STATE
    // =======================
    //transition duration in milliseconds
    public  int durationMillis = 500;
    //boolean to check if the centercity is animating
    public boolean animating = false;
    /**
     * True while a ClockTask spins and winds its hands to the current time, and false once it has
     * reached the steady loop that updates every 100 ms.
     */
    public  boolean dataLoaded = false;
    
    /**
     * Each of these window roots and stages stays null until its first opening, then is built once
     * and reused, so its handlers and its dragged position survive later openings.
     */
    private Parent searchFrameRoot = null;
    /**
     * closeCityWindow and closeSettingsWindow need their stage to have been built by an earlier
     * showSearchWindow or showSettingsWindow call.
     */
    private Stage cityWindow = null;
    
    private Parent settingsFrameRoot = null;
    private Stage settingsStage = null;
    
    public Parent activationRoot = null;
    public Stage activationStage = null; 
    
    /**
     * The three rotations are attached to the hands in setupUi and bound by startClock to a
     * ClockTask's angle properties; each startClock rebinds them to the new task.
     */
    Rotate hourRotate = new Rotate();
    Rotate minuteRotate = new Rotate();
    Rotate secondRotate = new Rotate();
    /**
     * Replaced on every startClock. stopClock cancels the current task and waits for clockThread
     * to end before a new pair is created.
     */
    private ClockTask clockTask;
     private Thread clockThread;
     /**
      * Written by the clock thread and read inside the runnables it posts to the FX thread, so the
      * label shows the value current when each runnable runs.
      */
     private String amPm = "";
    
    /**
     * One flag per day card, true while the pointer is over that card. The finish handlers of the
     * hover animations check these flags, so a card left before its scale-up ends does not swap
     * the display.
     */
    private final boolean[] dayFlags = {false, false, false, false, false};
    /**
     * Built once by startWorkingIndicator and reused, so stopWorkingIndicator reverses the same
     * fade and stops the same rotation that was started.
     */
    private RotateTransition rotateAnimation = null;
    private FadeTransition fadeAnimation = null;
    
    /**
     * Compared with a day's weather code before WeatherEffects.changeWeather is called, so
     * hovering a day with the same code as the one shown does not restart the effects.
     */
    public String currentWeatherCode = "";
    
    private final double animScale = 0.5;
	
    private boolean isDrawerAnimating = false;
    
    public boolean isShortcutsOpen = false;
    
    Point dragStart;
    
    // list to keep the image panel shortcut positions
    ArrayList<ShortcutIcon> shortcuts = new ArrayList<ShortcutIcon>();
      
    public static int shortcutIndex = 0;
    
    
    /**
     * Backgrounds for the percent meters, one per chance selected in updateMeters. The relative
     * paths resolve against this class's package.
     */
    private final Image highTempImage = 
                    new Image(this.getClass().getResource("graphics/high_temp.png").toString());
    private final Image rainImage = 
            new Image(this.getClass().getResource("graphics/rain.png").toString());
    private final Image snowImage = 
            new Image(this.getClass().getResource("graphics/snow.png").toString());
    private final Image windImage = 
            new Image(this.getClass().getResource("graphics/wind.png").toString());
    private final Image sunImage = 
            new Image(this.getClass().getResource("graphics/sunShine.png").toString());
    private final Image cloudImage = 
            new Image(this.getClass().getResource("graphics/overCast.png").toString());
    private final Image frostImage = 
            new Image(this.getClass().getResource("graphics/frost.png").toString());
    
    private final Image fogImage = 
            new Image(this.getClass().getResource("graphics/fog.png").toString());
    
    private final Image thunderImage = 
            new Image(this.getClass().getResource("graphics/thunder.png").toString());
    
    
    /**
     * Selector labels for thermometer mode; their order matches cases 0 to 4 in
     * updateThermometers, so the selector index is the temperature kind.
     */
    private final String[] meterLabels = {
        "TEMPERATURE",
        "FEELS LIKE",
        "HEAT INDEX",
        "DEW POINT",
        "WIND CHILL"
    };
    
    
    // scroll offset applied when arranging the shortcuts
    public static double shortcutScrollOffset = 0;
    public static final double updateInterval = 15;

    /**
     * Static flags shared with the scroll threads. The press handler sets one and starts a thread
     * that loops until the release handler clears it.
     */
    public static boolean scrollingUp = false;
    public static boolean scrollingDown = false;

/**
 * The visible band for shortcut translateY. Entries outside 35 to 515 are hidden, and scrolling
 * only moves the column while one of its end entries lies outside this band.
 */
final int panelMargin =35,panelMaxY =515;

    private boolean isMoreInfoOpen = false;
    private static boolean sunAnimationRunning = false;
    private static boolean rainAnimationRunning = false;
    private static boolean snowAnimationRunning = false;
    private static boolean fogAnimationRunning = false;
    private static boolean thunderAnimationRunning = false;

    /**
     * Static, so the one-time series setup in updateChart is done once for the class. The four
     * seriesNShown flags record which series are currently in the chart.
     */
    private static boolean chartInitialized = false;
    private static boolean series1Shown = false;
    private static boolean series2Shown = false;
    private static boolean series3Shown = false;
    private static boolean series4Shown = false;

    /**
     * Becomes true when setCitiesVisibility hides the cards. While it is true, animateForward and
     * animateBackward leave WIDGET1 visible during the transition.
     */
    private boolean citiesHidden = false;
    public static final int LAYOUT_X = 33;
    public static final int LAYOUT_Y = 17;
    public static final int LAYOUT_WIDTH = 246;
    public static final int LAYOUT_HEIGHT = 130;
    public static final int LAYOUT_SPACING = 80;

    public double[] radii = new double[5];

    public static int activeCount = 0;
       
    @FXML
    public void TEMP_LABEL_CLICK(){
       
        // Passes null because BUTTON_MORE_PRESS never reads its event, so clicking the temperature
        // toggles the more-info panel just like the toolbar button.
        BUTTON_MORE_PRESS(null);
        
    }

    // Dims the microphone icon and turns ambient listening off
    public void stopListeningUi(){
        
        FadeTransition fade_out = new FadeTransition(Duration.millis(500), MIC_ICON);
        fade_out.setToValue(0.2);
        fade_out.play();
        // Only the shared flag is cleared here; this method does not stop MelleRa.listeningThread
        // or wait for it.
        MelleRa.settings.listening = false;
        
    }

    // Brightens the microphone icon and starts the ambient listening thread if it is not running
    public void startListeningUi(){
        
        // Without a microphone nothing else changes: the icon keeps its opacity, the listening
        // flag keeps its value and a popup is shown instead.
        if(MelleRa.microphoneAvailable){
            
            FadeTransition fade_in = new FadeTransition(Duration.millis(500), MIC_ICON);
            fade_in.setToValue(0.6);
            fade_in.play();
            MelleRa.settings.listening = true;
            
            // A Java thread cannot be started twice, so a finished listener is replaced by a new
            // Thread. A thread that is still alive is left running, so repeated calls keep at most
            // one listener going from here.
            if(!MelleRa.listeningThread.isAlive()){
                try {
                    MelleRa.listeningThread = new Thread(new AmbientListener());
                    MelleRa.listeningThread.setName("Ambient listening thread!");
                    MelleRa.listeningThread.start();
                } catch (Exception ex) {
                    Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
        }
        
        else {
            
            MelleRa.showPopup(MelleRa.createPopup(""));
            
        }
        
    }
    
    @FXML
    private void MICROPHONE_CLICKED(MouseEvent event) {
        
      
        // Toggles on the shared settings flag, so a click reverses whatever state startup or the
        // last click left.
        if(MelleRa.settings.listening == true){

            stopListeningUi();
            
        } 
        
        else {
            
            startListeningUi();
              
            
        }
        
        
     
    }
    

    /*  
     *  Opens the activation window.
     */
    @FXML
    private void buy_main_button() {

        // justCreated marks the first opening, the only one on which the window is centered; later
        // openings keep the place where the user dragged it.
        boolean justCreated = false;
        try {
            // Load the activation window once, upon request of the user
            if (activationRoot == null) {
                justCreated = true;

                // Loaded from FXML only once, since activationRoot stays set afterwards and later
                // calls skip this whole block.
                activationRoot = FXMLLoader.load(getClass().getResource("ActivationFrame.fxml"));

                activationStage = new Stage();

                activationStage.setTitle("Activation");

                Scene scene = new Scene(activationRoot);

                scene.getStylesheets().add("resources/css/stylesheet.css");

                scene.setFill(null);

                // initStyle here and initModality below must run before the stage is first shown,
                // which is why both sit inside the one-time block.
                activationStage.initStyle(StageStyle.TRANSPARENT);

                activationStage.setScene(scene);

                activationStage.getIcons().add(new Image("mellera/graphics/icons/eon.png"));

                activationStage.setTitle("Activate EON HD");

                activationRoot.setOnMouseDragged(new EventHandler<MouseEvent>() {
                    // Activation window dragging position

                    @Override
                    public void handle(final MouseEvent t) {
                        try {
                            // Moves the window so the grab point stays under the pointer. With the
                            // pointer at screen x 900 and a press recorded at scene x 120, the
                            // stage goes to x 780.
                            Point on_screen = MouseInfo.getPointerInfo().getLocation();

                            activationStage.setX(on_screen.getX() - MelleRa.dragAnchor.getX());

                            activationStage.setY(on_screen.getY() - MelleRa.dragAnchor.getY());
                        } catch (NullPointerException e) {
                            // Pointer location unavailable
                        }
                    }
                });

                activationStage.initModality(Modality.APPLICATION_MODAL);

                activationRoot.setOnMouseReleased(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(final MouseEvent t) {
                        activationRoot.setCursor(Cursor.DEFAULT);
                    }
                });

                activationRoot.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(final MouseEvent t) {
                        // Records where in the scene the press happened. The drag handler
                        // subtracts this offset so the grab point stays under the pointer. The
                        // value sits in a static field shared with MelleRa.
                        MelleRa.dragAnchor = new Point((int) t.getSceneX(), (int) t.getSceneY());
                        activationRoot.setCursor(Cursor.MOVE);
                    }
                });
            }

            // ALL THE TIME
            activationStage.show();

            if (justCreated) {
                // Centering runs after show() because the stage's width and height are known only
                // then. A main window at x 100 and 800 wide with a 400-wide window gives 100 + 400
                // - 200 + 40 = 340.
                activationStage.setX(MelleRa.primaryStage.getX() + (MelleRa.primaryStage.getWidth() / 2) - (activationStage.getWidth() / 2) + 40.0);

                activationStage.setY(MelleRa.primaryStage.getY() + (MelleRa.primaryStage.getHeight() / 2) - (activationStage.getHeight() / 2) - 200.0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /*  BUTTON_HOME   */
    @FXML
    private void BUTTON_HOME_ENTER(MouseEvent event) {
        // The hover fades follow one pattern for every toolbar button: 100 ms up to full opacity
        // on enter, 500 ms down to 0.5 on exit, each a new FadeTransition from the current value.
        FadeTransition fade_in = new FadeTransition(Duration.millis(100),
                BUTTON_HOME);
        fade_in.setToValue(1.0);
        fade_in.play();
    }

    @FXML
    private void BUTTON_HOME_EXIT(MouseEvent event) {
        FadeTransition fade_out = new FadeTransition(Duration.millis(500),
                BUTTON_HOME);
        fade_out.setToValue(0.5);
        fade_out.play();
    }

    @FXML
    private void BUTTON_HOME_PRESS(MouseEvent event) {
        markHomeLocation();
    }

    public void markHomeLocation() {
        // Defaults to the first card, so the spoken message has a city name even if no card is at
        // the center.
        NavigableImageView center = cities[0];

        for (int index = 0; index < cities.length; index++) {
            // Every card is visited: a card at position 2 becomes home and every other card loses
            // its home flag, so only a center card keeps it after this loop.
            if ((cities[index].getCurrentPosition() == 2)) {
                // city at the center position
                cities[index].setHome(true);
                center = cities[index];
            } else {
                cities[index].setHome(false);
            }
        }

        MelleRa.speakAsync(center.getLocation().getLocation().getAreaName() + " was set as your home!");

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
        FadeTransition fade_out = new FadeTransition(Duration.millis(500),
                BUTTON_MORE);
        fade_out.setToValue(0.5);
        fade_out.play();
    }

    @FXML
    public void BUTTON_MORE_PRESS(MouseEvent event) {
        // The panel's visible flag chooses the direction. Both directions start a fade, a scale
        // and a move of 500 ms at the same moment on the same panel.
        if (!MORE_INFO_PANEL.isVisible()) {
            MORE_INFO_PANEL.setVisible(true);
            MORE_INFO_PANEL.setOpacity(0.0);

            // instantiating animation
            FadeTransition fade = new FadeTransition(Duration.millis(500), MORE_INFO_PANEL);
            fade.setToValue(1.0);
            fade.setFromValue(0.0);
            fade.play();

            ScaleTransition scale = new ScaleTransition(Duration.millis(500), MORE_INFO_PANEL);
            scale.setToX(1.0);
            scale.setToY(1.0);
            scale.setFromX(0.0);
            scale.setFromY(0.0);
            scale.play();

            TranslateTransition move = new TranslateTransition(Duration.millis(500), MORE_INFO_PANEL);

            // Opening grows the panel from nothing while it rises from translateY 250 to -10.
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
            // Closing shrinks it while it moves from -10 up to -250. The visible flag is cleared
            // only when the fade ends, so a press during the close runs the close branch again.
            move.setFromY(-10);
            move.setToY(-250);
            move.play();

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
        FadeTransition fade_out = new FadeTransition(Duration.millis(500),
                BUTTON_SETTINGS);
        fade_out.setToValue(0.5);
        fade_out.play();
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
        FadeTransition fade_out = new FadeTransition(Duration.millis(500),
                BUTTON_SEARCH);
        fade_out.setToValue(0.5);
        fade_out.play();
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
        FadeTransition fade_out = new FadeTransition(Duration.millis(500),
                BUTTON_REFRESH);
        fade_out.setToValue(0.5);
        fade_out.play();
    }

    @FXML
    private void BUTTON_REFRESH_PRESS(MouseEvent event) {
        // The opacity returns to exactly 0 only once stopWorkingIndicator's fade-out has finished,
        // so presses during a load or during its fade are ignored.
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
        FadeTransition fade_out = new FadeTransition(Duration.millis(500),
                BUTTON_CLOSE);
        fade_out.setToValue(0.5);
        fade_out.play();
    }

    @FXML
    private void BUTTON_CLOSE_PRESS(MouseEvent event) {
        // Saves first, since System.exit ends the clock, time and refresh threads at once and
        // nothing else saves on the way out.
        saveData();
        System.exit(0);
    }

    /*
     *	DAYS
     *	Enter, ACTION, Exit
     */
    @FXML
    private void DAY1ENTER(MouseEvent event) {
        // Each day card has three handlers: enter shows that day, exit returns to current
        // conditions, click opens its details. All of them read the day from whichever city is at
        // the center at that moment.
        showDayForecast(getCenterCity().getLocation().getLocation().getForecast().getFirstDayForecast(), DAY1_PANE);
    }

    @FXML
    private void DAY1EXIT(MouseEvent event) {
        animateForecast(getCenterCity().getLocation().getLocation().getForecast().getFirstDayForecast(), DAY1_PANE);
    }

    @FXML
    private void DAY1CLICK(MouseEvent event) {
        hideDayForecast(getCenterCity().getLocation().getLocation().getForecast().getFirstDayForecast(), DAY1_PANE);

        // hideDayForecast does nothing, so a click only opens the detail panel, and only when
        // dayDetailsEnabled is set.
        if (MelleRa.settings.dayDetailsEnabled) {
            showDayDetails(1, false);
        }
    }

    @FXML
    private void DAY2ENTER(MouseEvent event) {
        showDayForecast(getCenterCity().getLocation().getLocation().getForecast().getSecondDayForecast(), DAY2_PANE);
    }

    @FXML
    private void DAY2CLICK(MouseEvent event) {
        hideDayForecast(getCenterCity().getLocation().getLocation().getForecast().getSecondDayForecast(), DAY2_PANE);

        if (MelleRa.settings.dayDetailsEnabled) {
            showDayDetails(2, false);
        }
    }

    @FXML
    private void DAY2EXIT(MouseEvent event) {
        animateForecast(getCenterCity().getLocation().getLocation().getForecast().getSecondDayForecast(), DAY2_PANE);
    }

    @FXML
    private void DAY3ENTER(MouseEvent event) {
        showDayForecast(getCenterCity().getLocation().getLocation().getForecast().getThirdDayForecast(), DAY3_PANE);
    }

    @FXML
    private void DAY3CLICK(MouseEvent event) {
        hideDayForecast(getCenterCity().getLocation().getLocation().getForecast().getThirdDayForecast(), DAY3_PANE);

        if (MelleRa.settings.dayDetailsEnabled) {
            showDayDetails(3, false);
        }
    }

    @FXML
    private void DAY3EXIT(MouseEvent event) {
        animateForecast(getCenterCity().getLocation().getLocation().getForecast().getThirdDayForecast(), DAY3_PANE);
    }

    @FXML
    private void DAY4ENTER(MouseEvent event) {
        showDayForecast(getCenterCity().getLocation().getLocation().getForecast().getFourthDayForecast(), DAY4_PANE);
    }

    @FXML
    private void DAY4CLICK(MouseEvent event) {
        hideDayForecast(getCenterCity().getLocation().getLocation().getForecast().getFourthDayForecast(), DAY4_PANE);

        if (MelleRa.settings.dayDetailsEnabled) {
            showDayDetails(4, false);
        }
    }

    @FXML
    private void DAY4EXIT(MouseEvent event) {
        animateForecast(getCenterCity().getLocation().getLocation().getForecast().getFourthDayForecast(), DAY4_PANE);
    }

    @FXML
    private void DAY5ENTER(MouseEvent event) {
        showDayForecast(getCenterCity().getLocation().getLocation().getForecast().getFifthDayForecast(), DAY5_PANE);
    }

    @FXML
    private void DAY5CLICK(MouseEvent event) {
        hideDayForecast(getCenterCity().getLocation().getLocation().getForecast().getFifthDayForecast(), DAY5_PANE);

        if (MelleRa.settings.dayDetailsEnabled) {
            showDayDetails(5, false);
        }
    }

    @FXML
    private void DAY5EXIT(MouseEvent event) {
        animateForecast(getCenterCity().getLocation().getLocation().getForecast().getFifthDayForecast(), DAY5_PANE);
    }

    /**
     * Opens the more-info panel if it is hidden and selects day 1 to 5 there, as the day circles
     * do. Every caller passes false for flag, which changes nothing.
     */
    public void showDayDetails(int day, boolean flag) {
        if (!MORE_INFO_PANEL.isVisible()) {
            BUTTON_MORE_PRESS(null);
        }
        Circle[] dayCircles = {CIRCLE_BIT_DAY1, CIRCLE_BIT_DAY2, CIRCLE_BIT_DAY3, CIRCLE_BIT_DAY4, CIRCLE_BIT_DAY5};
        // day runs from 1 to 5 and picks the circle at day - 1; any other value throws
        // ArrayIndexOutOfBoundsException. The handler is called with null, which it never reads.
        createSliderHandler(dayCircles[day - 1], day).handle(null);
    }

    /*
     *  Fills the more-info labels with the center city's current conditions.
     */
    public void updateWeatherLabels() {
        // Every value comes from the center city's current conditions, so this must run after a
        // new center is chosen for the panel to show that city.
        NavigableImageView center = getCenterCity();

        LABEL_CLOUD_COVER.setText(center.getLocation().getLocation().getForecast().getCurrentConditions().getCloudCover() + "%");
        LABEL_HUMIDITY.setText(center.getLocation().getLocation().getForecast().getCurrentConditions().getHumidity() + "%");
        LABEL_OBSERVATION.setText(center.getLocation().getLocation().getForecast().getCurrentConditions().getObservationTime());
        LABEL_PRECIPIT.setText(center.getLocation().getLocation().getForecast().getCurrentConditions().getPrecipitationMM() + " mm");
        LABEL_PRESSURE.setText(center.getLocation().getLocation().getForecast().getCurrentConditions().getPressure() + " mB");

        // Sunrise and sunset arrive joined by an asterisk, escaped because split takes a regular
        // expression. A missing part leaves that label with its earlier text.
        String[] sun_rise_set = getSunTimes().split("\\*");
        if (sun_rise_set.length > 0) {
            LABEL_SUNRISE.setText(sun_rise_set[0]);
        }
        if (sun_rise_set.length > 1) {
            LABEL_SUNSET.setText(sun_rise_set[1]);
        }

        LABEL_VISIBILITY.setText(center.getLocation().getLocation().getForecast().getCurrentConditions().getVisibility() + " Km");

        // IF METRIC
        if (MelleRa.settings.windUnit == 0) {
            LABEL_WIND_SPEED.setText(center.getLocation().getLocation().getForecast().getCurrentConditions().getWindSpeedKm() + " Km/h");
        } // OTHERWISE (IMPERIAL)
        else {
            LABEL_WIND_SPEED.setText(center.getLocation().getLocation().getForecast().getCurrentConditions().getWindSpeedMiles() + " Miles/h");
        }
    }

    /**
     * Marks only the passed pane: its flag becomes true and the other four are cleared. A pane
     * that is none of the five clears every flag.
     */
    public void highlightDay(Pane day) {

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
     * Clears only the passed pane's flag. The other flags stay as they are, so a card entered just
     * before this runs keeps its highlight.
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

    /**
     * True only when day is one of the five panes and that pane's flag is set.
     */
    public boolean isDayHighlighted(Pane day) {
        return (
            ( (day.equals(DAY1_PANE)) && (dayFlags[0])) ||
            ( (day.equals(DAY2_PANE)) && (dayFlags[1])) ||
            ( (day.equals(DAY3_PANE)) && (dayFlags[2])) ||
            ( (day.equals(DAY4_PANE)) && (dayFlags[3])) ||
            ( (day.equals(DAY5_PANE)) && (dayFlags[4]))
        );
    }

    /**
     * True when any card is currently hovered. animateForecast's finish handler uses it to avoid
     * restoring the current conditions while the pointer is on another card.
     */
    public boolean hasHighlightedDay() {
        for (int index = 0; index < dayFlags.length; index++) {
            if (dayFlags[index]) {
                return true;
            }
        }

        return false;
    }

    public void showDayForecast(DailyForecast weather_forecast, Pane panel) {
        // The card grows to 1.1 over 250 ms, and the display only changes once that growth has
        // ended.
        ScaleTransition scale = new ScaleTransition(Duration.millis(250), panel);

        scale.setToX(1.1);
        scale.setToY(1.1);
        scale.play();

        highlightDay(panel);

		scale.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent t) {
                // Skipped when the pointer left during the scale-up, because unhighlightDay has
                // already cleared the flag.
                if (isDayHighlighted(panel)) {
                    // The get(7) call below discards its result; it throws when the first day has
                    // fewer than eight hourly entries, which ends the handler before any label
                    // changes.
                    NavigableImageView center = getCenterCity();
                    // Hourly forecast at index 11
                    center.getLocation().getLocation().getForecast().getFirstDayForecast().getHourly().get(7);

                    // Use the selected day's weather code
                    String weather_code = weather_forecast.getDominantWeatherCode();

                    // Effects change only when the day's dominant code differs from
                    // currentWeatherCode. parseInt throws NumberFormatException if the code is not
                    // numeric.
                    if (!weather_code.equals(currentWeatherCode)) {
                        WeatherEffects.changeWeather(Integer.parseInt(weather_code), true);
                    }

                    // TEMPERATURES
                    FadeTransition fade = new FadeTransition(Duration.millis(500), TEMPERATURE);
                    fade.setToValue(0.0);
                    fade.play();

                    // The feels-like label fades out and stays hidden while a day range is shown;
                    // animateForecast fades it back without rewriting its text.
                    FadeTransition fade_feels_like = new FadeTransition(Duration.millis(500), TEMPERATURE_FEELS_LIKE);
                    fade_feels_like.setToValue(0.0);
                    fade_feels_like.play();

                    fade.setOnFinished(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(final ActionEvent t) {
                            // temperatureUpdate
                            TEMPERATURE.setAlignment(Pos.CENTER);

                            // IF CELSIUS
                            if (MelleRa.settings.temperatureUnit == 0) {
                                // The Java literal with two backslashes is a single backslash, so
                                // a day from 12 to 20 reads 12\20° C in Celsius mode.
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


    public void animateForecast(DailyForecast weather_forecast, final  Pane panel){
          // Shrinks the card back to FULL_SCALE and clears its flag at once; the restore of the
          // current conditions waits until this scale-down has finished.
          ScaleTransition scale = new ScaleTransition(Duration.millis(250), panel);
                scale.setToX(FULL_SCALE);
                scale.setToY(FULL_SCALE);
                scale.play();
                unhighlightDay(panel);
                scale.setOnFinished(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent t) {
                                   // When the pointer moved straight onto another card, that
                                   // card's enter handler has already set its flag, so the current
                                   // conditions are not put back in between two day views.
                                   if(!hasHighlightedDay()){
                                       
                           // Weather effects change only when the current weather code differs
                           // from currentWeatherCode.
                           if (!getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getWeatherCode().equals(currentWeatherCode))
                            WeatherEffects.changeWeather(Integer.parseInt(getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getWeatherCode()),false);

                         
                         // Temperature and condition return to CENTER_LEFT alignment and current
                         // values; showDayForecast had centered them to show a day range.
                         FadeTransition fade = new FadeTransition(Duration.millis(500), TEMPERATURE);
                                                            fade.setToValue(0);
                                                            fade.play();
                                                            
                                                    fade.setOnFinished(new EventHandler<ActionEvent>() {
                                                        @Override
                                                        public void handle(ActionEvent t) {
                                                            TEMPERATURE.setAlignment(Pos.CENTER_LEFT);
                                                            if (MelleRa.settings.temperatureUnit == 0)
                                                            TEMPERATURE.setText( getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getTempC()+ "° C");
                                                        else
                                                            TEMPERATURE.setText(getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getTempF()+ "° F");
                                                                    FadeTransition fade =  new FadeTransition(Duration.millis(500), TEMPERATURE);
                                                            fade.setToValue(1.0);
                                                            fade.play();
                                                            
                                                          // The feels-like label comes back only here, after
                                                          // the temperature fade ends, undoing the fade-out
                                                          // from showDayForecast.
                                                          FadeTransition fade_feels_like =  new FadeTransition(Duration.millis(500), TEMPERATURE_FEELS_LIKE);
                                                            fade_feels_like.setToValue(1.0);
                                                            fade_feels_like.play();
                                                            
                                                        }
                                                    });
                                                            
                                                            
                                                            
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
      // Only a double click opens the search window; single clicks on this node do nothing.
      if (event.getClickCount()==2)
          showSearchWindow();
    }
     
    public void closeCityWindow() {
        cityWindow.close();
    }
    
    public void closeSettingsWindow() {
        settingsStage.close();
    }
    

 
       boolean isValidCity(int selected) {
        NavigableImageView centerCity = getCenterCity();
        // True when selected is a valid index into the center city's current search results, that
        // is 0 up to one less than the number of area names.
        return selected >= 0 && selected < centerCity.getLocation().getAreaNames().size();
    }
       
    /**
     * Runs a search for querry on the center city's LocationSearch and lists every result. list
     * may be null: the search still runs and its results stay in the LocationSearch, which the
     * first-start path uses before selectLargestCity.
     */
    public void fillCityList(String querry,ListView list) {

        NavigableImageView centerCity = getCenterCity();

        if (centerCity != null) {
           
            centerCity.getLocation().setSearchedText(querry);
            centerCity.getLocation().search();
              ObservableList<String> items = FXCollections.observableArrayList();
           
                for (int i1 = 0; i1 < centerCity.getLocation().getAreaNames().size(); i1++) {

                    // A region longer than one character is included in the entry; otherwise the
                    // entry lists only country, area and population. Each entry puts the country
                    // on its first line and the rest on the second.
                    if (centerCity.getLocation().getRegions().get(i1).length() > 1)
                        items.add("Country: " + centerCity.getLocation().getCountries().get(i1) + "\nArea: " + centerCity.getLocation().getAreaNames().get(i1) + "   " + "Region: " + centerCity.getLocation().getRegions().get(i1) + "   Population: " + centerCity.getLocation().getPopulations().get(i1) + "   ");
                    else
                        items.add("Country: " + centerCity.getLocation().getCountries().get(i1) + "\nArea: " + centerCity.getLocation().getAreaNames().get(i1) + "   Population: " + centerCity.getLocation().getPopulations().get(i1) + "   ");
                }

              if (list!=null) list.setItems(items);
          
        }
    }

    public void selectCity(int selection) {

        NavigableImageView centerCity = getCenterCity();
        // Selecting the index makes the LocationSearch provide a location. When it yields none,
        // nothing on screen changes.
        centerCity.getLocation().setSelectedIndex(selection);

        if (centerCity.getLocation().getLocation() != null) {
            // The data is refreshed, the card is marked out of sync, and the center view,
            // wallpaper, forecast day and chart are redone. selectedIndex is kept, so the same day
            // stays selected for the new city.
            centerCity.getLocation().getLocation().refresh(true);
            centerCity.setSync(false);
            updateCenterCity();
            
            //Load weather effects
            WeatherEffects.updateWallpaper();

            forecast = centerCity.getLocation().getLocation().getForecast().getForecast(selectedIndex);
            updateChart();
        }
    }

    public void selectLargestCity() {

        NavigableImageView centerCity = getCenterCity();

        // Picks the result with the largest population, parsed with Integer.parseInt; ties keep
        // the earlier result. With populations 500, 1200 and 1200 index 1 is chosen, and with none
        // above 0 index 0 stays.
        int index = 0;
        int pop = 0;
        for (int i1 = 0; i1 < centerCity.getLocation().getPopulations().size(); i1++) {
            if (Integer.parseInt(centerCity.getLocation().getPopulations().get(i1)) > pop) {
                index = i1;
                pop = Integer.parseInt(centerCity.getLocation().getPopulations().get(i1));
            }
        }

        centerCity.getLocation().setSelectedIndex(index);
        // The same refresh as selectCity, except that forecast and the chart are not updated here.
        if (centerCity.getLocation().getLocation() != null) {
            centerCity.getLocation().getLocation().refresh(true);
            centerCity.setSync(false);
            updateCenterCity();
            //Load weather effects
            WeatherEffects.updateWallpaper();

        }

    }
   
    public void startWorkingIndicator() {

        // Both animations are created on first use and reused, so stopWorkingIndicator acts on the
        // same objects that this method started.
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

        // Clears the handler stopWorkingIndicator set, so this fade-in finishing does not stop the
        // spin that was just started.
        fadeAnimation.setOnFinished(null);
        rotateAnimation.play();

        fadeAnimation.play();

    }

    public void stopWorkingIndicator() {

        // Needs startWorkingIndicator to have run, since fadeAnimation is null before that. The
        // spin stops only after the 1 s fade to 0 ends, which is what BUTTON_REFRESH_PRESS waits
        // for.
        fadeAnimation.setToValue(0.0);
        fadeAnimation.setCycleCount(1);
        fadeAnimation.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                rotateAnimation.stop();
            }
        });
        fadeAnimation.play();
    }

    public void loadCityData() {

        // While the connection is marked failed, no indicator starts and nothing is loaded.
        if (MelleRa.connectionFailed) {
            return;
        }

        startWorkingIndicator();

        // Loading runs on its own thread so the FX thread stays free; the screen update at the end
        // is posted back with Platform.runLater.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i1 = 0; i1 < cities.length; i1++) {

                    // Only cards with a chosen search result are refreshed, here with
                    // refresh(false), as against refresh(true) after a manual selection.
                    if (cities[i1].getLocation().getSelectedIndex() >= 0) {
                        cities[i1].getLocation().getLocation().refresh(false);
                        cities[i1].setSync(false);
                    }
                    // The 1.5 s pause follows every card, chosen or not, so five cards take about
                    // 7.5 s before the screen updates.
                    pause(1500);
                }
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        updateCenterCity();
                        stopWorkingIndicator();
                        //Load weather effects
                      WeatherEffects.updateWallpaper();
                        // The day at selectedIndex is re-read from the new data, so the chart
                        // keeps showing the same day with fresh values.
                        forecast = getCenterCity().getLocation().getLocation().getForecast().getForecast(selectedIndex);
                       updateChart();
                      
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the change to the FX thread. updateChart calls this from inside a runLater, so those
     * labels change only after that runnable has finished.
     */
    void setLabelTextLater(final Label lb, final String txt) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                lb.setText(txt);
            }
        });
    }

    /**
     * Redraws the forecast chart, the day names, the selected-day title, the week preview and the
     * hour icons for the day in forecast. It is called after every change of city, day or chart
     * combo.
     */
    public void updateChart() {
        
        // Series names follow the combo texts; the hover menus later split those names into
        // quantity and unit.
        chartSeries1.setName(COMBO_DATA1.getSelectionModel().getSelectedItem());
        chartSeries2.setName(COMBO_DATA2.getSelectionModel().getSelectedItem());
        chartSeries3.setName(COMBO_DATA3.getSelectionModel().getSelectedItem());
        chartSeries4.setName(COMBO_DATA4.getSelectionModel().getSelectedItem());
        final NavigableImageView center = getCenterCity();

        // With no day chosen yet, the center's selected day is used. With still none, or no hourly
        // data, the method returns before changing anything, not even the day names.
        if (forecast == null) {
            forecast = getCenterCity().getSelectedDayForecast();
        }

        if (forecast == null) {
            return;
        }
        if (forecast.hourly == null || forecast.hourly.isEmpty()) {
            return;
        }
        Calendar tmp = Calendar.getInstance();
        // A copy of the center city's calendar is advanced, so the city's own clock is not moved.
        tmp.setTimeInMillis(center.getLocation().getLocation().getCalendar().getTimeInMillis());

        // set(DATE, DATE + 1) relies on the lenient calendar rolling into the next month, so the
        // last day of a month is followed by the 1st. The four names count from the city's today,
        // not from the selected day.
        tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + 1);
        FORECAST_DAY2.setText(tmp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase());

        tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + 1);
        FORECAST_DAY3.setText(tmp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase());

        tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + 1);
        FORECAST_DAY4.setText(tmp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase());

        tmp.set(Calendar.DATE, tmp.get(Calendar.DATE) + 1);
        FORECAST_DAY5.setText(tmp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase());

        // Built from the selected day, in English: weekday, day of month, month name and year,
        // then upper-cased for the title.
        String txt = forecast.getDateCalendar().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH) + " " + forecast.getDateCalendar().get(Calendar.DAY_OF_MONTH) + " " + forecast.getDateCalendar().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + forecast.getDateCalendar().get(Calendar.YEAR);
        SEL_DAY_LABEL.setText(txt.toUpperCase());

        // Starts the icon swap; its finish handler reads forecast, so the icons show the day set
        // in this call.
        animateIcons();
        
        // The week preview gets the day range as minimum / maximum in the chosen unit, for example
        // 12° C / 20° C.
        String temperatures = MelleRa.settings.temperatureUnit == 0
                                                  ? (forecast.getMinTempC() + "° C / " + forecast.getMaxTempC() + "° C")
                                                  : (forecast.getMinTempF() + "° F / " + forecast.getMaxTempF() + "° F");
        
        WEEK_PREVIEW.refreshInfo(forecast.getDateCalendar(),temperatures,forecast.getUvIndex(), forecast.getDominantWeatherCode(),forecast.describeWeatherCode(),forecast.getSunrise(),forecast.getSunset(),forecast.getMoonrise(),forecast.getMoonset());
    Number data1 = 0;
        Number data2 = 0;
        Number data3 = 0;
        Number data4 = 0;

        // While the chart holds no series, points are appended to the four series and the hour
        // labels are set directly; otherwise the existing points are changed in place.
        if (FORECAST_CHART.getData().size() == 0) {
            // The loop count comes from the first day's hourly list while the values come from
            // forecast, so both lists are expected to have the same number of entries.
            for (int i1 = 0; i1 < center.getLocation().getLocation().getForecast().getFirstDayForecast().hourly.size(); i1++) {

                data1 = forecast.getHourlyValue(i1, COMBO_DATA1.getSelectionModel().getSelectedIndex());
                data2 = forecast.getHourlyValue(i1, COMBO_DATA2.getSelectionModel().getSelectedIndex());
                data3 = forecast.getHourlyValue(i1, COMBO_DATA3.getSelectionModel().getSelectedIndex());
                data4 = forecast.getHourlyValue(i1, COMBO_DATA4.getSelectionModel().getSelectedIndex());

                // Hour strings such as "300" or "1500" become "03:00" and "15:00"
                String time = forecast.hourly.get(i1).time.replace("00", ":00");
                // The first replace turns 300 into 3:00 and 1500 into 15:00, but turns 1000 into
                // 1:000, which this line repairs to 10:00.
                time = time.replace(":000", "0:00");

                // Four-character results gain a leading zero: 100 gives 1:00 and then 01:00.
                if (time.length() < 5) {
                    time = "0" + time;
                }

                // Midnight arrives as 0, which the steps above turn into 00; any string made only
                // of zeros becomes 00:00.
                if (time.replace("0", "").length() == 0) {
                    time = "00:00";
                }

                labels[i1].setText(time);

                // Raw XYChart.Data is used because getHourlyValue returns Number; each hour adds
                // one point to each series, in hour order.
                chartSeries1.getData().add(new XYChart.Data(time, data1));
                chartSeries2.getData().add(new XYChart.Data(time, data2));
                chartSeries3.getData().add(new XYChart.Data(time, data3));
                chartSeries4.getData().add(new XYChart.Data(time, data4));

            }
        } else {

        // In-place updates are posted to the FX thread, where chart points and combos may be
        // read and changed, and run after the rest of this update.
        Platform.runLater(new Runnable() {
        @Override
        public void run() {
        
            Number data1 = 0;
        Number data2 = 0;
        Number data3 = 0;
        Number data4 = 0;

            // Runs later on the FX thread with the forecast current at that time, so a newer
            // selection made before it runs is the one that gets drawn.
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

                // Points are reused by position, which needs each series to hold at least as many
                // points as there are hourly entries.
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
       });
            
        }

        // One-time setup: all four series go into the chart, which creates their point nodes, and
        // only after that can installHoverMenu read data.getNode().
        if (!chartInitialized) {
            FORECAST_CHART.getData().addAll(chartSeries1, chartSeries2, chartSeries3, chartSeries4);
             for (int i1 = 0; i1 < chartSeries1.getData().size(); i1++) {
                installHoverMenu(chartSeries1.getData().get(i1), chartSeries1);
                installHoverMenu(chartSeries2.getData().get(i1), chartSeries2);
                installHoverMenu(chartSeries3.getData().get(i1), chartSeries3);
                installHoverMenu(chartSeries4.getData().get(i1), chartSeries4);
             }
            FORECAST_CHART.getStylesheets().add("resources/css/chart.css");
            chartInitialized = true;
            series1Shown = true;
            series2Shown = true;
            series3Shown = true;
            series4Shown = true;
            
        }

        // Each series joins the chart when its combo leaves NONE (index 0) and leaves it when set
        // back. On the first call a combo at NONE is added above and removed right here.
        if (!series1Shown) {
            if (COMBO_DATA1.getSelectionModel().getSelectedIndex() != 0) {
                series1Shown = true;
                FORECAST_CHART.getData().add(chartSeries1);
            }
        }
        if (series1Shown) {
            if (COMBO_DATA1.getSelectionModel().getSelectedIndex() == 0) {
                series1Shown = false;
                FORECAST_CHART.getData().remove(chartSeries1);
            }
        }

        if (!series2Shown) {
            if (COMBO_DATA2.getSelectionModel().getSelectedIndex() != 0) {
                series2Shown = true;
                FORECAST_CHART.getData().add(chartSeries2);
            }
        }
        if (series2Shown) {
            if (COMBO_DATA2.getSelectionModel().getSelectedIndex() == 0) {
                series2Shown = false;
                FORECAST_CHART.getData().remove(chartSeries2);
            }
        }

        if (!series3Shown) {
            if (COMBO_DATA3.getSelectionModel().getSelectedIndex() != 0) {
                series3Shown = true;
                FORECAST_CHART.getData().add(chartSeries3);
            }
        }
        if (series3Shown) {
            if (COMBO_DATA3.getSelectionModel().getSelectedIndex() == 0) {
                series3Shown = false;
                FORECAST_CHART.getData().remove(chartSeries3);
            }
        }

        if (!series4Shown) {
            if (COMBO_DATA4.getSelectionModel().getSelectedIndex() != 0) {
                series4Shown = true;
                FORECAST_CHART.getData().add(chartSeries4);
            }
        }
        if (series4Shown) {
            if (COMBO_DATA4.getSelectionModel().getSelectedIndex() == 0) {
                series4Shown = false;
                FORECAST_CHART.getData().remove(chartSeries4);
            }
        }

    }

    
  
/**
 * Fills the eight percent meters with the chance chosen in COMBO_SELEKTOR for each hour of the
 * selected day and sets the matching background.
 */
public void updateMeters(){
    
    // Falls back to the center's selected day when no day has been chosen yet.
    if (forecast == null) {
            forecast = getCenterCity().getSelectedDayForecast();
        }

 for (int i1 = 0; i1 < forecast.hourly.size(); i1++) {
       int percent = 0;
     
     // The selector index picks which chance field is read and which background is shown. Each
     // value must parse as an int; an index above 8 leaves the value at 0 and the background as it
     // was.
     switch (COMBO_SELEKTOR.getSelected_index()){
         case 0:
             percent = Integer.parseInt(forecast.hourly.get(i1).chanceOfRain);
             BG_IMG.setImage(rainImage);
             break;
         case 1:
             percent = Integer.parseInt(forecast.hourly.get(i1).chanceOfSnow);
              BG_IMG.setImage(snowImage);
             break;
         case 2:
             percent = Integer.parseInt(forecast.hourly.get(i1).chanceOfWindy);
             BG_IMG.setImage(windImage);
             break;
         case 3:
             percent = Integer.parseInt(forecast.hourly.get(i1).chanceOfHighTemp);
              BG_IMG.setImage(highTempImage);
             break;
         case 4:
             percent = Integer.parseInt(forecast.hourly.get(i1).chanceOfSunshine);
              BG_IMG.setImage(sunImage);
             break;
         case 5:
             percent = Integer.parseInt(forecast.hourly.get(i1).chanceOfOvercast);
              BG_IMG.setImage(cloudImage);
             break;
         case 6:
             percent = Integer.parseInt(forecast.hourly.get(i1).chanceOfFrost);
              BG_IMG.setImage(frostImage);
             break;
         case 7:
             percent = Integer.parseInt(forecast.hourly.get(i1).chanceOfFog);
              BG_IMG.setImage(fogImage);
             break;
         case 8:
             percent = Integer.parseInt(forecast.hourly.get(i1).chanceOfThunder);
              BG_IMG.setImage(thunderImage);
             break;
         default:
             break;
     
        }
     // Hour entry i drives meter i + 1; entries past index 7 are read but have no meter to go to.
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

    /**
     * Sets the eight thermometers from the temperature kind chosen in the selector, in the unit
     * from the settings, for each hour of the selected day.
     */
    public void updateThermometers() {
        // useActualMinMax stays false in this method, so the minimum and maximum read in each case
        // below are replaced by a fixed -45 to 60 scale before any thermometer is set.
        boolean useActualMinMax = false;
        
        if(forecast==null) {
            forecast = getCenterCity().getSelectedDayForecast();
        }
        
        for (int i = 0; i < forecast.hourly.size(); i++) {
            int temperature = 0;
            int minValue = 0;
            int maxValue = 100;

            //getting the right temp value
            switch (COMBO_SELEKTOR.getSelected_index()) {
                // Cases follow meterLabels: temperature, feels like, heat index, dew point, wind
                // chill. The argument to getMinValue and getMaxValue is the position of that
                // quantity in the chart combo list, for example 1 and 2 for Celsius and Fahrenheit
                // temperature; dew point uses the two placeholder positions 12 and 13.
                case 0:
                    if (MelleRa.settings.temperatureUnit == 0) {
                        temperature = Integer.parseInt(forecast.hourly.get(i).tempC);

                        minValue = forecast.getMinValue(1);
                        maxValue = forecast.getMaxValue(1);
                    } else {
                        temperature = Integer.parseInt(forecast.hourly.get(i).tempF);

                        minValue = forecast.getMinValue(2);
                        maxValue = forecast.getMaxValue(2);
                    }
                    
                    break;

                case 1:
                    if (MelleRa.settings.temperatureUnit == 0) {
                        temperature = Integer.parseInt(forecast.hourly.get(i).feelsLikeC);

                        minValue = forecast.getMinValue(18);
                        maxValue = forecast.getMaxValue(18);
                    } else {
                        temperature = Integer.parseInt(forecast.hourly.get(i).feelsLikeF);

                        minValue = forecast.getMinValue(19);
                        maxValue = forecast.getMaxValue(19);
                    }
                    
                    break;

                case 2:
                    if (MelleRa.settings.temperatureUnit == 0) {
                        temperature = Integer.parseInt(forecast.hourly.get(i).heatIndexC);

                        minValue = forecast.getMinValue(10);
                        maxValue = forecast.getMaxValue(10);
                    } else {
                        temperature = Integer.parseInt(forecast.hourly.get(i).heatIndexF);

                        minValue = forecast.getMinValue(11);
                        maxValue = forecast.getMaxValue(11);
                    }
                    
                    break;

                case 3:
                    if (MelleRa.settings.temperatureUnit == 0) {
                        temperature = Integer.parseInt(forecast.hourly.get(i).dewPointC);

                        minValue = forecast.getMinValue(12);
                        maxValue = forecast.getMaxValue(12);
                    } else {
                        temperature = Integer.parseInt(forecast.hourly.get(i).dewPointF);

                        minValue = forecast.getMinValue(13);
                        maxValue = forecast.getMaxValue(13);
                    }
                    
                    break;

                case 4:
                    if (MelleRa.settings.temperatureUnit == 0) {
                        temperature = Integer.parseInt(forecast.hourly.get(i).windChillC);

                        minValue = forecast.getMinValue(14);
                        maxValue = forecast.getMaxValue(14);
                    } else {
                        temperature = Integer.parseInt(forecast.hourly.get(i).windChillF);

                        minValue = forecast.getMinValue(15);
                        maxValue = forecast.getMaxValue(15);
                    }
                    
                    break;
            }
            
            //if not using actual min/max, use -45, 60 as cardinals
            if (!useActualMinMax) {
                minValue = -45;
                maxValue = 60;
            }
            
            // The last argument to setTemperature is true in Celsius mode and false in Fahrenheit
            // mode.
            if (MelleRa.settings.temperatureUnit == 0) {
                switch (i) {
                    case 0:
                        THERMO1.setTemperature(temperature, minValue, maxValue, true);
                        break;
                    case 1:
                        THERMO2.setTemperature(temperature, minValue, maxValue, true);
                        break;
                    case 2:
                        THERMO3.setTemperature(temperature, minValue, maxValue, true);
                        break;
                    case 3:
                        THERMO4.setTemperature(temperature, minValue, maxValue, true);
                        break;
                    case 4:
                        THERMO5.setTemperature(temperature, minValue, maxValue, true);
                        break;
                    case 5:
                        THERMO6.setTemperature(temperature, minValue, maxValue, true);
                        break;
                    case 6:
                        THERMO7.setTemperature(temperature, minValue, maxValue, true);
                        break;
                    case 7:
                        THERMO8.setTemperature(temperature, minValue, maxValue, true);
                        break;
                }
            } else {
                switch (i) {
                    case 0:
                        THERMO1.setTemperature(temperature, minValue, maxValue, false);
                        break;
                    case 1:
                        THERMO2.setTemperature(temperature, minValue, maxValue, false);
                        break;
                    case 2:
                        THERMO3.setTemperature(temperature, minValue, maxValue, false);
                        break;
                    case 3:
                        THERMO4.setTemperature(temperature, minValue, maxValue, false);
                        break;
                    case 4:
                        THERMO5.setTemperature(temperature, minValue, maxValue, false);
                        break;
                    case 5:
                        THERMO6.setTemperature(temperature, minValue, maxValue, false);
                        break;
                    case 6:
                        THERMO7.setTemperature(temperature, minValue, maxValue, false);
                        break;
                    case 7:
                        THERMO8.setTemperature(temperature, minValue, maxValue, false);
                        break;
                }
            }
        }
    }
    
    //forward button clicked
    private void startForward() {
        // Ignored while a rotation runs. stopClock blocks until the clock thread ends;
        // updateCenterCity restarts it once the cards settle. animateForward updates every card's
        // position at once, so the calls after it already see the new center city while the cards
        // still move.
        if (!animating) {
            //updating the clock
            stopClock();

            //running the forward animation
            animateForward();

            //highlighting selected circle...
            highlightSelectedCircle();

            //updating weather effects
            WeatherEffects.updateWallpaper();

            //updating shown data
            forecast = getCenterCity().getLocation().getLocation().getForecast().getForecast(selectedIndex);

            //updating forecast chart
            updateChart();
        }
    }

    //backward button clicked
    private void startBackward() {
        // Mirror of startForward. Here too the new center is known as soon as animateBackward
        // returns, so the wallpaper, the dot and the chart change before the move ends.
        if (!animating) {
            //updating the clock
            stopClock();

            //running the backward animation
            animateBackward();

            //highlighting selected circle...
            highlightSelectedCircle();

            //updating weather effects
            WeatherEffects.updateWallpaper();

            //updating shown data
            forecast = getCenterCity().getLocation().getLocation().getForecast().getForecast(selectedIndex);

            //updating forecast chart
            updateChart();
        }
    }

    /**
     * Moves every card one slot up, 0 to 1 and so on with 4 wrapping to 0, over durationMillis
     * (500 ms). The card that reaches slot 2 hands over to the live WIDGET1 when its move ends,
     * and the clouds sweep from x 0 to 800.
     */
    public void animateForward() {
        //setting animating flag
        animating = true;

        //sound effect
        if (MelleRa.settings.soundEnabled) {
            MelleRa.soundPlayer.load("resource\\audio\\windeffect.mp3", true);
            MelleRa.soundPlayer.play();
        }

        //creating destination x,y and size for the current transition array
        double xOffsets[] = new double[5];
        double yOffsets[] = new double[5];
        double targetScales[] = new double[5];

        // A transparent fill keeps the snapshot of the live widget free of background. It replaces
        // the image of the card leaving the center, so that card shows the latest data as it moves
        // away.
        SnapshotParameters par = new SnapshotParameters();
        par.setFill(new Color(1, 1, 1, 0));

        Image snapshot = WIDGET1.snapshot(par, null);

        //looping through the scroller array and setting the animation
        for (int i = 0; i < 5; i++) {
            // Targets come from the slot the card is about to enter. The perspective effect
            // switches at once rather than animating.
            if (cities[i].getCurrentPosition() == 4) {
                xOffsets[i] = slotX[0];
                yOffsets[i] = slotY[0];
                targetScales[i] = slotScales[0];

                cities[i].setEffect(effects[0]);
            } else {
                xOffsets[i] = slotX[cities[i].getCurrentPosition() + 1];
                yOffsets[i] = slotY[cities[i].getCurrentPosition() + 1];
                targetScales[i] = slotScales[cities[i].getCurrentPosition() + 1];

                cities[i].setEffect(effects[cities[i].getCurrentPosition() + 1]);
            }

            if (cities[i].getCurrentPosition() == 2) {
                cities[i].setImage(snapshot);
            }

            //animating items; the delay holds the item's index for the finish handler
            TranslateTransition move = new TranslateTransition(Duration.millis(durationMillis), cities[i]);
            move.setToX(xOffsets[i]);
            move.setToY(yOffsets[i]);
            move.setCycleCount(1);
            move.setDelay(Duration.millis(i));
            move.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // The delays are 0 to 4 ms, so each handler can read its card's index back
                    // from its own transition. Positions were already updated below, so this finds
                    // the card that has just arrived at the center; it is hidden and the live
                    // widget shown in its place.
                    if (cities[(int) ((TranslateTransition) event.getSource()).getDelay().toMillis()].getCurrentPosition() == 2) {
                        cities[(int) ((TranslateTransition) event.getSource()).getDelay().toMillis()].setOpacity(0);

                        WIDGET1.setOpacity(1.0);

                        //resetting animating
                        animating = false;

                        //updating the centercity
                        updateCenterCity();
                    }
                }
            });

            // The card leaving the center was transparent while it sat there; it becomes opaque to
            // show its snapshot, and the live widget is hidden when hideWidgetOnTransition is on.
            if (cities[i].getCurrentPosition() == 2) {
                cities[i].setOpacity(1.0);
                
                // While citiesHidden is true the live widget stays visible during the transition.
                if (MelleRa.settings.hideWidgetOnTransition && !citiesHidden) {
                    WIDGET1.setOpacity(0);
                }
            }

            move.play();

            //scaling items
            ScaleTransition scale = new ScaleTransition(Duration.millis(durationMillis), cities[i]);
            scale.setToX(targetScales[i]);
            scale.setToY(targetScales[i]);
            scale.setCycleCount(1);

            scale.play();

            // The new position is stored right after the animations start, which lets the finish
            // handler and getCenterCity see the outcome of the move before it ends.
            if (cities[i].getCurrentPosition() == 4) {
                cities[i].setCurrentPosition(0);
            } else {
                cities[i].setCurrentPosition(cities[i].getCurrentPosition() + 1);
            }

            //flickering textures
            if (cities[i].getCurrentPosition() == 0) {
                // A card moving from slot 4 to slot 0 crosses the whole widget, so it fades to 0
                // and back in two halves of 250 ms while it travels.
                FadeTransition fade0 = new FadeTransition(Duration.millis(durationMillis / 2), cities[i]);
                fade0.setFromValue(1.0);
                fade0.setToValue(0.0);
                fade0.setCycleCount(2);
                fade0.setAutoReverse(true);
                fade0.play();
            }
        }

        // animating transition clouds
        animateTransitionClouds(0.0, 800.0);
    }

    /**
     * Mirror of animateForward: every card moves one slot down, with 0 wrapping to 4, using
     * EASE_BOTH easing. The card jumping to slot 4 flickers, and the clouds sweep from 800 to 0.
     */
    public void animateBackward() {
        //setting animating flag
        animating = true;

        //sound effect
        if (MelleRa.settings.soundEnabled) {
            MelleRa.soundPlayer.load("resource\\audio\\windeffect.mp3", true);
            MelleRa.soundPlayer.play();
        }

        //creating destination x,y and size for the current transition array
        double xOffsets[] = new double[5];
        double yOffsets[] = new double[5];
        double targetScales[] = new double[5];

        SnapshotParameters par = new SnapshotParameters();
        par.setFill(new Color(1, 1, 1, 0));

        Image snapshot = WIDGET1.snapshot(par, null);

        //looping through the scroller array and setting the animation
        for (int i = 0; i < 5; i++) {
            if (cities[i].getCurrentPosition() == 0) {
                xOffsets[i] = slotX[4];
                yOffsets[i] = slotY[4];
                targetScales[i] = slotScales[4];

                cities[i].setEffect(effects[4]);
            } else {
                xOffsets[i] = slotX[cities[i].getCurrentPosition() - 1];
                yOffsets[i] = slotY[cities[i].getCurrentPosition() - 1];
                targetScales[i] = slotScales[cities[i].getCurrentPosition() - 1];

                cities[i].setEffect(effects[cities[i].getCurrentPosition() - 1]);
            }

            if (cities[i].getCurrentPosition() == 2) {
                cities[i].setImage(snapshot);
            }

            //animating items; the delay holds the item's index for the finish handler
            TranslateTransition move = new TranslateTransition(Duration.millis(durationMillis), cities[i]);
            move.setToX(xOffsets[i]);
            move.setToY(yOffsets[i]);
            move.setCycleCount(1);
            move.setInterpolator(Interpolator.EASE_BOTH);
            move.setDelay(Duration.millis(i));
            move.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (cities[(int) ((TranslateTransition) event.getSource()).getDelay().toMillis()].getCurrentPosition() == 2) {
                        cities[(int) ((TranslateTransition) event.getSource()).getDelay().toMillis()].setOpacity(0);

                        WIDGET1.setOpacity(1.0);

                        //resetting animating
                        animating = false;

                        //updating the centercity
                        updateCenterCity();
                    }
                }
            });

            if (cities[i].getCurrentPosition() == 2) {
                cities[i].setOpacity(1.0);
                
                if (MelleRa.settings.hideWidgetOnTransition && !citiesHidden) {
                    WIDGET1.setOpacity(0);
                }
            }

            move.play();

            //scaling items
            ScaleTransition scale = new ScaleTransition(Duration.millis(durationMillis), cities[i]);
            scale.setToX(targetScales[i]);
            scale.setToY(targetScales[i]);
            scale.setCycleCount(1);
            scale.setInterpolator(Interpolator.EASE_BOTH);
            scale.play();

            if (cities[i].getCurrentPosition() == 0) {
                cities[i].setCurrentPosition(4);
            } else {
                cities[i].setCurrentPosition(cities[i].getCurrentPosition() - 1);
            }

            //flickering textures
            if (cities[i].getCurrentPosition() == 4) {
                FadeTransition fade0 = new FadeTransition(Duration.millis(durationMillis / 2), cities[i]);
                fade0.setFromValue(1.0);
                fade0.setToValue(0.0);
                fade0.setCycleCount(2);
                fade0.setAutoReverse(true);
                fade0.play();
            }
        }

        // animating transition clouds
        animateTransitionClouds(800.0, 0.0);
    }

    // animates the transition clouds overlay effect
    private void animateTransitionClouds(double fromX, double ToX) {
        // Does nothing unless animateClouds is on; the cards still move without the overlay.
        if (MelleRa.settings.animateClouds) { //checking if transition effects is turned on...
            
            //clouds used for the transition overlay
            LinkedList<ImageView> transitionClouds = new LinkedList<>();

            transitionClouds.add(TRANSITION_CLOUD1);
            transitionClouds.add(TRANSITION_CLOUD2);
            transitionClouds.add(TRANSITION_CLOUD3);
            transitionClouds.add(TRANSITION_CLOUD4);

            // Each cloud starts 125 ms after the one before (i * 500 / 4), so they begin at 0,
            // 125, 250 and 375 ms and the last finishes at 875 ms.
            int timing = 500;
            
            //bringing each cloud to the front and animating it
            for (int i = 0; i < transitionClouds.size(); i++) {
                //restacking the items based on zindex
                AnchorPane parent = (AnchorPane) transitionClouds.get(i).getParent();

                // Removing and re-adding a cloud moves it to the end of its parent's children,
                // which draws it above the other children of that pane.
                parent.getChildren().remove(transitionClouds.get(i));
                parent.getChildren().add(transitionClouds.get(i));

                Timeline timeline = new Timeline();
                timeline.setCycleCount(1);
                timeline.setAutoReverse(false);

                // Opacity rises to 1 by 250 ms and falls back to 0 at 500 ms, so each cloud is
                // fully visible at the midpoint of its sweep.
                KeyValue kv = new KeyValue(transitionClouds.get(i).opacityProperty(), 1);
                KeyFrame kf = new KeyFrame(Duration.millis(timing / 2), kv);

                KeyValue kv2 = new KeyValue(transitionClouds.get(i).opacityProperty(), 0);
                KeyFrame kf2 = new KeyFrame(Duration.millis(timing), kv2);

                timeline.getKeyFrames().add(kf);
                timeline.getKeyFrames().add(kf2);

                timeline.setDelay(new Duration(i * timing / 4));

                timeline.play();

                Timeline timeline2 = new Timeline();
                timeline2.setCycleCount(1);
                timeline2.setAutoReverse(false);

                // Width and height swell to three times by 250 ms and return to 1 at 500 ms, in
                // step with the opacity.
                KeyValue xkv = new KeyValue(transitionClouds.get(i).scaleXProperty(), 3);
                KeyFrame xkf = new KeyFrame(Duration.millis(timing / 2), xkv);

                KeyValue xkv2 = new KeyValue(transitionClouds.get(i).scaleXProperty(), 1);
                KeyFrame xkf2 = new KeyFrame(Duration.millis(timing), xkv2);

                timeline2.getKeyFrames().add(xkf);
                timeline2.getKeyFrames().add(xkf2);

                timeline2.setDelay(new Duration(i * timing / 4));

                timeline2.play();

                Timeline timeline3 = new Timeline();
                timeline3.setCycleCount(1);
                timeline3.setAutoReverse(false);

                KeyValue yxkv = new KeyValue(transitionClouds.get(i).scaleYProperty(), 3);
                KeyFrame yxkf = new KeyFrame(Duration.millis(timing / 2), yxkv);

                KeyValue yxkv2 = new KeyValue(transitionClouds.get(i).scaleYProperty(), 1);
                KeyFrame yxkf2 = new KeyFrame(Duration.millis(timing), yxkv2);

                timeline3.getKeyFrames().add(yxkf);
                timeline3.getKeyFrames().add(yxkf2);

                timeline3.setDelay(new Duration(i * timing / 4));

                timeline3.play();

                TranslateTransition move = new TranslateTransition(Duration.millis(timing), transitionClouds.get(i));
                move.setFromX(fromX);
                move.setToX(ToX);
                move.setDelay(new Duration(i * timing / 4));
                move.setInterpolator(Interpolator.EASE_BOTH);
                move.play();

                // Each cloud's finish resets translateX of all four clouds to 0, so once the last
                // one ends every cloud is back at its origin for the next sweep.
                move.setOnFinished(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        for (ImageView transitionCloud : transitionClouds) {
                            transitionCloud.setTranslateX(0);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Inserts a dropped shortcut next to the list entry nearest to the drop height, then lays out
     * the whole column again.
     */
    public void addShortcutAt(ShortcutIcon shortcut, double x, double y) {
        int foundIndex = 0;
        // A distant start value, so the first entry examined normally becomes the nearest.
        double closestY = 10000;
        
        SHORTCUTS_PANNEL.getChildren().add(shortcut);
        
        // getting the closest index based on y
        for(int i=0;i<shortcuts.size();i++) {
            if(Math.abs(y-shortcuts.get(i).getTranslateY()) < Math.abs(y-closestY)) {
                closestY = shortcuts.get(i).getTranslateY();
                foundIndex = i;
            }
        }
        
        if(shortcuts.isEmpty()) {
            shortcuts.add(foundIndex, shortcut);
        }else{
            // Index 0 sits lowest on screen and higher indices above it, so a drop above the
            // nearest entry goes after it. With entries at 327 and 292, a drop at 280 lands at
            // index 2, above both; a drop at 300 lands at index 1, between them.
            if(y<closestY) {
                shortcuts.add(foundIndex+1,shortcut);
            }else{
                shortcuts.add(foundIndex, shortcut);
            }
        }
        
        arrangeShortcuts();
    }
    
    /**
     * Appends without laying out; loadShortcuts calls arrangeShortcuts once after adding every
     * saved shortcut.
     */
    public void addShortcut(ShortcutIcon shortcut) {
        SHORTCUTS_PANNEL.getChildren().add(shortcut);
        
        shortcuts.add(shortcut);
                
        // resting there
        shortcut.setLayoutX(0);
        shortcut.setLayoutY(0);

        //centering the image
        shortcut.setTranslateX((SHORTCUTS_PANNEL.getWidth() / 2.0) - (shortcut.getBoundsInParent().getWidth() / 2.0));
    }
    
    /**
     * Stacks the shortcuts 35 px apart, centers the stack in the panel plus the scroll offset, and
     * updates which entries are visible. An empty list changes nothing.
     */
    public void arrangeShortcuts() {
        if(shortcuts.size()>0) {
            // When the whole column already lies inside the visible band, the scroll offset drops
            // back to 0.
            if(shortcuts.get(shortcuts.size()-1).getTranslateY() >=panelMargin && shortcuts.get(0).getTranslateY() <= panelMaxY) {
                shortcutScrollOffset = 0;
            }

            // Entries are stacked 35 px apart: index 0 at 0 and each following one 35 px above the
            // one before.
            int offset = 35;

            //arranging from top to bottom...
            for(int i=0;i<shortcuts.size();i++) {
                if(i==0) {
                    shortcuts.get(i).setTranslateY(0);
                }else{
                    shortcuts.get(i).setTranslateY(shortcuts.get(i-1).getTranslateY() - offset);
                }

                //centering the image
                shortcuts.get(i).setTranslateX((SHORTCUTS_PANNEL.getWidth() / 2.0) - (shortcuts.get(i).getBoundsInParent().getWidth() / 2.0));
            }

            // (shortcuts.size()*35)/2 uses integer division. With 5 shortcuts, a panel 550 high
            // and shortcutScrollOffset 0: 87 + 275 - 35 = 327, putting index 0 at 327 and index 4 at 187.
            double valueToAdd = (shortcuts.size()*35)/2 + SHORTCUTS_PANNEL.getHeight()/2.0 - 35 + shortcutScrollOffset;

            // looping through to center them vertically(top to bottom)
            for(int i=0;i<shortcuts.size();i++) {
                shortcuts.get(i).setTranslateY(shortcuts.get(i).getTranslateY() + valueToAdd);
            }

            // updating visibility of items
            updateShortcutVisibility();
        }
    }
    
    private void updateShortcutVisibility() {
        for(int i=0;i<shortcuts.size();i++) {
            // Entries outside the band are hidden at once. An entry returning into the band
            // appears with a 500 ms fade-in, and entries already visible are left alone so they do
            // not fade again.
            if(shortcuts.get(i).getTranslateY() < panelMargin || shortcuts.get(i).getTranslateY() > panelMaxY) {
                if(shortcuts.get(i).isVisible()) {
                    shortcuts.get(i).setVisible(false);
                }
            }else{
                if(!shortcuts.get(i).isVisible()) {
                    shortcuts.get(i).setVisible(true);

                    FadeTransition fadeIN = new FadeTransition(Duration.millis(500),shortcuts.get(i));
                    fadeIN.setFromValue(0);
                    fadeIN.setToValue(1.0);
                    fadeIN.play();
                }
            }
        }
    }
    
    public void setVolume(int percent) {
        // Scales a percentage to 0 to 65535 with integer division, so 50 gives 32767. The value is
        // passed twice to an external command-line tool, and a failure to start it is only logged.
        int volume = (percent * 65535) / 100;
        
        try {
            Runtime.getRuntime().exec("nircmd.exe setvolume 0 "+volume+" "+volume);
        } catch (IOException ex) {
            Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
        
    /**
     * Sets the tooltip text at once, then fades it in and slides it to translateY y over 500 ms.
     */
    public void showTooltip(double y,String name) {
        ShortcutName.setText(name);
        
        FadeTransition fade = new FadeTransition(Duration.millis(500),ShortcutToolTip);
        fade.setToValue(1.0);
        fade.play();
        
        TranslateTransition move = new TranslateTransition(Duration.millis(500),ShortcutToolTip);
        move.setToY(y);
        move.play();
    }
    
    public void hideTooltip() {
        FadeTransition fade = new FadeTransition(Duration.millis(500),ShortcutToolTip);
        fade.setToValue(0.0);
        fade.play();
    }
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // FXML fields are injected before initialize runs. The UI setup waits 2 s on a plain
        // thread, then runs on the FX thread, where setupUi must run because it changes scene
        // content.
        new Thread(() -> {
            pause(2000);

            Platform.runLater(() -> {
                //setting up the ui
                setupUi();

                // Tells the preloader that startup has finished, just before the main stage is
                // shown.
                MelleRa.instance.notifyPreloader(new Preloader.StateChangeNotification(Preloader.StateChangeNotification.Type.BEFORE_START));

                //showing the application
                MelleRa.primaryStage.show();
            });
        }).start();
    }

    
    /**
     * Sets up the State of UI interface
     */
    public void setupUi() {
        
        /*
         * UP AND DOWN BUTTONS CONTROLS
         * 
         */
        NEXT_B.setIconImmage(nextArrowImage);
        PREVIOUS_B.setIconImmage(previousArrowImage);
         
        // Relative resource paths resolve against this class's package.
        BUTTON_SEARCH.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/search"+".png").toString())));
        BUTTON_CLOSE.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/close"+".png").toString())));
        BUTTON_HOME.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/home"+".png").toString())));
        BUTTON_MORE.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/more"+".png").toString())));
        BUTTON_REFRESH.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/refresh"+".png").toString())));
        BUTTON_SETTINGS.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/settings"+".png").toString())));
         

        // Forward and back clicks start a rotation only when none is running; the guard lives in
        // startForward and startBackward.
        NEXT_B.clickedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                 startForward();
            }
        };
        PREVIOUS_B.clickedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                 startBackward();
            }
        };

            
        UP_BUTT_SHORTCUTS.setIconImmage(upArrowImage);
        DOWN_BUTT_SHORTCUTS.setIconImmage(downArrowImage);
        
        
        /*
         * SHORTCUTS CONTROLS
         * 
         */
        SHORTCUTS_PANNEL.setOnScroll(new EventHandler<ScrollEvent>() {
            @Override
            public void handle(ScrollEvent event) {
                  // A positive deltaY moves the column up 15 px only while its lowest entry is
                  // still below the band; a negative one moves it down only while its highest
                  // entry is above the band.
                  double deltaY = event.getDeltaY();

                  if (shortcuts.size() > 0) {
                      if (deltaY > 0) {
                         if (shortcuts.get(0).getTranslateY() > panelMaxY) {
                             shortcutScrollOffset -= 15;
                             arrangeShortcuts();
                         }
                      }
                      else {
                         if (shortcuts.get(shortcuts.size() - 1).getTranslateY() < panelMargin) {
                             shortcutScrollOffset += 15;
                             arrangeShortcuts();
                         }
                      }
                  }
            }
        }); 
           
        
        // Holding the button posts one 15 px step every 50 ms, about 300 px a second, from a new
        // thread that runs until release clears scrollingUp. Each step is skipped once the lowest
        // entry is back inside the band.
        UP_BUTT_SHORTCUTS.presedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
      
                 scrollingUp = true;
                 
                 // Keep scrolling while the button is held down
                 new Thread(new Runnable() {
                     @Override
                     public void run() {
                         while (scrollingUp) {
                             Platform.runLater(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (shortcuts.size() > 0 && shortcuts.get(0).getTranslateY() > panelMaxY) {
                                          shortcutScrollOffset -= 15;
                                          arrangeShortcuts();
                                         }
                                 }
                             });
                             pause(50);
                         }
                     }
                 }).start();
                        

            }
        };
        
        
        UP_BUTT_SHORTCUTS.releasedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The thread sees the cleared flag after its current 50 ms pause and ends.
                scrollingUp = false;       
            }
        };

        // Same as the up button, but each step moves the column 15 px down while its highest entry
        // is above the band.
        DOWN_BUTT_SHORTCUTS.presedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                
                 scrollingDown = true;
                 
                 new Thread(new Runnable() {
                     @Override
                     public void run() {
                         while (scrollingDown) {
                             Platform.runLater(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (shortcuts.size() > 0 && shortcuts.get(shortcuts.size() - 1).getTranslateY() < panelMargin) {
                                         shortcutScrollOffset += 15;
                                         arrangeShortcuts();
                                     }
                                 }
                             });
                             pause(50);
                         }
                     }
                 }).start();
                 
            }
        };
        
         
        DOWN_BUTT_SHORTCUTS.releasedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                scrollingDown = false;
            }
        };

            
            
        SHORTCUTS_PANNEL.setOnDragOver(new EventHandler<DragEvent>() {
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                // Only drags that carry files are accepted; anything else is consumed without a
                // transfer mode, so a drop is refused.
                if (db.hasFiles()) {
                    event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                } else {
                    event.consume();
                }
            }
        });
        
        SHORTCUTS_PANNEL.setOnDragDropped(new EventHandler<DragEvent>() {
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                boolean success = false;
                
                if (db.hasFiles()) {
                    success = true;
                    // Each dropped file becomes a shortcut inserted at the drop point, and the
                    // list is saved after every file, so a drop of several files writes the list
                    // once per file.
                    for (File file:db.getFiles()) {
                        ShortcutIcon shortcut = new ShortcutIcon(file);

                        addShortcutAt(shortcut, event.getX(), event.getY());
                        saveShortcuts();
                    }
                } 
                 
                /* let the source know whether the files were successfully 
                 * transferred and used */
                event.setDropCompleted(success);
                
                event.consume();
            }
        });
            
       
        Shape_transform.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                // Dragging moves the main window only while moveable is on; the anchor comes from
                // the press handler below.
                if (MelleRa.settings.moveable) {
                    Point on_screen = MouseInfo.getPointerInfo().getLocation();

                    MelleRa.primaryStage.setX(on_screen.getX() - MelleRa.dragAnchor.getX());
                    MelleRa.primaryStage.setY(on_screen.getY() - MelleRa.dragAnchor.getY());
                }
            }
        });

        Shape_transform.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                if (MelleRa.settings.moveable) {
                    // dragAnchor is one static point shared with the settings, search and
                    // activation windows; it is set on each press, so every drag uses the grab
                    // point of its own window.
                    MelleRa.dragAnchor = new Point((int) t.getSceneX(), (int) t.getSceneY());
                    Shape_transform.setCursor(Cursor.MOVE);
                }
            }
        });

        Shape_transform.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                Shape_transform.setCursor(Cursor.DEFAULT);
            }
        });

               
        // Set this controller
        MelleRa.weatherScreen = this;
        // Publishes this controller through two static fields so code elsewhere can reach it.
        MelleRa.weatherController = this;

        // Hide labels and panels
        OFFLINE_LABEL.setVisible(false);
        // The more-info panel starts hidden, so the first BUTTON_MORE_PRESS opens it.
        MORE_INFO_PANEL.setVisible(false);
        
        LABEL_CLOUD_COVER.setTooltip(new Tooltip("Cloud Cover"));
        LABEL_HUMIDITY.setTooltip(new Tooltip("Humidity"));
        LABEL_OBSERVATION.setTooltip(new Tooltip("Observation Time"));
        LABEL_PRECIPIT.setTooltip(new Tooltip("Precipitation"));
        LABEL_PRESSURE.setTooltip(new Tooltip("Pressure"));
        LABEL_SUNRISE.setTooltip(new Tooltip("Sunrise"));
        LABEL_SUNSET.setTooltip(new Tooltip("Sunset"));
        LABEL_VISIBILITY.setTooltip(new Tooltip("Visibility"));
        LABEL_WIND_SPEED.setTooltip(new Tooltip("Wind speed"));
               
        
        // Start internal clock
        TimeAdvancer intCLK = new TimeAdvancer();
        // The time thread adds 100 ms to the shared calendar and to every city's calendar on each
        // cycle and has no stop condition.
        Thread internalClkThred = new Thread(intCLK, "Internal clock");
        internalClkThred.start();
               
        /*
         * CLOCK INITIALIZATION CONTROLS
         * 
         */
        secondHand.getTransforms().add(secondRotate); 
        // Each hand turns about the z axis around a pivot at the bottom end of its rectangle, with
        // pivot y equal to the rectangle's height.
        minuteHand.getTransforms().add(minuteRotate); 
        hourHand.getTransforms().add(hourRotate);
        secondRotate.setAxis(new Point3D(0, 0, 1));
        minuteRotate.setAxis(new Point3D(0, 0, 1));
        hourRotate.setAxis(new Point3D(0, 0, 1));
        secondRotate.setPivotX(1);
        secondRotate.setPivotY(secondHand.getHeight());
        minuteRotate.setPivotX(3);
        minuteRotate.setPivotY(minuteHand.getLayoutBounds().getHeight());
        hourRotate.setPivotX(3);
        hourRotate.setPivotY(hourHand.getLayoutBounds().getHeight());
          
        
        /*
         * INFO/RIGHT PANEL INITIALIZATION CONTROLS
         * 
         */
        
        COUNTRY_INFO_PANEL.setOpacity(0);
        
        
        // Maintain reference to cities in an array
        cities[0] = cityWidget0;
        // cities is filled before setupCityWidgets because startClock, called there, starts a
        // ClockTask that calls getCenterCity, which reads every slot.
        cities[1] = cityWidget1;
        cities[2] = cityWidget2;
        cities[3] = cityWidget3;
        cities[4] = cityWidget4;
        
        // slot X (distance from the left of the screen)
        slotX[0] = SLOT0_X;
        slotX[1] = SLOT1_X;
        slotX[2] = SLOT2_X;
        slotX[3] = SLOT3_X;
        slotX[4] = SLOT4_X;

        // slot Y
        slotY[0] = SLOT0_Y;
        slotY[1] = SLOT1_Y;
        slotY[2] = SLOT2_Y;
        // Slot 3 reuses SLOT1_Y and slot 4 SLOT0_Y, so the vertical layout is symmetric about the
        // center.
        slotY[3] = SLOT1_Y;
        slotY[4] = SLOT0_Y;

        // Scales mirror the same way: 0.25 at the edges, 0.5 beside the center, 1 at the center.
        slotScales[0] = 0.25;
        slotScales[1] = 0.5;
        slotScales[2] = 1;
        slotScales[3] = 0.5;
        slotScales[4] = 0.25;
        
        // The effect for each slot
        effects[0] = effectTransform0;
        effects[1] = effectTransform1;
        effects[2] = effectTransform2;
        effects[3] = effectTransform3;
        effects[4] = basePerspective;
        
        //===========================SETUP starting cities===============================
    
       setupCityWidgets();
        
        //===========================READ system settings================================   
        loadPreferences(false);
        // loadPreferences, just above, has replaced the placeholder cards from setupCityWidgets
        // with saved images, locations, positions, translates and scales, and it must come before
        // applyCacheSettings and highlightSelectedCircle, which read them. loadShortcuts only
        // posts its work, which runs after setupUi returns.
        loadShortcuts();

        //===========================Cache SETUP=========================================
        applyCacheSettings();

        // Fills MelleRa.purchaseSuffix, which the settings form shows as the product number, and
        // MelleRa.lastCity, both built from this machine's hardware details.
        generateProductId();

        // Init price plans
        try {
            // A failure here is only printed and setup goes on.
            AppDatabase.loadPrices();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        //===========================Rain Effect=========================================      
        WeatherEffects.initRain();
        //===========================Particle Effect=========================================
        WeatherEffects.initParticles();
        //===========================Snow Effect=============================================
        WeatherEffects.initSnow();
        //===========================Water drops Effect======================================
        WeatherEffects.initWaterDrops();
        //===========================Moon Phases Effect======================================
        WeatherEffects.initMoonStars();
        //==========================Start selected circle Animation==========================
        highlightSelectedCircle();
               
         
         /*
         * START Thread that updates weather data at an X user defined interval
         */
         
       Thread weatherWatcher = new Thread(new Runnable() {
            @Override
            public void run() {

                // Each cycle sleeps half of updateInterval minutes, refreshes, then sleeps the
                // other half: 30 minutes gives two pauses of 900000 ms. If the app is not
                // activated after the first half, it speaks a notice and the thread ends for good.
                while (true) {
                    
                    pause(1000 * MelleRa.settings.updateInterval*60/2);
                                        
                    if (!MelleRa.activated) {
                        MelleRa.readAloud("Weather updateing was deactivated.");
                        return;
                    }
                    
                    loadCityData();

                    pause(1000 * MelleRa.settings.updateInterval*60/2);
                    
                }

            }
        });
       
        weatherWatcher.setName("Weather watcher");
        weatherWatcher.start();

        // Shows the restored center city; this also restarts the clock that setupCityWidgets
        // started.
        updateCenterCity();

        boolean networkError = false;
        int code = 0;
        
        try {
            AppDatabase.loadTrialDays();
            
            code = AppDatabase.checkLicense();

            // checkLicense returns 0 to 3, each recorded and mapped to activated: 0 calls
            // hideInfoAndWait, which sets activated and evaluation; 1 clears activated; 2 sets
            // activated and hides the info label and buy button; 3 clears activated and hides the
            // main window. Any other value changes nothing.
            switch (code) {
                case 0:
                    DatabaseAccess.recordStatus(MelleRa.base64Decode("VFJJQUw="));
                    hideInfoAndWait();
                   break;
                case 1:
                    DatabaseAccess.recordStatus(MelleRa.base64Decode("VFJJQUwgRVhQSVJFRA=="));
                    MelleRa.activated = false;
                   break;
                case 2:
                    DatabaseAccess.recordStatus(MelleRa.base64Decode("TElDRU5TRSBBQ1RJVkU="));
                    INFO_LABEL.setVisible(false);
                    MelleRa.activated = true;
                    BUY_NOW.setVisible(false);
                   break;
                case 3:
                    DatabaseAccess.recordStatus(MelleRa.base64Decode("TElDRU5TRSBFWFBJUkVE"));
                    MelleRa.primaryStage.hide();
                    MelleRa.activated = false;
                    break;
            }

        }
        catch (SQLException | ClassNotFoundException ex) {
            // A database failure marks the app offline, and networkError then skips the whole
            // block below that sets the buy text, checks for updates, starts listening and runs
            // the first-start steps.
            Logger.getLogger(AppDatabase.class.getName()).log(Level.SEVERE, null, ex);
            OFFLINE_LABEL.setText("Brightwell Labs cannot be reached.");
            OFFLINE_LABEL.setVisible(true);
            networkError = true;
        }
        
        
            // After 10 s a copy that is not activated hides the main window and opens the
            // activation window, unless the offline message from the catch above is showing. The
            // data load after the wait runs in either case, on the refresh thread.
            Runnable update = new Runnable() {
                @Override
                public void run() {
                    try {
                        INFO_LABEL.setText("TRIAL");
                        Thread.sleep(10000);
                        if (!MelleRa.activated && !OFFLINE_LABEL.getText().contains("Brightwell Labs cannot be reached")) {
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    MelleRa.primaryStage.hide();

                                    buy_main_button();
                                }
                            });
                        }
                    }
                    catch (InterruptedException ex) {
                        Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    loadCityData();
                }
            };
            Thread th = new Thread(update);
            th.setName("Refresh Thread");
            th.start();

            // Update BUY NOW button
            if (!networkError) {
                // Uses the first price plan: a unit of USD gets a dollar sign and any other unit a
                // euro sign.
                String txt_buy_now = "ACTIVATE COPY only " + MelleRa.pricePlans.get(0).getPrice();
                if (MelleRa.pricePlans.get(0).getUnit().equals("USD")) {
                    txt_buy_now += "$";
                }
                else {
                    txt_buy_now += "€";
                }
                BUY_NOW.setText(txt_buy_now);
                BUY_NOW.setTooltip(new Tooltip("Pay through PayPal using your account\n or directly from your credit card."));

                try {
                    // Going by its use here, rez[0] holds the release notes, rez[1] and rez[4] go
                    // to runUpdater, rez[2] is the version number, and rez[3] equal to true marks
                    // a required update.
                    String[] rez = AppDatabase.getUpdateInfo();
                    
                    String options[] = {"Yes", "Not now", "Don't ask again for this version"};
                    
                    // A version the user chose to skip is not offered again unless the update is
                    // required.
                    if (!MelleRa.settings.skippedVersion.equals(rez[2]) || rez[3].equals("true")) // New version!
                    {
                        if (MelleRa.VERSION < Double.parseDouble(rez[2])) {
                            int opt = 0;
                          
                            // A required update skips the dialog and leaves opt at 0, so it
                            // proceeds as if the user had chosen Yes.
                            if (!rez[3].equals("true")) {
                                opt = JOptionPane.showOptionDialog(
                                        null,
                                        "<html>There is a new version available for Elements Of Nature."
                                        + "<br>Would you like to download it?"
                                        + "<br><br>New in this version:<br><br>" + rez[0] + "</html>",
                                        "New Version Found",
                                        JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                        null, options, "Yes");
                            }

                            // Yes starts the updater, stores the pending version, saves and exits.
                            // The third button (2) stores the skipped version. Not now (1) and
                            // closing the dialog (-1) change nothing.
                            if (opt == 0) {
                                runUpdater(rez[1], rez[4]);
                                MelleRa.settings.pendingVersion = rez[2];
                                saveData();
                                System.exit(0);
                            }
                            if (opt == 2) {
                                MelleRa.settings.skippedVersion = rez[2];
                                saveData();
                            }
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Start listening for commands
                if (MelleRa.settings.listening) {
                    // Restores the saved listening state: when it is on the listener starts,
                    // otherwise the microphone icon is dimmed.
                    startListeningUi();
                }
                else {
                    FadeTransition fade_out = new FadeTransition(Duration.millis(500), MIC_ICON);
                    fade_out.setToValue(0.2);
                    fade_out.play();
                }
                
                boolean firsttime = false;
                
                DatabaseAccess.loadUsageCount();
               
                // A negative usage count marks the first start, which also decides which
                // system-info record is inserted.
                if (MelleRa.usageCount < 0) {
                    // First Start
                    DatabaseAccess.insertSystemInfo();
                    firsttime = true;
                }
                else {
                    DatabaseAccess.insertSystemInfoWithUser();
                }
                
                // Waits in 500 ms steps for speech in progress to end; this runs on the FX thread,
                // so the window does not respond while it waits.
                while (MelleRa.speechThreadA.isAlive())
                     pause(500);
                
                MelleRa.instance.notifyPreloader(new Preloader.StateChangeNotification(Preloader.StateChangeNotification.Type.BEFORE_START));

                if (firsttime) {
                    MelleRa.speak("Hello, My name is elements of nature, what is your name?");
                    
                    // A cancelled dialog returns null, which is turned into an empty name below.
                    String s = (String) JOptionPane.showInputDialog(
                                                    null,
                                                    "",
                                                    "What is your name?",
                                                    JOptionPane.PLAIN_MESSAGE,
                                                    new ImageIcon(
                                                     "mellera/graphics/icons/eon.png"),
                                                    null,
                                                    "");

                    MelleRa.settings.userName = s;
                    
                    while (MelleRa.speechThreadA.isAlive())
                     pause(500);
                    
                    if (MelleRa.settings.userName == null)
                    {
                        MelleRa.settings.userName = "";
                    }

                    String[] textR = { "Nice to meet you " + MelleRa.settings.userName, "Do you want to allow EON to change your desktop image?"};
                    MelleRa.speakAll(textR);
                    
                    int opt = JOptionPane.showConfirmDialog(null,
                            "Do you want to allow EON to change your desktop image according to weather conditions and time of day?", "",
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    // Only the Yes button turns wallpaper changes on; No or closing the dialog
                    // leaves them off.
                    MelleRa.settings.changeWallpaper = (opt == JOptionPane.YES_OPTION);
                                        
                    // The machine's host address is used as the search text, and the result with
                    // the largest population becomes the center city.
                    String IP = DatabaseAccess.getHostAddress();

                    fillCityList(IP, null);
                    selectLargestCity();

                    // Regions containing america, united kingdom or hawaii in any letter case
                    // switch both temperature and wind units to imperial (1); all other regions
                    // use metric (0).
                    if (getCenterCity().getLocation().getLocation().getRegion().toLowerCase().contains("america") || 
                            getCenterCity().getLocation().getLocation().getRegion().toLowerCase().contains("united kingdom") ||
                            getCenterCity().getLocation().getLocation().getRegion().toLowerCase().contains("hawaii")) {
                        MelleRa.settings.temperatureUnit = 1;
                        MelleRa.settings.windUnit = 1;
                    }
                    else {
                        MelleRa.settings.temperatureUnit = 0;
                        MelleRa.settings.windUnit = 0;
                    }
                   
                    DatabaseAccess.recordUsage();
                    DatabaseAccess.recordLastSeen();

                    while (MelleRa.speechThreadA.isAlive())
                     pause(500);
                    
                   try {
                    // Runs the tutorial batch file from the working directory and waits for it to
                    // exit before the closing speech.
                    Process p1 = Runtime.getRuntime().exec("Tutorial" + File.separator + "run.bat");
                    p1.waitFor();
                   
                   } catch (IOException | InterruptedException ex) {
                    Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
                   }
                                        
                    String[] textToRead = { "I think that your location is " +  this.getCenterCity().getLocation().getLocation().getAreaName(), "If I'm wrong you can search for your location manualy", "you can ask me various things by pressing the microphone icon in the middle of the clock!", "" };
                    MelleRa.speakAll(textToRead);
                    
                }

             
            }

        //============================STRING DICTIONARY SETUP===============================================
        BUTTON_CLOSE.setTooltip(new Tooltip("Close EON"));
        BUTTON_HOME.setTooltip(new Tooltip("Set as your home"));
        BUTTON_MORE.setTooltip(new Tooltip("More weather information"));
        BUTTON_REFRESH.setTooltip(new Tooltip("Refresh weather data"));
        BUTTON_SEARCH.setTooltip(new Tooltip("Search location"));
        BUTTON_SETTINGS.setTooltip(new Tooltip("Settings"));

        /*
         *  Graph elements data controlls.
         */
        resetPanels();

        // Set up labels
        labels = new Label[8];
        // The arrays are filled here, after updateCenterCity and resetPanels; animateIcons and
        // updateChart index them, so they must be ready before the first updateChart below.
        labels[0] = HOUR0_LABEL;
        labels[1] = HOUR1_LABEL;
        labels[2] = HOUR2_LABEL;
        labels[3] = HOUR3_LABEL;
        labels[4] = HOUR4_LABEL;
        labels[5] = HOUR5_LABEL;
        labels[6] = HOUR6_LABEL;
        labels[7] = HOUR7_LABEL;
        // Set up panels
        panes = new Pane[8];
        panes[0] = HOUR0_PANEL;
        panes[1] = HOUR1_PANEL;
        panes[2] = HOUR2_PANEL;
        panes[3] = HOUR3_PANEL;
        panes[4] = HOUR4_PANEL;
        panes[5] = HOUR5_PANEL;
        panes[6] = HOUR6_PANEL;
        panes[7] = HOUR7_PANEL;
        // Set up rectangles
        rectangles = new Rectangle[8];
        rectangles[0] = REC_PERC1;
        rectangles[1] = REC_PERC2;
        rectangles[2] = REC_PERC3;
        rectangles[3] = REC_PERC4;
        rectangles[4] = REC_PERC5;
        rectangles[5] = REC_PERC6;
        rectangles[6] = REC_PERC7;
        rectangles[7] = REC_PERC8;
        // Set up circle meters
        circleMeters = new CircleMeter[8];
        circleMeters[0] = PERCENT_METER1;
        circleMeters[1] = PERCENT_METER2;
        circleMeters[2] = PERCENT_METER3;
        circleMeters[3] = PERCENT_METER4;
        circleMeters[4] = PERCENT_METER5;
        circleMeters[5] = PERCENT_METER6;
        circleMeters[6] = PERCENT_METER7;
        circleMeters[7] = PERCENT_METER8;
        // Set up thermo meters
        thermoMeters = new ThermoMeter[8];
        thermoMeters[0] = THERMO1;
        thermoMeters[1] = THERMO2;
        thermoMeters[2] = THERMO3;
        thermoMeters[3] = THERMO4;
        thermoMeters[4] = THERMO5;
        thermoMeters[5] = THERMO6;
        thermoMeters[6] = THERMO7;
        thermoMeters[7] = THERMO8;

        // Initialize and fill combo box
        ObservableList<String> comboBoxData = FXCollections.observableArrayList();
        // The position of each entry is the column index passed to getHourlyValue and stored in
        // chartData1 to chartData4, so entries must not be reordered; the two placeholder entries
        // keep the later positions in place.
        comboBoxData.add("NONE");
        comboBoxData.add("Temp (° C)");
        comboBoxData.add("Temp (° F)");
        comboBoxData.add("Wind speed (Miles);");
        comboBoxData.add("Wind speed (Kmph)");
        comboBoxData.add("Precipitation (mm)");
        comboBoxData.add("Humidity (%)");
        comboBoxData.add("Visibility (Km)");
        comboBoxData.add("Pressure (Mb)");
        comboBoxData.add("Cloud cover (%)");
        comboBoxData.add("Heat Index (° C)");
        comboBoxData.add("Heat Index (° F)");
        comboBoxData.add("");
        comboBoxData.add("");
        comboBoxData.add("Wind Chill (° C)");
        comboBoxData.add("Wind Chill (° F)");
        comboBoxData.add("Wind Gust (Miles)");
        comboBoxData.add("Wind Gust (Kmph)");
        comboBoxData.add("Feels Like (° C)");
        comboBoxData.add("Feels Like (° F)");
        comboBoxData.add("Chance of rain (%)");
        comboBoxData.add("Chance of remdry (%)");
        comboBoxData.add("Chance of windy (%)");
        comboBoxData.add("Chance of overcast (%)");
        comboBoxData.add("Chance of sunshine (%)");
        comboBoxData.add("Chance of frost (%)");
        comboBoxData.add("Chance of high temp (%)");
        comboBoxData.add("Chance of fog (%)");
        comboBoxData.add("Chance of snow (%)");
        comboBoxData.add("Chance of thunder (%)");

        // Initialize combo boxes
        COMBO_DATA1.setItems(comboBoxData);
        // All four combos share the same list object.
        COMBO_DATA2.setItems(comboBoxData);
        COMBO_DATA3.setItems(comboBoxData);
        COMBO_DATA4.setItems(comboBoxData);
        // Select their current value
        COMBO_DATA1.getSelectionModel().select(MelleRa.settings.chartData1);
        // Saved indices are selected before the listeners are added, so restoring them does not
        // trigger updateChart.
        COMBO_DATA2.getSelectionModel().select(MelleRa.settings.chartData2);
        COMBO_DATA3.getSelectionModel().select(MelleRa.settings.chartData3);
        COMBO_DATA4.getSelectionModel().select(MelleRa.settings.chartData4);
        // Assign his listener to the combo box
        COMBO_DATA1.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue ov, String t, String t1) {
                // Each change redraws the chart, then stores the combo's selected index in the
                // settings object that saveData writes.
                updateChart();
                MelleRa.settings.chartData1 = COMBO_DATA1.getSelectionModel().getSelectedIndex();
            }
        });
        COMBO_DATA2.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue ov, String t, String t1) {
                updateChart();
                MelleRa.settings.chartData2 = COMBO_DATA2.getSelectionModel().getSelectedIndex();
            }
        });
        COMBO_DATA3.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue ov, String t, String t1) {
                updateChart();
                MelleRa.settings.chartData3 = COMBO_DATA3.getSelectionModel().getSelectedIndex();
            }
        });
        COMBO_DATA4.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue ov, String t, String t1) {
                updateChart();
                MelleRa.settings.chartData4 = COMBO_DATA4.getSelectionModel().getSelectedIndex();
            }
        });

        // Add style to combo box
        COMBO_DATA1.getStylesheets().add("resources/css/chart.css");
        COMBO_DATA2.getStylesheets().add("resources/css/chart.css");
        COMBO_DATA3.getStylesheets().add("resources/css/chart.css");
        COMBO_DATA4.getStylesheets().add("resources/css/chart.css");

        // Menu bar
        MENU_BAR.menuClicked = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                applyMenuVisibility();
            }
        };
        // Thermo meter combo box
        COMBO_SELEKTOR.stateChanged = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // A selector change refreshes only the display of the current mode: thermometers
                // in mode 1, percent meters in mode 2.
                if (MENU_BAR.getSelectedIndexMenu() == 1) {
                    updateThermometers();
                }
                if (MENU_BAR.getSelectedIndexMenu() == 2) {
                    updateMeters();
                }

            }
        };

        // Update the graph
        updateChart();

        // The updateChart call above is the first fill, which also adds the series and their hover
        // menus; applyMenuVisibility then shows the mode MENU_BAR holds.
        applyMenuVisibility();
        
        // BUY_NOW ends hidden whatever the license branch above chose.
        BUY_NOW.setVisible(false);
        
    }



    private void applyMenuVisibility() {
        // Every case sets the same group of nodes, so switching modes fully replaces the previous
        // layout; a value outside 0 to 3 leaves the screen as it was.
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
                // Mode 1 fills the selector with meterLabels and mode 2 with the default list, so
                // the same selected index means a different quantity in each mode.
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

    /**
     * Called from setupUi on the FX thread. It marks an evaluation copy as activated, then blocks
     * in 250 ms steps until speech in progress ends.
     */
    private void hideInfoAndWait() {
        INFO_LABEL.setVisible(false);
        BUY_NOW.setVisible(false);
        MelleRa.activated = true;
        MelleRa.evaluation = true;
        while (MelleRa.speechThreadA.isAlive()) {
            {
                pause(250);
            }
        }
    }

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
     * Builds the five cards from a snapshot of the live widget and sets their default slot
     * positions, scales and effects; the clock is started first.
     */
    public void setupCityWidgets() {
        /* CLOCK */
        startClock();
        /* image for city views */
        SnapshotParameters par = new SnapshotParameters();
        par.setFill(new Color(1, 1, 1, 0));
        // One snapshot with a transparent fill serves as every card's placeholder image until
        // loadPreferences loads the saved images.
        Image snapshot = WIDGET1.snapshot(par, null);
        cityWidget0.setImage(snapshot);
        // All cards share the layout origin of Shape_transform, so only their translate values
        // decide their slot.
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
        // Card 2 is added last, so the center card is drawn above the others.
        ROOT_ANCHOR_PANE.getChildren().add(cityWidget0);
        ROOT_ANCHOR_PANE.getChildren().add(cityWidget1);
        ROOT_ANCHOR_PANE.getChildren().add(cityWidget3);
        ROOT_ANCHOR_PANE.getChildren().add(cityWidget4);
        ROOT_ANCHOR_PANE.getChildren().add(cityWidget2);
        /* CITIES : set properties */
        cityWidget2.setOpacity(0);
        // The center card was made transparent just above, so the live WIDGET1 shows in its place.
        cityWidget0.setCurrentPosition(0);
        cityWidget1.setCurrentPosition(1);
        cityWidget2.setCurrentPosition(2);
        cityWidget3.setCurrentPosition(3);
        cityWidget4.setCurrentPosition(4);
        cityWidget0.setScaleX(0.25);
        cityWidget0.setScaleY(0.25);
        cityWidget1.setScaleX(0.5);
        cityWidget1.setScaleY(0.5);
        cityWidget3.setScaleX(0.5);
        cityWidget3.setScaleY(0.5);
        cityWidget4.setScaleX(0.25);
        cityWidget4.setScaleY(0.25);
        // The constants are used as coordinates here. Widgets 0 and 4 share y 220 (SLOT0_Y), 1
        // and 3 share y 250 (SLOT1_Y), and the center sits at (541, 281).
        cityWidget0.setTranslateX(SLOT0_X);
        cityWidget0.setTranslateY(SLOT0_Y);
        cityWidget1.setTranslateX(SLOT1_X);
        cityWidget1.setTranslateY(SLOT1_Y);
        cityWidget2.setTranslateX(SLOT2_X);
        cityWidget2.setTranslateY(SLOT2_Y);
        cityWidget3.setTranslateX(SLOT3_X);
        cityWidget3.setTranslateY(SLOT1_Y);
        cityWidget4.setTranslateX(SLOT4_X);
        cityWidget4.setTranslateY(SLOT0_Y);
        cityWidget0.setEffect(effectTransform0);
        cityWidget1.setEffect(effectTransform1);
        cityWidget2.setEffect(effectTransform2);
        cityWidget3.setEffect(effectTransform3);
        cityWidget4.setEffect(basePerspective);
    }

    /**
     * Refreshes the whole display for whichever card is at the center and speaks a summary if the
     * speech settings allow it.
     */
    public void updateCenterCity() {
        NavigableImageView centerCity = getCenterCity();
        // The clock restarts so its hands wind to the new center city's time.
        restartClock();
        // A card shown before, with refreshCached on, gets refreshView's immediate text; otherwise
        // populateCurrent fades the values in. Either way the card is then marked loaded.
        if (centerCity.isLoaded() && MelleRa.settings.refreshCached) {
            refreshView();
            centerCity.setLoaded(true);
        } else {
            populateCurrent();
            centerCity.setLoaded(true);
        }
        // Not forced, so the spoken summary follows the speech settings.
        speakLocation(getCenterCity(), false);
    }

    public void speakLocation(NavigableImageView location, boolean forced) {
        // Unless forced, nothing is spoken when speech or location-change speaking is off.
        if (!MelleRa.settings.isSpeechEnabled() && !forced) {
            return;
        }
        if (!MelleRa.settings.speakLocationChange && !forced) {
            return;
        }
        String degree = "";
        String city = location.getLocation().getLocation().getAreaName();
        String description = location.getLocation().getLocation().getForecast().getCurrentConditions().getWeatherDescription();
        String observation_time = location.getLocation().getLocation().getForecast().getCurrentConditions().getObservationTime();
        /* sunrise and sunset joined by '*' */
        String[] sun_rise_set = formatSunTimes(location).split(("\\*"));
        // A missing sunrise or sunset part keeps the text not calculated.
        String sunrise_time = "not calculated";
        String sunset_time = "not calculated";
        try {
            sunrise_time = sun_rise_set[0];
            sunset_time = sun_rise_set[1];
        } catch (ArrayIndexOutOfBoundsException aioobe) {
        }
        String cloudCover = location.getLocation().getLocation().getForecast().getCurrentConditions().getCloudCover();
        String humidity = location.getLocation().getLocation().getForecast().getCurrentConditions().getHumidity();
        String wind_speed = "";
        String precipit = location.getLocation().getLocation().getForecast().getCurrentConditions().getPrecipitationMM();
        String pressure = location.getLocation().getLocation().getForecast().getCurrentConditions().getPressure();
        String visibility = location.getLocation().getLocation().getForecast().getCurrentConditions().getVisibility();
        if (MelleRa.settings.temperatureUnit == 0) {
            degree = location.getLocation().getLocation().getForecast().getCurrentConditions().getTempC() + " Celsius degree";
        } else {
            degree = location.getLocation().getLocation().getForecast().getCurrentConditions().getTempF() + " Fahrenheit degree";
        }
        if (MelleRa.settings.windUnit == 0) {
            wind_speed = location.getLocation().getLocation().getForecast().getCurrentConditions().getWindSpeedKm() + " kilometers per hour";
        } else {
            wind_speed = location.getLocation().getLocation().getForecast().getCurrentConditions().getWindSpeedMiles() + " miles per hour";
        }
        // One slot per spoken part; parts that are turned off stay null.
        String[] to_read = new String[11];
        // The temperature is spoken when speakTemperature is on or the call is forced; otherwise
        // only the city name opens the text.
        if (!MelleRa.settings.speakTemperature && !forced) {
            to_read[0] = city + ". ";
        } else {
            to_read[0] = degree + " at " + city + ". ";
        }
        // forced turns on the weather description too, but slots 2 to 10 depend only on their own
        // settings.
        if (MelleRa.settings.speakWeatherCondition || forced) {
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
            // An interrupt ends the sleep early and is printed. The exception clears the interrupt
            // status, so loops calling pause keep running.
            Thread.sleep(milis);
        } catch (InterruptedException ex) {
            System.err.println("*NO_SLEEP*");
        }
    }

    public NavigableImageView getCenterCity() {
        // Returns the first card at position 2, or null when no card is there; most callers
        // dereference the result directly.
        NavigableImageView centerCity = null;
        for (int index = 0; index < cities.length; index++) {
            if (cities[index].getCurrentPosition() == 2) {
                centerCity = cities[index];
                break;
            }
        }
        return centerCity;
    }

    public NavigableImageView findSelectedCity() {
        // Prefers the first card flagged as selected and falls back to the center card.
        NavigableImageView centerCity = getCenterCity();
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
        NavigableImageView centerCity = getCenterCity(); // find reference
        try {
            // The file name is the country in lower case with spaces turned into underscores, so
            // "New Zealand" gives "mellera/graphics/16/new_zealand". If loading fails,
            // the previous graphic stays and the text is still set below.
            Image image = new Image("mellera/graphics/16/" + centerCity.getLocation().getLocation().getCountry().toLowerCase().replace(" ", "_"));
            COUNTRY_INFO.setGraphic(new ImageView(image));
        } catch (Exception ex) {
        }
        COUNTRY_INFO.setText(centerCity.getLocation().getLocation().getCountry());
        PEOPLE_INFO.setText(centerCity.getLocation().getLocation().getPopulation());
        POSITION_INFO.setText(centerCity.getLocation().getLocation().getLatLong());
        COUNTRY_INFO_PANEL.setVisible(true);
        /* ANIMATE IT */
        FadeTransition fade = new FadeTransition(Duration.millis(500), COUNTRY_INFO_PANEL);
        fade.setToValue(1);
        TranslateTransition move = new TranslateTransition(Duration.millis(500), COUNTRY_INFO_PANEL);
        // Shows the panel by moving it to translateY 270 while it fades and grows in;
        // hideCountryInfo moves it to 50 while it shrinks to 0.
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
        // The label fades out over 500 ms, the text changes at the bottom of the fade, then it
        // fades in over 500 ms, about one second in all.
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


    public void populateCurrent() {
        NavigableImageView centerCity = getCenterCity();
        // The city name is faded before the try block, so it changes even when the forecast data
        // below is missing.
        fadeLabelText(City_label, centerCity.getLocation().getLocation().getAreaName().toUpperCase());
        // Any exception in this block ends it silently, so missing forecast data leaves the
        // remaining labels and day cards unchanged.
        try {

            fadeLabelText(weather_condition, centerCity.getLocation().getLocation().getForecast().getCurrentConditions().getWeatherDescription().toUpperCase());
            if (MelleRa.settings.temperatureUnit == 0) {
                fadeLabelText(TEMPERATURE, centerCity.getLocation().getLocation().getForecast().getCurrentConditions().getTempC() + "° C");
                fadeLabelText(TEMPERATURE_FEELS_LIKE, "feels like: " + centerCity.getLocation().getLocation().getForecast().getCurrentConditions().getFeelsLikeC() + "° C");
            } else {
                fadeLabelText(TEMPERATURE, centerCity.getLocation().getLocation().getForecast().getCurrentConditions().getTempF() + "° F");
                fadeLabelText(TEMPERATURE_FEELS_LIKE, "feels like: " + centerCity.getLocation().getLocation().getForecast().getCurrentConditions().getFeelsLikeF() + "° F");
            }

            // Each day card animates on its own, with a start delay of 100 ms per day number.
            for (int dayIndex = 1; dayIndex <= 5; dayIndex++) {
                animateDay(dayIndex);
            }
            try {
                // Weather effects follow the current conditions' code.
                WeatherEffects.applyWeather(Integer.parseInt(centerCity.getLocation().getLocation().getForecast().getCurrentConditions().getWeatherCode()), true);
            }catch(Exception ex){
                ex.printStackTrace();
            }

        } catch (Exception error) {
        }
    }

    /**
     * The immediate counterpart of populateCurrent: it sets the city, condition and temperature
     * text without fades and fills all five day cards in place; the feels-like label is not
     * touched.
     */
    public void refreshView() {
        NavigableImageView centerCity = getCenterCity();
        DailyForecast selectedDay = null;
        Pane selectedPanel = null;
        ImageView selectedIcon = null;
        Label selected_label_day = null;
        Label selectedTempMIN = null;
        City_label.setText(centerCity.getLocation().getLocation().getAreaName().toUpperCase());
        try {
            weather_condition.setText(centerCity.getLocation().getLocation().getForecast().getCurrentConditions().getWeatherDescription().toUpperCase());
            if (MelleRa.settings.temperatureUnit == 0) {
                TEMPERATURE.setText(centerCity.getLocation().getLocation().getForecast().getCurrentConditions().getTempC() + "° C");
            } else {
                TEMPERATURE.setText(centerCity.getLocation().getLocation().getForecast().getCurrentConditions().getTempF() + "° F");
            }
            for (int dayIndex = 1; dayIndex <= 5; dayIndex++) {

                switch (dayIndex) {
                    case 1:
                        selectedDay = centerCity.getLocation().getLocation().getForecast().getFirstDayForecast();
                        selectedPanel = DAY1_PANE;
                        selectedIcon = W_ICON_DAY1;
                        selected_label_day = LABEL_DAY1;
                        selectedTempMIN = TEMP_DAY1;
                        break;
                    case 2:
                        selectedDay = centerCity.getLocation().getLocation().getForecast().getSecondDayForecast();
                        selectedPanel = DAY2_PANE;
                        selectedIcon = W_ICON_DAY2;
                        selected_label_day = LABEL_DAY2;
                        selectedTempMIN = TEMP_DAY2;
                        break;
                    case 3:
                        selectedDay = centerCity.getLocation().getLocation().getForecast().getThirdDayForecast();
                        selectedPanel = DAY3_PANE;
                        selectedIcon = W_ICON_DAY3;
                        selected_label_day = LABEL_DAY3;
                        selectedTempMIN = TEMP_DAY3;
                        break;
                    case 4:
                        selectedDay = centerCity.getLocation().getLocation().getForecast().getFourthDayForecast();
                        selectedPanel = DAY4_PANE;
                        selectedIcon = W_ICON_DAY4;
                        selected_label_day = LABEL_DAY4;
                        selectedTempMIN = TEMP_DAY4;
                        break;
                    case 5:
                        selectedDay = centerCity.getLocation().getLocation().getForecast().getFifthDayForecast();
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
                    centerCity.getLocation().getLocation().getForecast().getFirstDayForecast().getHourly().get(7);
                    selectedIcon.setImage(WeatherEffects.getWeatherImage(selectedDay, -1));

                    // A dayFormat of 1 keeps the formatter's own case; any other value asks
                    // for the other form and upper-cases it.
                    if (MelleRa.settings.dayFormat == 1) {
                        selected_label_day.setText(DateFormatter.formatDayName(selectedDay.getDate(), false));
                    } else {

                        selected_label_day.setText(DateFormatter.formatDayName(selectedDay.getDate(), true).toUpperCase());
                    }
                
                    if (MelleRa.settings.temperatureUnit == 0) {

                        // A day from 12 to 20 shows 12°\20°C with a space on each side.
                        selectedTempMIN.setText(" " + selectedDay.getMinTempC() + "°\\" + selectedDay.getMaxTempC() + "°C ");
                    } else {
                        selectedTempMIN.setText(" " + selectedDay.getMinTempF() + "°\\" + selectedDay.getMaxTempF() + "°F ");
                    }
                } catch (NullPointerException | IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                WeatherEffects.applyWeather(Integer.parseInt(centerCity.getLocation().getLocation().getForecast().getCurrentConditions().getWeatherCode()), true);
            } catch (Exception error) {
            }
        } catch (Exception error) {
        }

    }

    /**
     * Fades a day card out, fills it from the center city at the end of that fade, then fades it
     * back in.
     */
    public void animateDay(final int dayNR) {

        Pane selectedPanel = null;
        switch (dayNR) {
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

        // The fade-out starts after dayNR * 100 ms, so the cards leave one after another between
        // 100 and 500 ms.
        ParallelTransition parallelTransition
                = fadeOutTransition(selectedPanel, dayNR);

        parallelTransition.setOnFinished(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                // The center city is read when the fade-out ends, so a change of city during the
                // fade is what the card shows.
                NavigableImageView centerCity = getCenterCity();
                DailyForecast selectedDay = null;
                Pane selectedPanel = null;
                ImageView selectedIcon = null;
                Label selected_label_day = null;
                Label selectedTempMIN = null;

                switch (dayNR) {
                    case 1:
                        selectedDay = centerCity.getLocation().getLocation().getForecast().getFirstDayForecast();
                        selectedPanel = DAY1_PANE;
                        selectedIcon = W_ICON_DAY1;
                        selected_label_day = LABEL_DAY1;
                        selectedTempMIN = TEMP_DAY1;
                        break;
                    case 2:
                        selectedDay = centerCity.getLocation().getLocation().getForecast().getSecondDayForecast();
                        selectedPanel = DAY2_PANE;
                        selectedIcon = W_ICON_DAY2;
                        selected_label_day = LABEL_DAY2;
                        selectedTempMIN = TEMP_DAY2;
                        break;
                    case 3:
                        selectedDay = centerCity.getLocation().getLocation().getForecast().getThirdDayForecast();
                        selectedPanel = DAY3_PANE;
                        selectedIcon = W_ICON_DAY3;
                        selected_label_day = LABEL_DAY3;
                        selectedTempMIN = TEMP_DAY3;
                        break;
                    case 4:
                        selectedDay = centerCity.getLocation().getLocation().getForecast().getFourthDayForecast();
                        selectedPanel = DAY4_PANE;
                        selectedIcon = W_ICON_DAY4;
                        selected_label_day = LABEL_DAY4;
                        selectedTempMIN = TEMP_DAY4;
                        break;
                    case 5:
                        selectedDay = centerCity.getLocation().getLocation().getForecast().getFifthDayForecast();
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
                    centerCity.getLocation().getLocation().getForecast().getFirstDayForecast().getHourly().get(7);
                    selectedIcon.setImage(WeatherEffects.getWeatherImage(selectedDay, -1));

                    if (MelleRa.settings.dayFormat == 1) {
                        selected_label_day.setText(DateFormatter.formatDayName(selectedDay.getDate(), false));
                    } else {

                        selected_label_day.setText(DateFormatter.formatDayName(selectedDay.getDate(), true).toUpperCase());
                    }
                   

                    if (MelleRa.settings.temperatureUnit == 0) {

                        selectedTempMIN.setText(" " + selectedDay.getMinTempC() + "°\\" + selectedDay.getMaxTempC() + "°C ");
                    } else {
                        selectedTempMIN.setText(" " + selectedDay.getMinTempF() + "°\\" + selectedDay.getMaxTempF() + "°F ");
                    }
                } catch (NullPointerException | IndexOutOfBoundsException ex) {
                    System.err.println("Could not get info from current weather. It is null.");
                }
                ParallelTransition parallelTransition = fadeInTransition(selectedPanel);

                parallelTransition.play();
            }
        });
        parallelTransition.play();
    }

    public ParallelTransition fadeOutTransition(Node nd, int nr) {

        FadeTransition fade = new FadeTransition(Duration.millis(500), nd);
        fade.setToValue(0);
        ScaleTransition scale = new ScaleTransition(Duration.millis(500), nd);
        // A negative y scale flips the card upside down while it shrinks to half, a turning-over
        // look before the new content is set.
        scale.setToY(-0.5);
        scale.setToX(.5);
        TranslateTransition pos = new TranslateTransition(Duration.millis(500), nd);
        // Every case moves to translate 0, so the move only undoes any offset the card had.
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
        // Day n waits n * 100 ms before starting.
        parallelTransition.setDelay(Duration.millis(nr * 100));
        return parallelTransition;
    }

    public ParallelTransition fadeInTransition(Node nd) {

        // Returns the card to full opacity, scale 1 and no offset, starting without a delay.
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

    public void restartClock() {
        stopClock();
        startClock();
    }

    public void stopClock() {
        // cancel(false) does not interrupt the thread; the task stops at its next isCancelled
        // check, which in the steady loop comes every 100 ms. This waits for that on the caller's
        // thread, and needs startClock to have run once.
        clockTask.cancel(false);
        while (clockThread.isAlive()) {
            pause(100);
        }
    }

    public void startClock() {
        clockTask = createClockTask();
        // bind replaces any earlier binding, so the hands follow only the newest task.
        hourRotate.angleProperty().bind(clockTask.getHoursProperty());
        minuteRotate.angleProperty().bind(clockTask.getMinutesProperty());
        secondRotate.angleProperty().bind(clockTask.getSecondsProperty());
        // A new thread each time, since a Task runs only once.
        clockThread = new Thread(clockTask, "Clock task thread");
        clockThread.start();
    }

    public ClockTask createClockTask() {
        return new ClockTask();
    }

    private void applyCacheSettings() {
        // Caching and the cache hint apply to the five cards and the live widget; scale and
        // opacity apply to the whole root pane.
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

        ROOT_ANCHOR_PANE.setScaleX(MelleRa.settings.widgetScale);
        ROOT_ANCHOR_PANE.setScaleY(MelleRa.settings.widgetScale);
        ROOT_ANCHOR_PANE.setOpacity(MelleRa.settings.widgetOpacity);

        cityWidget0.setVisible(MelleRa.settings.showCityPreview);
        cityWidget1.setVisible(MelleRa.settings.showCityPreview);
        cityWidget2.setVisible(MelleRa.settings.showCityPreview);
        cityWidget3.setVisible(MelleRa.settings.showCityPreview);
        cityWidget4.setVisible(MelleRa.settings.showCityPreview);
        // The startup shortcut is created on every launch while runAtStartup is on.
        if (MelleRa.settings.runAtStartup) {
            PreferencesController.createStartupShortcut();
        }
    }


    //Methods
    //----------------------------------------------------------------------------------------------
    private void loadPreferencesIntoForm() {
        // Copies each setting into the settings form held by MelleRa.preferencesController.
        // showSettingsWindow calls this after the form is loaded, on every opening.
        MelleRa.preferencesController.PREF_NAME.setText(MelleRa.settings.userName);

        MelleRa.preferencesController.PREF_CHK_MOVEABLE.setSelected(MelleRa.settings.moveable);
        MelleRa.preferencesController.PREF_CHK_RUN_AT_STARTUP.setSelected(MelleRa.settings.runAtStartup);

        MelleRa.preferencesController.PREF_DATE_FORMAT.getSelectionModel().clearAndSelect(MelleRa.settings.dateFormat);
        MelleRa.preferencesController.PREF_DAY_FORMAT.getSelectionModel().clearAndSelect(MelleRa.settings.dayFormat);

        // Sliders work in percent, so an opacity of 0.8 shows as 80.
        MelleRa.preferencesController.PREF_WIDGET_OPACITY_SLIDER.setValue(MelleRa.settings.widgetOpacity * 100);
        MelleRa.preferencesController.PREF_WIDGET_SIZE_SLIDER.setValue(MelleRa.settings.widgetScale * 100);

        MelleRa.preferencesController.PREF_PRODUCT_NUMBER_LABEL.setText(MelleRa.purchaseSuffix);
        MelleRa.preferencesController.PREF_CHK_CITY_PREV.setSelected(MelleRa.settings.showCityPreview);

        MelleRa.preferencesController.PREF_CHK_ANIM_CLOUDS.setSelected(MelleRa.settings.animateClouds);
        MelleRa.preferencesController.PREF_CHK_SHOW_WATER_DROPS.setSelected(MelleRa.settings.showWaterDrops);
        MelleRa.preferencesController.PREF_CHK_SHOW_BIRDS.setSelected(MelleRa.settings.showBirds);

        MelleRa.preferencesController.PREF_CHK_CACHE_ENABLE.setSelected(MelleRa.settings.cacheEnabled);
        // An animationCycles value of -1 means the animation loops.
        MelleRa.preferencesController.PREF_CHK_LOOP_ANIM.setSelected(MelleRa.settings.animationCycles == -1 ? true : false);

        // With caching off, the hint combo is disabled and dimmed to 0.3.
        if (!MelleRa.settings.cacheEnabled) {
            MelleRa.preferencesController.PREF_COMBO_CACHE_TYPE.setDisable(true);
            MelleRa.preferencesController.PREF_COMBO_CACHE_TYPE.setOpacity(0.3);
        }

        // Combo positions are QUALITY 0, DEFAULT 1, SPEED 2 and SCALE 3; any other hint leaves the
        // selection as it was.
        if (MelleRa.settings.cacheHint.equals(CacheHint.QUALITY)) {
            MelleRa.preferencesController.PREF_COMBO_CACHE_TYPE.getSelectionModel().select(0);
        }

        if (MelleRa.settings.cacheHint.equals(CacheHint.DEFAULT)) {
            MelleRa.preferencesController.PREF_COMBO_CACHE_TYPE.getSelectionModel().select(1);
        }

        if (MelleRa.settings.cacheHint.equals(CacheHint.SPEED)) {
            MelleRa.preferencesController.PREF_COMBO_CACHE_TYPE.getSelectionModel().select(2);
        }

        if (MelleRa.settings.cacheHint.equals(CacheHint.SCALE)) {
            MelleRa.preferencesController.PREF_COMBO_CACHE_TYPE.getSelectionModel().select(3);
        }

        if (MelleRa.settings.animationCycles == -1) {
            MelleRa.preferencesController.PREF_SLIDE_ANIM_TYMES.setValue(10);
            // Parking the slider runs its listener, which stored 10; looping stays on.
            MelleRa.settings.animationCycles = -1;
            MelleRa.preferencesController.PREF_SLIDE_ANIM_TYMES.setDisable(true);
            MelleRa.preferencesController.PREF_SLIDE_ANIM_TYMES.setOpacity(0.3);
        } else {
            MelleRa.preferencesController.PREF_SLIDE_ANIM_TYMES.setValue((double) MelleRa.settings.animationCycles);
        }

        MelleRa.preferencesController.PREF_SLIDE_INETRVAL_UPDATE.setValue((double) MelleRa.settings.updateInterval);
        MelleRa.preferencesController.PREF_COMBO_TEMP_UNIT.getSelectionModel().select(MelleRa.settings.temperatureUnit);
        MelleRa.preferencesController.PREF_COMBO_WIND_UNIT.getSelectionModel().select(MelleRa.settings.windUnit);

        MelleRa.preferencesController.PREF_CHK_CHANGE_WALL.setSelected(MelleRa.settings.changeWallpaper);

        MelleRa.preferencesController.PREF_COMBO_IMAGE_POS.getSelectionModel().select(MelleRa.settings.wallpaperPosition);
        MelleRa.preferencesController.PREF_COMBO_WALL_SOURCE.getSelectionModel().select(MelleRa.settings.wallpaperSource);

        MelleRa.preferencesController.PREF_WALL_PATH.setText(MelleRa.settings.wallpaperPath);

        // The help text is fixed HTML loaded straight into the form's web view.
        WebEngine webEngine = MelleRa.preferencesController.PREF_WALL_DESCRIPT.getEngine();

        String content = "<html><head></head><body bgcolor='black'><font color='white' size=2>"
                + "<font color='red' size=3>IMPORTANT!</font><br>"
                + "If you chose \"online\" for wallpaper source, then EON will set the right image for your desktop"
                + " based on weather conditions and time of day.<br>"
                + "If you chose \"local\" for wallpaper source, then when you browse the \"Wallpaper path\" below, "
                + "EON will create a folder structure in the selected folder, if the structure is not there allready.<br>"
                + "The folder structure contains 8 folders called:<ul>"
                + "<li>SNOW</li>"
                + "<li>THUNDER</li>"
                + "<li>SLEET</li>"
                + "<li>RAIN</li>"
                + "<li>FOG</li>"
                + "<li>CLOUD</li>"
                + "<li>PARTIAL_CLOUD</li>"
                + "<li>SUN</li>"
                + "</ul>"
                + "In each folder mentioned above there are 2 more folders called:"
                + "<ul><li>DAY</li>"
                + "<li>NIGHT</li></ul>"
                + "EON will use this structure to pull the correct image. So you must place your wallpapers in DAY and NIGHT folders"
                + " of each weather condition folder mentioned above.<br>"
                + "For example if it is night and it is raining EON will pull a wallpaper from SELECTED_WALLPAPER_PATH\\RAIN\\NIGHT folder.<br>"
                + "If you place more than 1 wallpaper into the DAY/NIGHT folders EON will chose 1 randomly each time."
                + "</font>"
                + "</body></html>";

        webEngine.loadContent(content);

        MelleRa.preferencesController.AUDIO_CHK_CLOUD_COVER.setSelected(MelleRa.settings.speakCloudCover);
        MelleRa.preferencesController.AUDIO_CHK_VOICE_ENABLE.setSelected(MelleRa.settings.speechEnabled);
        MelleRa.preferencesController.AUDIO_CHK_WOBS_TIME.setSelected(MelleRa.settings.speakObservationTime);
        MelleRa.preferencesController.AUDIO_CHK_SUNRISE.setSelected(MelleRa.settings.speakSunrise);
        MelleRa.preferencesController.AUDIO_CHK_SUNSET.setSelected(MelleRa.settings.speakSunset);
        MelleRa.preferencesController.AUDIO_CHK_CLOUD_COVER.setSelected(MelleRa.settings.speakCloudCover);
        MelleRa.preferencesController.AUDIO_CHK_HUMIDITY.setSelected(MelleRa.settings.speakHumidity);
        MelleRa.preferencesController.AUDIO_CHK_WIND_SPEED.setSelected(MelleRa.settings.speakWindSpeed);
        MelleRa.preferencesController.AUDIO_CHK_PRECIPIT.setSelected(MelleRa.settings.speakPrecipitation);
        MelleRa.preferencesController.AUDIO_CHK_PRESSURE.setSelected(MelleRa.settings.speakPressure);
        MelleRa.preferencesController.AUDIO_CHK_VISIBILITY.setSelected(MelleRa.settings.speakVisibility);
        MelleRa.preferencesController.AUDIO_CHK_TEMP.setSelected(MelleRa.settings.speakTemperature);
        MelleRa.preferencesController.AUDIO_CHK_WEATHER_COND.setSelected(MelleRa.settings.speakWeatherCondition);
        MelleRa.preferencesController.AUDIO_CHK_SOUND_FX.setSelected(MelleRa.settings.soundEnabled);

        // With speech off, the extra audio panel starts hidden and 10 px higher.
        if (!MelleRa.settings.speechEnabled) {
            MelleRa.preferencesController.MORE_AUDIO_PANEL.setOpacity(0);
            MelleRa.preferencesController.MORE_AUDIO_PANEL.setTranslateY(-10);
        }

        // pricePlans must hold at least one entry, or get(0) throws.
        MelleRa.preferencesController.PRICE_LABEL.setText(MelleRa.pricePlans.get(0).getPrice() + " " + MelleRa.pricePlans.get(0).getUnit());

        // A full license shows the expiry text instead of price and buy controls. Otherwise the
        // price and buy controls show, and an evaluation copy also shows its expiry shifted into
        // place.
        if (MelleRa.activated && !MelleRa.evaluation) {
            MelleRa.preferencesController.PRICE_LABEL.setVisible(false);
            MelleRa.preferencesController.PREF_LICENCE_INFO_LABEL.setVisible(true);
            MelleRa.preferencesController.PayPall_logo.setVisible(false);
            MelleRa.preferencesController.ACTIVATE_COPY.setVisible(false);
            MelleRa.preferencesController.PREF_LICENCE_INFO_LABEL.setText("Activated until: " + MelleRa.expirationDateText);
        } else {
            MelleRa.preferencesController.PRICE_LABEL.setVisible(true);
            MelleRa.preferencesController.PREF_LICENCE_INFO_LABEL.setVisible(false);
            MelleRa.preferencesController.PayPall_logo.setVisible(true);
            MelleRa.preferencesController.ACTIVATE_COPY.setVisible(true);

            if (MelleRa.evaluation) { //is evaluation
                MelleRa.preferencesController.PREF_LICENCE_INFO_LABEL.setText("Evaluation period expire date: " + MelleRa.expirationDateText);
                MelleRa.preferencesController.PREF_LICENCE_INFO_LABEL.setVisible(true);
                MelleRa.preferencesController.PREF_LICENCE_INFO_LABEL.setTranslateX(170);
                MelleRa.preferencesController.PREF_LICENCE_INFO_LABEL.setTranslateY(-10);
            }
        }

        MelleRa.preferencesController.PREF_VER_LABEL.setText("Version 4.3");
        MelleRa.preferencesController.SPEAKING_TRESHOLD.setValue(MelleRa.settings.speakingThreshold);
    }

    /**
     * readSystemInfo has to run first because the keys read below come from the lookupTable entries it
     * stores.
     */
    private void generateProductId() {// builds the product id and its numeric suffix from the hardware info
        readSystemInfo();

        String the_id = "";
        String id = "";

        // A missing key appends the text null, because string concatenation writes a null
        // reference that way.
        the_id += MelleRa.lookupTable.get("BIOS Version");
        the_id += MelleRa.lookupTable.get("System Name");
        the_id += MelleRa.lookupTable.get("System Manufacturer");
        the_id += MelleRa.lookupTable.get("System Model");
        the_id += MelleRa.lookupTable.get("Processor");
        the_id += MelleRa.lookupTable.get("PROC Type");

        // Each character is replaced by its decimal code, so AB becomes 6566.
        for (int i = 0; i < the_id.length(); i++) {
            id += (int) the_id.charAt(i) + "";
        }

        MelleRa.lastCity = "PRO" + id;
        // purchaseSuffix is the short form, built from the hash digits of that code string.
        MelleRa.purchaseSuffix = "PRO" + hashToDigits(id);
    }

    public String hashToDigits(String text) {// 31-based polynomial hash, written as digits only

        long h = 0;
        int off = 0;
        char val[] = text.toCharArray();
        String rez = "";

        int len = val.length;

        for (int i = 0; i < len; i++) {
            // The same recurrence as String.hashCode but in a long, which wraps on overflow: AB
            // gives 65 * 31 + 66 = 2081.
            h = 31 * h + val[off++];
        }

        rez = h + "";

        // Removing the minus sign keeps the result to digits, so a wrapped value of -123 gives
        // 123. An empty text gives 0.
        rez = rez.replace("-", "");
        rez = rez.replace(".", "");
        rez = rez.replace(" ", "");

        return rez;
    }

    // Runs a WMI script through cscript and stores its "key: value" lines
    public void readSystemInfo() {
        String result = "";

        try {
            // The script goes into a temporary file, removed by the delete below, and again on
            // exit if that fails.
            File file = File.createTempFile("systeminfo", ".vbs");

            file.deleteOnExit();

            FileWriter fw = new java.io.FileWriter(file);

            String vbs = "strComputer = \".\"\n"
                    + "Set objWMIService = GetObject(\"winmgmts:\" _\n"
                    + "& \"{impersonationLevel=impersonate}!\\\\\" & strComputer & \"\\root\\cimv2\")\n"
                    + "Set colSettings = objWMIService.ExecQuery _\n"
                    + "(\"Select * from Win32_OperatingSystem\")\n"
                    + "For Each objOperatingSystem in colSettings \n"
                    + "    Wscript.Echo \"OS Name: \" & objOperatingSystem.Name\n"
                    + "    Wscript.Echo \"OS Version: \" & objOperatingSystem.Version\n"
                    + "    Wscript.Echo \"OS Service Pack: \" & _\n"
                    + "       objOperatingSystem.ServicePackMajorVersion _\n"
                    + "           & \".\" & objOperatingSystem.ServicePackMinorVersion\n"
                    + "    Wscript.Echo \"OS Manufacturer: \" & objOperatingSystem.Manufacturer\n"
                    + "    Wscript.Echo \"Windows Directory: \" & _\n"
                    + "       objOperatingSystem.WindowsDirectory\n"
                    + "    Wscript.Echo \"OS Locale: \" & objOperatingSystem.Locale\n"
                    + "    Wscript.Echo \"OS Available Physical Memory: \" & _\n"
                    + "       objOperatingSystem.FreePhysicalMemory\n"
                    + "    Wscript.Echo \"OS Total Virtual Memory: \" & _\n"
                    + "       objOperatingSystem.TotalVirtualMemorySize\n"
                    + "    Wscript.Echo \"OS Available Virtual Memory: \" & _\n"
                    + "       objOperatingSystem.FreeVirtualMemory\n"
                    + "    Wscript.Echo \"OS Name ID: \" & objOperatingSystem.SizeStoredInPagingFiles\n"
                    + "Next\n"
                    + "Set colSettings = objWMIService.ExecQuery _\n"
                    + "    (\"Select * from Win32_ComputerSystem\")\n"
                    + "For Each objComputer in colSettings \n"
                    + "    Wscript.Echo \"System Name: \" & objComputer.Name\n"
                    + "    Wscript.Echo \"System Manufacturer: \" & objComputer.Manufacturer\n"
                    + "    Wscript.Echo \"System Model: \" & objComputer.Model\n"
                    + "    Wscript.Echo \"System Time Zone: \" & objComputer.CurrentTimeZone\n"
                    + "    Wscript.Echo \"System Total Physical Memory: \" & _\n"
                    + "       objComputer.TotalPhysicalMemory\n"
                    + "Next\n"
                    + "Set colSettings = objWMIService.ExecQuery _\n"
                    + "    (\"Select * from Win32_Processor\")\n"
                    + "For Each objProcessor in colSettings \n"
                    + "    Wscript.Echo \"PROC Type: \" & objProcessor.Architecture\n"
                    + "    Wscript.Echo \"Processor: \" & objProcessor.Description\n"
                    + "Next\n"
                    + "Set colSettings = objWMIService.ExecQuery _\n"
                    + "    (\"Select * from Win32_BIOS\")\n"
                    + "For Each objBIOS in colSettings \n"
                    + "    Wscript.Echo \"BIOS Version: \" & objBIOS.Version\n"
                    + "Next\n";

            fw.write(vbs);

            fw.close();

            // cscript with //NoLogo prints only the script's echo lines, each of the form key:
            // value.
            Process p = Runtime.getRuntime().exec(new String[]{"cscript", "//NoLogo", file.getPath()});
            BufferedReader input =
                    new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                result += line + "\n";
            }
            input.close();

            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each line is split on a colon followed by a space; lines without one are skipped, and
        // only the part before a second such separator is kept as the value. On failure result
        // stays empty and the table is unchanged.
        String[] info = result.trim().split("\n");
        for (int i = 0; i < info.length; i++) {
            String[] data = info[i].split(": ");
            if (data.length < 2) {
                continue;
            }
            MelleRa.lookupTable.put(data[0], data[1]);
        }
    }

    public void showSettingsWindow() {
        // justCreated limits centering to the first opening, so later openings keep a dragged
        // position.
        boolean justCreated = false;

        try {
            if (settingsFrameRoot == null) {
                // Loaded once; the stage, its modality and its drag handlers are kept for later
                // openings.
                settingsFrameRoot = FXMLLoader.load(getClass().getResource("PreferenceFrame.fxml"));
                settingsStage = new Stage();
                settingsStage.setTitle("Settings");
                
                Scene scene = new Scene(settingsFrameRoot);
                scene.getStylesheets().add("resources/css/stylesheet.css");
                scene.setFill(null);

                settingsStage.initStyle(StageStyle.TRANSPARENT);

                settingsStage.setScene(scene);
                settingsStage.getIcons().add(new Image("mellera/graphics/icons/eon.png"));

                settingsStage.setTitle("Settings");

                settingsFrameRoot.setOnMouseDragged(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        Point on_screen = MouseInfo.getPointerInfo().getLocation();

                        settingsStage.setX(on_screen.getX() - MelleRa.dragAnchor.getX());
                        settingsStage.setY(on_screen.getY() - MelleRa.dragAnchor.getY());
                    }
                });

                settingsStage.initModality(Modality.APPLICATION_MODAL);

                settingsFrameRoot.setOnMouseReleased(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        settingsFrameRoot.setCursor(Cursor.DEFAULT);
                    }
                });

                settingsFrameRoot.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        MelleRa.dragAnchor = new Point((int) t.getSceneX(), (int) t.getSceneY());
                        settingsFrameRoot.setCursor(Cursor.MOVE);
                    }
                });
                justCreated = true;
            }

            settingsStage.show();

            // The form is refilled on every opening so that it shows the current settings.
            loadPreferencesIntoForm();

            if (justCreated) {
                // Centered 40 px right of and 200 px above the main window's center.
                settingsStage.setX(MelleRa.primaryStage.getX() + (MelleRa.primaryStage.getWidth() / 2)
                        - (settingsStage.getWidth() / 2) + 40);
                settingsStage.setY(MelleRa.primaryStage.getY() + (MelleRa.primaryStage.getHeight() / 2)
                        - (settingsStage.getHeight() / 2) - 200);
            }

            MelleRa.preferencesController.CHANGE_NOTICE_LABEL.setVisible(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the location search window, building it on first use.
     */
    public void showSearchWindow() {
        try {
            if (searchFrameRoot == null) {
                // Loaded once like the settings window, but not modal and without an icon.
                searchFrameRoot = FXMLLoader.load(getClass().getResource("LocationSearchFrame.fxml"));
                cityWindow = new Stage();
                cityWindow.setTitle("Smart Search");
                
                Scene scene = new Scene(searchFrameRoot);
                scene.getStylesheets().add("resources/css/stylesheet.css");
                scene.setFill(null);

                cityWindow.initStyle(StageStyle.TRANSPARENT);

                cityWindow.setScene(scene);

                searchFrameRoot.setOnMouseDragged(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        Point on_screen = MouseInfo.getPointerInfo().getLocation();

                        cityWindow.setX(on_screen.getX() - MelleRa.dragAnchor.getX());
                        cityWindow.setY(on_screen.getY() - MelleRa.dragAnchor.getY());
                    }
                });

                searchFrameRoot.setOnMouseReleased(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        searchFrameRoot.setCursor(Cursor.DEFAULT);
                    }
                });

                searchFrameRoot.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        MelleRa.dragAnchor = new Point((int) t.getSceneX(), (int) t.getSceneY());
                        searchFrameRoot.setCursor(Cursor.MOVE);
                    }
                });
            }

            cityWindow.show();

            // Unlike settings, this window is re-centered on every opening, 160 px left of and 125
            // px above the main window's center.
            cityWindow.setX(MelleRa.primaryStage.getX() + (MelleRa.primaryStage.getWidth() / 2)
                    - (cityWindow.getWidth() / 2) - 160);
            cityWindow.setY(MelleRa.primaryStage.getY() + (MelleRa.primaryStage.getHeight() / 2)
                    - (cityWindow.getHeight() / 2) - 125);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    private void animateIcons() {
        // Despite its name, seq runs the groups in parallel; each group is delayed i * 100 ms, so
        // slot 7 starts at 700 ms and ends at 950 ms.
        ParallelTransition seq = new ParallelTransition();
        for (int i = 0; i < panes.length; i++) {
            ParallelTransition group = new ParallelTransition();
            ScaleTransition scale = new ScaleTransition(Duration.millis(250), panes[i]);
            scale.setToX(0.9);
            scale.setToY(0.9);

            FadeTransition fade = new FadeTransition(Duration.millis(250), panes[i]);

            fade.setToValue(0);

            RotateTransition rotate = new RotateTransition(Duration.millis(250), panes[i]);

            rotate.setToAngle(20);

            // Even slots move their meters 100 px up and odd ones 195 px, while the bar heights
            // shrink to 0.
            int moveDown = i % 2 == 0 ? 100 : 195;
            Timeline recTimeline = new Timeline(
                    new KeyFrame(new Duration(250),
                            new KeyValue(rectangles[i].heightProperty(), 0)));

            TranslateTransition move = new TranslateTransition(Duration.millis(250), circleMeters[i]);
            move.setToY(-moveDown);

            TranslateTransition move2 = new TranslateTransition(Duration.millis(250), thermoMeters[i]);
            move2.setToY(-moveDown);

            group.getChildren().addAll(scale, fade, rotate, recTimeline, move, move2);
            group.setDelay(Duration.millis(i * 100));

            seq.getChildren().add(group);

        }
        seq.play();

        seq.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Icons, meters and thermometers are refreshed while everything is hidden, then
                // the same stagger brings them back.
                ICON_HOUR0.setImage(WeatherEffects.getWeatherImage(forecast, 0));
                ICON_HOUR1.setImage(WeatherEffects.getWeatherImage(forecast, 1));
                ICON_HOUR2.setImage(WeatherEffects.getWeatherImage(forecast, 2));
                ICON_HOUR3.setImage(WeatherEffects.getWeatherImage(forecast, 3));
                ICON_HOUR4.setImage(WeatherEffects.getWeatherImage(forecast, 4));
                ICON_HOUR5.setImage(WeatherEffects.getWeatherImage(forecast, 5));
                ICON_HOUR6.setImage(WeatherEffects.getWeatherImage(forecast, 6));
                ICON_HOUR7.setImage(WeatherEffects.getWeatherImage(forecast, 7));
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
                    // Bars grow back to 76 px in even slots and 173 px in odd ones.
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
        /**
         * These angle properties belong to the task and are bound to the hand rotations; only
         * runnables on the FX thread change them.
         */
        IntegerProperty minutesProperty = new SimpleIntegerProperty(0);
        IntegerProperty hoursProperty = new SimpleIntegerProperty(0);
        /**
         * spinAngle and the shown counters are fields read by the posted runnables when they run,
         * so a hand may jump to a later value than the one current at posting.
         */
        int spinAngle = 0;
        /**
         * Counters in whole degrees that climb toward the target angles during the wind-up.
         */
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
            // dataLoaded is true from here until the hands have caught up.
            dataLoaded = true;
            // The center card is captured once; a new center gets a new task through restartClock.
            NavigableImageView centerCity = getCenterCity();
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    AM_PM.setText(amPm);
                    try {
                        DATE_LABEL.setText(DateFormatter.format(centerCity.getLocation().getLocation().getCalendar(), MelleRa.settings.dateFormat, " ").toUpperCase());
                    } catch (Exception e) {
                        DATE_LABEL.setText(DateFormatter.format(MelleRa.calendar, MelleRa.settings.dateFormat, " ").toUpperCase());
                    }
                }
            });
            try {
                // Falls back to the shared MelleRa.calendar when the city has no calendar.
                // Calendar.HOUR runs from 0 to 11.
                sec = centerCity.getLocation().getLocation().getCalendar().get(Calendar.SECOND);
                min = centerCity.getLocation().getLocation().getCalendar().get(Calendar.MINUTE);
                hour = centerCity.getLocation().getLocation().getCalendar().get(Calendar.HOUR);
            } catch (Exception e) {
                sec = MelleRa.calendar.get(Calendar.SECOND);
                min = MelleRa.calendar.get(Calendar.MINUTE);
                hour = MelleRa.calendar.get(Calendar.HOUR);
            }
            // Degrees from 12 o'clock: 30 seconds gives 180. The hour hand adds a share of the
            // minutes, so 3:30 gives (15 + 2.5) * 6 = 105.
            secondsAngle = sec * 360 / 60;
            minutesAngle = min * 360 / 60;
            hoursAngle = (hour * 5 + min * 5 / 60) * 360 / 60;
            // Three full turns in 18° steps of 22 ms: 20 steps, about 0.44 s a turn and 1.3 s in
            // all. A cancel ends both loops.
            for (int j = 0; j < 3; j++) {
                for (spinAngle = 0; spinAngle < 360; spinAngle += 18) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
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
                if (isCancelled()) {
                    break;
                }
            }
            // Each pass moves every hand one degree closer until all have reached their targets.
            while (secondsShown < secondsAngle || minutesShown < minutesAngle || hoursShown < hoursAngle) {
                if (secondsShown < secondsAngle) {
                    secondsShown++;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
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
                // Once the second hand has caught up, it follows the live seconds instead of its
                // frozen target.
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
                // The pause is 1000 / max / 2 ms with integer division, max being the largest
                // remaining gap: a gap of 180 gives 2 ms and a gap of 1 gives 500 ms, so the hands
                // slow as they arrive. max is raised to 1 to avoid division by zero.
                int max = (int) Math.max((secondsAngle - secondsShown), (minutesAngle - minutesShown));
                max = (int) Math.max(max, (hoursAngle - hoursShown));
                if (max == 0) {
                    max = 1;
                }
                MainScreenController.pause(1000 / max / 2);
                if (isCancelled()) {
                    break;
                }
            }
            dataLoaded = false;
            // Steady phase: every 100 ms it reads the time and posts the angles, AM or PM and the
            // date until cancelled.
            while (!isCancelled()) {
                try {
                    sec = centerCity.getLocation().getLocation().getCalendar().get(Calendar.SECOND);
                    min = centerCity.getLocation().getLocation().getCalendar().get(Calendar.MINUTE);
                    hour = centerCity.getLocation().getLocation().getCalendar().get(Calendar.HOUR);
                    // An AM_PM value of 0 is AM, 1 is PM.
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
                            DATE_LABEL.setText(DateFormatter.format(centerCity.getLocation().getLocation().getCalendar(), MelleRa.settings.dateFormat, " ").toUpperCase());
                        } catch (Exception e) {
                            DATE_LABEL.setText(DateFormatter.format(MelleRa.calendar, MelleRa.settings.dateFormat, " ").toUpperCase());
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
                // The shared calendar advances even when no city has data; it is the fallback the
                // clock task reads.
                MelleRa.calendar.setTimeInMillis(MelleRa.calendar.getTimeInMillis() + stepMillis);
                for (i = 0; i < cities.length; i++) {
                    try {
                        cities[i].getLocation().getLocation().getCalendar().setTimeInMillis(cities[i].getLocation().getLocation().getCalendar().getTimeInMillis() + stepMillis);

                    } catch (NullPointerException | IndexOutOfBoundsException npe) {
                        //cities without location data are skipped
                    }
                }
                pause(stepMillis);
            }
        }
    }

    public boolean isDaylight() {
        NavigableImageView center = getCenterCity();
        // Daylight means strictly after the first day's sunrise and strictly before its sunset,
        // measured on the city's calendar.
        Calendar current = center.getLocation().getLocation().getCalendar();
        return current.after(center.getLocation().getLocation().getForecast().getFirstDayForecast().getSunriseCalendar()) && current.before(center.getLocation().getLocation().getForecast().getFirstDayForecast().getSunsetCalendar());
    }

    public String getSunTimes() {
        return formatSunTimes(getCenterCity());
    }

    /**
     * Produces the first day's sunrise and sunset joined by an asterisk.
     */
    public String formatSunTimes(NavigableImageView location) {
        return location.getLocation().getLocation().getForecast().getFirstDayForecast().getSunrise() + "*" + location.getLocation().getLocation().getForecast().getFirstDayForecast().getSunset();
    }

    /**
     * Saves the city widgets, window position, settings and saved locations.
     */
    public void saveData() {
        // Nothing is written unless activated; otherwise a spoken notice is given instead.
        if (MelleRa.activated) {
            try {
                // The path is joined with the platform's file separator.
                FileOutputStream fout = new FileOutputStream(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "savedData.dat");
                // Closing the object stream also closes fout. The write order below must match
                // loadPreferences read for read.
                try (ObjectOutputStream oos = new ObjectOutputStream(fout)) {
                    //City widgets
                    oos.writeObject(cityWidget0.getLocation());
                    oos.writeObject(cityWidget1.getLocation());
                    oos.writeObject(cityWidget2.getLocation());
                    oos.writeObject(cityWidget3.getLocation());
                    oos.writeObject(cityWidget4.getLocation());
                    
                    // Positions become boxed Integers and the translate and scale values boxed
                    // Doubles, which is what loadPreferences casts them back to.
                    oos.writeObject(cityWidget0.getCurrentPosition());
                    oos.writeObject(cityWidget1.getCurrentPosition());
                    oos.writeObject(cityWidget2.getCurrentPosition());
                    oos.writeObject(cityWidget3.getCurrentPosition());
                    oos.writeObject(cityWidget4.getCurrentPosition());

                    // Card images go to separate PNG files named im0 to im4, not into the stream.
                    ImageIO.write(SwingFXUtils.fromFXImage(cityWidget0.getImage(), null), "png", new File(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "im0"));
                    ImageIO.write(SwingFXUtils.fromFXImage(cityWidget1.getImage(), null), "png", new File(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "im1"));
                    ImageIO.write(SwingFXUtils.fromFXImage(cityWidget2.getImage(), null), "png", new File(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "im2"));
                    ImageIO.write(SwingFXUtils.fromFXImage(cityWidget3.getImage(), null), "png", new File(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "im3"));
                    ImageIO.write(SwingFXUtils.fromFXImage(cityWidget4.getImage(), null), "png", new File(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "im4"));
                    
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


                    //Voice actions, in the order loadPreferences reads them
                    for (int i = 0; i < MelleRa.voiceActions.size(); i++) {
                        oos.writeObject(MelleRa.voiceActions.get(i).getActionType());
                        oos.writeObject(MelleRa.voiceActions.get(i).getMatchType());
                        oos.writeObject(MelleRa.voiceActions.get(i).getParameter());
                        oos.writeObject(MelleRa.voiceActions.get(i).getPattern());
                        oos.writeObject(MelleRa.voiceActions.get(i).getSharePolicy());
                        oos.writeObject(MelleRa.voiceActions.get(i).getStatus());
                    }
                }  
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            MelleRa.speak("Changes and preferences are not saved in demo version!");
        }
    }


    /**
     * Restores the cards, window position, settings, home flags and voice actions. With
     * forceDefault the default folder is copied over the data directory first, even when a save
     * exists.
     */
    public void loadPreferences(boolean forceDefault) {

        try {
            // Paths in this class are joined with File.separator, so they suit any platform.
            File preferencesFile = new File(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "savedData.dat");
            // A missing save file, or a forced default, copies the default-settings folder from
            // the working directory into the data directory first; without that folder the app
            // speaks a notice and exits. The card images then load from the PNG files saveData
            // wrote.
            if (!preferencesFile.exists() || forceDefault) {

                File defaultSettings = new File("EON_HD_EDITION_PRO");
                if (defaultSettings.exists() && defaultSettings.isDirectory()) {
                    FileUtils.copyDirectory(defaultSettings, MelleRa.dataDirectory);
                } else {
                    MelleRa.readAloud("Default settings could not be found. Elements of nature shutting down!");
                    System.exit(0);
                }
            }
            /*Just load the images*/
            cityWidget0.setImage(new Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + File.separator + "im0"));
            cityWidget1.setImage(new Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + File.separator + "im1"));
            cityWidget2.setImage(new Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + File.separator + "im2"));
            cityWidget3.setImage(new Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + File.separator + "im3"));
            cityWidget4.setImage(new Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + File.separator + "im4"));

            FileInputStream fin = new FileInputStream(preferencesFile);

            // The stream must be read in exactly the order it was written: 5 LocationSearches, 5
            // Integer positions, 5 translate X/Y pairs, 5 scale X/Y pairs, stage X and Y, one
            // AppSettings, 5 Boolean home flags (38 objects), then voice actions. Adding, dropping
            // or reordering a field here without changing the writer shifts every later read and
            // fails a cast.
            try (fin; ObjectInputStream ois = new ObjectInputStream(fin)) {

                /*Set location objects*/
                cityWidget0.setLocation((LocationSearch) ois.readObject());
                cityWidget1.setLocation((LocationSearch) ois.readObject());
                cityWidget2.setLocation((LocationSearch) ois.readObject());
                cityWidget3.setLocation((LocationSearch) ois.readObject());
                cityWidget4.setLocation((LocationSearch) ois.readObject());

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
                // setCitiesVisibility reads.
                MelleRa.settings = (AppSettings) ois.readObject();

                cityWidget0.setHome((Boolean) ois.readObject());
                cityWidget1.setHome((Boolean) ois.readObject());
                cityWidget2.setHome((Boolean) ois.readObject());
                cityWidget3.setHome((Boolean) ois.readObject());
                cityWidget4.setHome((Boolean) ois.readObject());

                // Voice action records follow until the end of the file
                try {

                    // This loop has no exit condition and ends only when EOFException is thrown.
                    // Each record is six objects, and a VoiceAction is added only after all
                    // six are read, so a record cut short by the end of the file is dropped.
                    while (true) {

                        VoiceAction tmp = new VoiceAction();

                        tmp.setActionType((Integer) ois.readObject());
                        tmp.setMatchType((Integer) ois.readObject());
                        tmp.setParameter((String) ois.readObject());
                        tmp.setPattern((String) ois.readObject());
                        // The (int) casts unbox the stored Integer values.
                        tmp.setSharePolicy((int) ois.readObject());
                        tmp.setStatus((int) ois.readObject());

                        MelleRa.voiceActions.add(tmp);
                    }

                } catch (EOFException reachedEndOfFile) {

                    // The layout pass and the action-rule loading run only inside the EOFException
                    // handler, so they happen only when the voice action section ends at end of file.
                    // Every slot of cities must be filled before this runs.
                    for (int iterator = 0; iterator < this.cities.length; iterator++) {

                        switch (this.cities[iterator].getCurrentPosition()) {

                            case 0:
                                // Each card gets its slot's perspective; the center card is made
                                // transparent so the live widget shows there.
                                this.cities[iterator].setEffect(this.effectTransform0);
                                this.cities[iterator].setOpacity(1);
                                break;

                            case 1:
                                this.cities[iterator].setEffect(this.effectTransform1);
                                this.cities[iterator].setOpacity(1);
                                break;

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

                    // Action rules are loaded only with a database connection.
                    if (DatabaseAccess.connected) {
                        DatabaseAccess.loadActionRules();
                    }
                }
            }

        } catch (IOException | ClassNotFoundException ex) {

            ex.printStackTrace();

            // A failed read retries once with forceDefault true; a second failure only shows a
            // message, so the recursion stops there.
            if (!forceDefault) {
                JOptionPane.showMessageDialog(null, "Could not restore preferences!\nLoading default preferences.", "EON error", JOptionPane.ERROR_MESSAGE);
                this.loadPreferences(true);
            } else {

                JOptionPane.showMessageDialog(null, "Could not restore preferences!");
            }
        }
    }

    private void highlightSelectedCircle() {

        // bit_pos stays -1 when no card is at the center, and circles[-1] then throws; with
        // several at the center the highest index wins.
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

        // Only the center card's dot is filled, a blue at 30% opacity; the other four were cleared
        // above.
        circles[bit_pos].setFill(new Color(0, .4, 1, .3));
    }

    public static void openWebPage(String URL) {
        // On its own thread: on Linux, java.awt.Desktop waits for the GTK lock that the JavaFX
        // thread holds while it handles an event. A caller on the JavaFX thread waits in a nested
        // event loop, which lets the lock go, so the page is open before it goes on (or exits).
        boolean fxCaller = Platform.isFxApplicationThread();
        // This object is the key that enterNestedEventLoop and exitNestedEventLoop share.
        Object opened = new Object();
        new Thread(() -> {

        Desktop desktop = Desktop.getDesktop();

        try {
            URI uri = new URI(URL);
            desktop.browse(uri);
        } catch (URISyntaxException | IOException ex) {
            MelleRa.speak("Can't open the web page!");
        } finally {
            if (fxCaller) {
                // exitNestedEventLoop must run on the FX thread, so it is posted there; a caller
                // off the FX thread does not wait at all.
                Platform.runLater(() -> Platform.exitNestedEventLoop(opened, null));
            }
        }
        }).start();
        if (fxCaller) {
            Platform.enterNestedEventLoop(opened);
        }
    }

    public static void runUpdater(String URL, String commandExecute) {

        // The updater command has seven parts: a helper program, then a Java command line with the
        // jar, the download URL, the current directory and the command to run afterwards. exec
        // with an array passes each part as its own argument instead of splitting one string on
        // spaces.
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

    public void saveShortcuts() {

        String urlList = "";
        // One absolute path per line, in list order, which runs bottom to top on screen.
        for (int i = 0; i < shortcuts.size(); i++) {

            urlList += shortcuts.get(i).file.getAbsolutePath() + "\n";
        }

        try {
            FileUtils.writeStringToFile(new File(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "shortcuts.cut"), urlList);

        } catch (IOException ex) {
            Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void loadShortcuts() {

        // Posted with runLater, so it runs after setupUi returns. A missing file is logged and
        // leaves no shortcuts; StringTokenizer skips empty lines.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                String urlList = "";

                try {
                    urlList = FileUtils.readFileToString(new File(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "shortcuts.cut"));

                } catch (IOException ex) {
                    Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
                }

                StringTokenizer tokensLeft = new StringTokenizer(urlList, "\n");

                String token = "";
                while (tokensLeft.hasMoreTokens()) {

                    token = tokensLeft.nextToken();
                    File temp = new File(token);
                    ShortcutIcon shortcut = new ShortcutIcon(temp);

                    // addShortcut does not lay out, so the column is arranged once after the loop.
                    addShortcut(shortcut);
                }

                arrangeShortcuts();
            }

        });

    }

    @FXML
    public void DRAWER_BUTTON_CLICKED() {

        // The panel's visible flag decides. Hiding slides it to -25 while fading over 250 ms, then
        // shows the cities; showing bounces it through 15, -10, 5, -3 and 0 over 750 ms, then
        // hides the cities.
        if (this.WIDGET_LAUNCH_PANELL.isVisible()) {

            //if the panel is visible, hide it. 
            //Play transition+fade out at same time
            TranslateTransition move = new TranslateTransition(Duration.millis(250), this.WIDGET_LAUNCH_PANELL);
            // drawerCloseImage stands for the closed state and is set as the panel starts to
            // close.
            DRAWER_BUTTON.setImage(drawerCloseImage);

            move.setToX(-25);

            FadeTransition fadeout = new FadeTransition(Duration.millis(250), this.WIDGET_LAUNCH_PANELL);
            fadeout.setToValue(0);

            move.setOnFinished(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    WIDGET_LAUNCH_PANELL.setVisible(false);
                    setCitiesVisibility(true);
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
                    setCitiesVisibility(false);
                }
            });

            sequentialTransition.playFromStart();
            DRAWER_BUTTON.setImage(drawerOpenImage);
            // The panel becomes visible and opaque at once, while the bounce plays.
            WIDGET_LAUNCH_PANELL.setVisible(true);
            WIDGET_LAUNCH_PANELL.setOpacity(1);
            move.setToX(0);

        }
    }

    private void setCitiesVisibility(boolean visibility) {

        // All of this applies only with autoHideCities on; the cards come back only when both side
        // panels are hidden.
        if (!MelleRa.settings.autoHideCities) {
            return;
        }

        if (visibility) {
            if (this.SHORTCUTS_PANEL_PARENT.isVisible() || this.WIDGET_LAUNCH_PANELL.isVisible()) {
                return;
            }
        }

        // citiesHidden tracks the opposite of city visibility.
        this.citiesHidden = !visibility;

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
     * Shrinks the button's DropShadow to width 0 while pressed and back to 12 on release; the
     * effect must be a DropShadow.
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

        // Same scheme for the shortcuts panel: hiding fades over 500 ms while moving to 50 in 250
        // ms, and the panel is hidden and the cities shown when the 500 ms end; showing makes it
        // visible first, then bounces it.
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

            paralel.setOnFinished(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {

                    SHORTCUTS_PANEL_PARENT.setVisible(false);
                    setCitiesVisibility(true);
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
                    setCitiesVisibility(false);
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

    public void resetPanels() {

        // Both panels start hidden at the offset their close animations end at, with the closed
        // drawer image.
        SHORTCUTS_PANEL_PARENT.setOpacity(0);
        SHORTCUTS_PANEL_PARENT.setTranslateX(50);
        DRAWER_BUTTON2.setImage(drawerCloseImage);
        SHORTCUTS_PANEL_PARENT.setVisible(false);

        WIDGET_LAUNCH_PANELL.setOpacity(0);
        WIDGET_LAUNCH_PANELL.setTranslateX(-25);
        DRAWER_BUTTON.setImage(drawerCloseImage);
        WIDGET_LAUNCH_PANELL.setVisible(false);

        // The close handler is installed only once, so repeated calls add no second handler; the
        // day circles' handlers are simply replaced each time.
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

    private void installHoverMenu(final XYChart.Data data, final XYChart.Series series) {
        // The point's node exists only after its series is in a chart, which is why updateChart
        // calls this after adding the series.
        final Node node = data.getNode();
        final ContextMenu contextMenu = new ContextMenu();
        final MenuItem it = new MenuItem("select");
        contextMenu.getItems().add(it);

        node.setOnMouseEntered(new EventHandler<MouseEvent>() {
            // show the context menu when the mouse enters the data point
            @Override
            public void handle(MouseEvent mouseEvent) {
                // On enter the point grows to 1.5 in 250 ms, and the menu opens when that ends, 50
                // px left of and 75 px above where the pointer entered.
                ScaleTransition anim = new ScaleTransition(Duration.millis(250), node);
                anim.setToX(1.5);
                anim.setToY(1.5);
                anim.setOnFinished(new EventHandler<ActionEvent>() {
                    public void handle(ActionEvent actionEvent) {
                        node.setCursor(Cursor.HAND);
                        // Splits the series name into quantity and unit around its parentheses:
                        // series Temp (° C) and value 21 give Temp  21 ° C, shown under Time: and
                        // the hour.
                        String name = series.getName();
                        name = name.replaceAll("\\(.*\\)", "");
                        name = name + " " + data.getYValue() + " ";
                        name = name + series.getName().replaceAll(".*\\(", "");
                        name = name.replace(")", "");
                        it.setText("Time: " + data.getXValue() + "\n" + name);
                        contextMenu.show(node, mouseEvent.getScreenX() - 50, mouseEvent.getScreenY() - 75);
                    }
                });
                anim.play();
            }
        });
        node.setOnMouseExited(new EventHandler<MouseEvent>() {
            // hide the context menu when the mouse leaves the data point
            @Override
            public void handle(MouseEvent mouseEvent) {
                // On exit the point shrinks back over 250 ms, then the menu closes.
                ScaleTransition anim = new ScaleTransition(Duration.millis(250), node);
                anim.setToX(1.0);
                anim.setToY(1.0);
                anim.setOnFinished(new EventHandler<ActionEvent>() {
                    public void handle(ActionEvent actionEvent) {
                        node.setCursor(Cursor.DEFAULT);
                        contextMenu.hide();
                    }
                });
                anim.play();
            }
        });
    }

    private EventHandler<MouseEvent> createSliderHandler(final Circle slider, final int selDay) {
        // Create a local event handler
        return new EventHandler<MouseEvent>() {
            // Handle the mouse event
            @Override
            public void handle(MouseEvent mouseEvent) {
                // Sets the shared forecast and selectedIndex that updateChart and the refresh
                // paths read; day n maps to index n - 1, and any other value takes the fifth day's
                // forecast with index 0.
                NavigableImageView center = getCenterCity();
                // Pick the forecast of the selected day
                switch (selDay) {
                    case 1:
                     forecast = center.getForecastDay1();
                     selectedIndex = 0;
                     break;
                    case 2:
                     forecast = center.getForecastDay2();
                     selectedIndex = 1;
                     break;
                     case 3:
                         forecast = center.getForecastDay3();
                         selectedIndex = 2;
                     break;
                     case 4:
                        forecast = center.getForecastDay4();
                        selectedIndex = 3;
                     break;
                    case 5:
                     forecast = center.getForecastDay5();
                     selectedIndex = 4;
                     break;
                    default:
                        forecast = center.getForecastDay5();
                        selectedIndex = 0;
                }
                // The marker shrinks, slides, then bounces through 1.5, 0.8 and 1.2 back to 1: 150
                // + 150 + 150 + 250 + 350 + 450 = 1500 ms.
                SequentialTransition seq = new SequentialTransition();
                ScaleTransition scalDown = new ScaleTransition(Duration.millis(150), CIRCLE_SLIDER_BIT);
                scalDown.setToX(0.7);
                scalDown.setToY(0.7);

                ParallelTransition move = new ParallelTransition();
                TranslateTransition move1 = new TranslateTransition(Duration.millis(150), CIRCLE_SLIDER_BIT);
                TranslateTransition mov_elipse = new TranslateTransition(Duration.millis(150), ELIPSE_LIGHT);
                // Both the marker and the light slide by the gap between their layout X values: a
                // circle at 200 and a marker at 40 give translateX 160.
                move1.setToX(slider.getLayoutX() - CIRCLE_SLIDER_BIT.getLayoutX());
                mov_elipse.setToX(slider.getLayoutX() - CIRCLE_SLIDER_BIT.getLayoutX());
                move.getChildren().addAll(move1, mov_elipse);

                ScaleTransition scaleUp = new ScaleTransition(Duration.millis(150), CIRCLE_SLIDER_BIT);
                scaleUp.setToX(1.5);
                scaleUp.setToY(1.5);

                //bounce effect for the bit
                ScaleTransition scaledown2 = new ScaleTransition(Duration.millis(250), CIRCLE_SLIDER_BIT);
                scaledown2.setToX(0.8);
                scaledown2.setToY(0.8);

                ScaleTransition scaleup2 = new ScaleTransition(Duration.millis(350), CIRCLE_SLIDER_BIT);
                scaleup2.setToX(1.2);
                scaleup2.setToY(1.2);

                ScaleTransition scaleNormal = new ScaleTransition(Duration.millis(450), CIRCLE_SLIDER_BIT);
                scaleNormal.setToX(1);
                scaleNormal.setToY(1);

                seq.getChildren().addAll(scalDown, move, scaleUp, scaledown2, scaleup2, scaleNormal);
                seq.play();
                // The chart is redrawn at once, not after the animation.
                updateChart();

            }
        };

    }

}
