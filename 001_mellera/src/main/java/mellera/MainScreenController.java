package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.circlebutton.CircleButton;
import com.stackoverphloo.comboSelektor.ComboSelektor;
import com.stackoverphloo.confirmbutton.ConfirmButton;
import com.stackoverphloo.forecastDayPreview.ForecastDayPreview;
import com.stackoverphloo.menuBar.MenuBar;
import com.stackoverphloo.thermoMeter.ThermoMeter;
import java.awt.Point;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.animation.FadeTransition;
import javafx.animation.RotateTransition;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Arc;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Rotate;
import javafx.stage.Stage;
import javafx.util.Duration;

/**
 * Controller for the Elements of Nature main screen.
 */
public class MainScreenController implements Initializable {

    @FXML
    Rectangle secondHand, hourHand, minuteHand;
    
    @FXML
    ImageView IMGclockCenter;

    @FXML
    ImageView IMG_clk;
    @FXML
    Pane WIDGET1;
    
    @FXML
    Pane Shape_transform;
    
    @FXML
    AnchorPane ROOT_ANCHOR_PANE;
    
    @FXML
    Label City_label, weather_condition ;
    
    @FXML
    Pane SEARCH_PANEL,COUNTRY_INFO_PANEL;
    
    @FXML
    Label COUNTRY_INFO,PEOPLE_INFO,POSITION_INFO,AM_PM ,TEMPERATURE,TEMPERATURE_FEELS_LIKE,DATE_LABEL;

    @FXML
    Pane DAY1_PANE;
    @FXML
    Rectangle DAY1;
    @FXML
    ImageView W_ICON_DAY1;
    @FXML
    Label LABEL_DAY1,TEMP_DAY1,OFFLINE_LABEL,INFO_LABEL;
    
    @FXML
    Pane DAY2_PANE;
    @FXML
    Rectangle DAY2;
    @FXML
    ImageView W_ICON_DAY2;
    @FXML
    Label LABEL_DAY2,TEMP_DAY2;
    
    
    @FXML
    Pane DAY3_PANE;
    @FXML
    Rectangle DAY3;
    @FXML
    ImageView W_ICON_DAY3;
    @FXML
    Label LABEL_DAY3,TEMP_DAY3;
    
    @FXML
    Pane DAY4_PANE;
    @FXML
    Rectangle DAY4;
    @FXML
    ImageView W_ICON_DAY4;
    @FXML
    Label LABEL_DAY4,TEMP_DAY4;
    
    @FXML
    Pane DAY5_PANE;
    @FXML
    Rectangle DAY5;
    @FXML
    ImageView W_ICON_DAY5;
    @FXML
    Label LABEL_DAY5,TEMP_DAY5;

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
    
    @FXML 
    Pane WORKING_INDICATOR;
    
      @FXML
    Button BUTTON_MORE,BUTTON_HOME,BUTTON_SETTINGS,BUTTON_SEARCH,BUTTON_REFRESH,BUTTON_CLOSE;
    
    @FXML
    Label LABEL_OBSERVATION,LABEL_SUNRISE,LABEL_SUNSET,LABEL_CLOUD_COVER,LABEL_HUMIDITY,LABEL_WIND_SPEED,LABEL_PRECIPIT,LABEL_PRESSURE,LABEL_VISIBILITY;
    
    @FXML
    Pane MORE_INFO_PANEL;
    
    @FXML
    Button BUY_NOW;
    
    @FXML
    Circle C1,C2,C3,C4,C5;
    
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

    @FXML
    Pane SHORTCUTS_PANNEL;
    
    @FXML
    Label ShortcutName;
    
    @FXML
    Pane ShortcutToolTip;

    @FXML
    ImageView DRAWER_BUTTON,DRAWER_BUTTON2;
    
    @FXML
    Pane WIDGET_LAUNCH_PANELL;
    

    // GUI COMPONENTS
    @FXML
    CircleButton NEXT_B;
    @FXML
    CircleButton PREVIOUS_B;
    @FXML
    CircleButton UP_BUTT_SHORTCUTS;
    
    @FXML
    CircleButton DOWN_BUTT_SHORTCUTS;

    @FXML
    CircleButton CLOSE_MORE_WEATHER; 
    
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
    @FXML
    Pane SHORTCUTS_PANEL_PARENT;

    @FXML
    LineChart <String, Number> FORECAST_CHART;

    XYChart.Series chartSeries1 = new XYChart.Series();
    XYChart.Series chartSeries2 = new XYChart.Series();
    XYChart.Series chartSeries3 = new XYChart.Series();
    XYChart.Series chartSeries4 = new XYChart.Series();
   

     // button graphics
    public static final Image previousArrowImage = new Image("mellera/graphics/buttons/previousArrow.png");
    public static final Image nextArrowImage = new Image("mellera/graphics/buttons/nextArrow.png");
    public static final Image upArrowImage = new Image("mellera/graphics/buttons/upArrow.png");
    public static final Image downArrowImage = new Image("mellera/graphics/buttons/downArrow.png");
    public static final Image drawerOpenImage = new Image("mellera/graphics/buttons/drawerButtonOpen.png");
    public static final Image drawerCloseImage = new Image("mellera/graphics/buttons/drawerButtonClose.png");
    public static final Image micImage = new Image("mellera/graphics/buttons24x21/mic.png");
    public static final Image cpuImage = new Image("mellera/graphics/buttons/CPU.png");
    public static final Image closeImage = new Image("mellera/graphics/buttons/Close_2.png");
    public static final Image hddImage = new Image("mellera/graphics/buttons/HDD.png");
    public static final Image calendarImage = new Image("mellera/graphics/buttons/CALENDAR.png");
    
    public static int activeHour = 0;
   
    @FXML
    ImageView 
            ICON_HOUR0,
            ICON_HOUR1,
            ICON_HOUR2,
            ICON_HOUR3,
            ICON_HOUR4,
            ICON_HOUR5,
            ICON_HOUR6,
            ICON_HOUR7;
   
    
    @FXML
    Label 
            SEL_DAY_LABEL,          
            HOUR0_LABEL,
            HOUR1_LABEL,
            HOUR2_LABEL,
            HOUR3_LABEL,
            HOUR4_LABEL,
            HOUR5_LABEL,
            HOUR6_LABEL,
            HOUR7_LABEL;
    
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
    
    
    @FXML
    ComboBox <String> COMBO_DATA1, COMBO_DATA2, COMBO_DATA3, COMBO_DATA4;
    
    
    @FXML
    Pane 
            GRAPH_PANE_SOURCE;
    
    
    @FXML
    CircleMeter 
            PERCENT_METER1, PERCENT_METER2, PERCENT_METER3, PERCENT_METER4, 
            PERCENT_METER5, PERCENT_METER6, PERCENT_METER7, PERCENT_METER8;
    
    
    @FXML
    Rectangle 
            REC_PERC1, REC_PERC2, REC_PERC3, REC_PERC4,
            REC_PERC5, REC_PERC6, REC_PERC7, REC_PERC8;
    
    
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
            ThermoMeter THERMO1,THERMO2,THERMO3,THERMO4,
                        THERMO5,THERMO6,THERMO7,THERMO8;
    
    
    Label[] labels;
    Pane[] panes;
   
    Rectangle[] rectangles;
    CircleMeter[] circleMeters;
    ThermoMeter[] thermoMeters;
    private DailyForecast forecast;
    
     private int selectedIndex = 0;
     
    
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
    public  final double HIDDEN_OFFSET = -216;
    public  final double farLeftY = 220;
    public  final double SHOWN_OFFSET = 39;
    public  final double SLIDE_DISTANCE = 250;

    public  final double SIZE_X = 541;
    public  final double SCALE_Y = 281;
    public  final double OPACITY =503;

    public  final double HEIGHT_OFFSET = 250;
    public  final double WIDTH_OFFSET = 487;
    public  final double DEPTH_OFFSET = 220;

    // =======================
    // SCALE
    // =======================
    public  final double QUARTER_SCALE = 0.25;
    public  final double DIMMED_OPACITY = 0.5;
    public  final double FULL_SCALE = 1.0;
    public  final double HALF_SCALE = 0.5;
    public  final double QUARTER_SCALE2 = 0.25;

    // =======================
    // PERSPECTIVE TRANSFORMS
    // =======================
    public  final PerspectiveTransform effectTransform0 = new PerspectiveTransform(0, 0, 305, 75, 305, 671, 0, 746);
    public  final PerspectiveTransform effectTransform1 = new PerspectiveTransform(0, 0, 305, 75, 305, 671, 0, 746);

    public  final PerspectiveTransform effectTransform2 = new PerspectiveTransform(0, 0, 342, 0, 342, 746, 0, 746);
    public  final PerspectiveTransform effectTransform3 = new PerspectiveTransform(37.5, 75, 342, 0, 342, 746, 37.5, 671);

    public  final PerspectiveTransform basePerspective = new PerspectiveTransform(37.5, 75, 342, 0, 342, 746, 37.5, 671);

    // =======================
    // ARRAYS (GRAPHICS / STATE)
    // =======================
    public  NavigableImageView[] cities = new NavigableImageView[5];

    public  double[] slotX = new double[5];
    public  double[] slotY = new double[5];
    public  double[] offsetValues = new double[5];

    public  PerspectiveTransform[] effects = new PerspectiveTransform[5];

    // =======================
    // TIMING / STATE
    // =======================
    public  int durationMillis = 500;
    public  boolean animating = false;
    public  boolean dataLoaded = false;
    
    private Parent moreInfoRoot = null;
    private Stage cityWindow = null;
    
    private Parent settingsFrameRoot = null;
    private Stage settingsStage = null;
    
    public Parent parentNode = null;
    public Stage mainStage = null; 
    
    Rotate hourRotate = new Rotate();
    Rotate minuteRotate = new Rotate();
    Rotate secondRotate = new Rotate();
    private ClockTask clockTask;
     private Thread clockThread;
     private String amPm = "";
    
    private final boolean[] dayFlags = {false, false, false, false, false};
    private RotateTransition rotateAnimation = null;
    private FadeTransition fadeAnimation = null;
    
    public String currentCity = "";
    
    private final double animScale = 0.5;
	
    private boolean isDrawerAnimating = false;
    
    public boolean isShortcutsOpen = false;
    
    Point dragStart;
    
       ArrayList<ShortcutIcon> shortcuts = new ArrayList<>();
      
    public static int shortcutIndex = 0;
    
    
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
    
    
    private final String[] meterLabels = {
        "TEMPERATURE",
        "FEELS LIKE",
        "HEAT INDEX",
        "DEW POINT",
        "WIND CHILL"
    };
    
    
    public static double lastValue = 0;
    public static final double updateInterval = 15;

    public static boolean isNightMode = false;
    public static boolean isMicActive = false;

final int panelMargin =35,panelMaxY =515;

    private boolean isMoreInfoOpen = false;
    private static boolean sunAnimationRunning = false;
    private static boolean rainAnimationRunning = false;
    private static boolean snowAnimationRunning = false;
    private static boolean fogAnimationRunning = false;
    private static boolean thunderAnimationRunning = false;
       
    @FXML
    public void TEMP_LABEL_CLICK(){
       
        BUTTON_MORE_PRESS(null);
        
    }

    // Dims the microphone icon and turns ambient listening off
    public void stopListeningUi(){
        
        FadeTransition fade_out = new FadeTransition(Duration.millis(500), MIC_ICON);
        fade_out.setToValue(0.2);
        fade_out.play();
        MelleRa.settings.listening = false;
        
    }

    // Brightens the microphone icon and starts the ambient listening thread if it is not running
    public void startListeningUi(){
        
        if(MelleRa.microphoneAvailable){
            
            FadeTransition fade_in = new FadeTransition(Duration.millis(500), MIC_ICON);
            fade_in.setToValue(0.6);
            fade_in.play();
            MelleRa.settings.listening = true;
            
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
        
      
        if(MelleRa.settings.listening == true){

            stopListeningUi();
            
        } 
        
        else {
            
            startListeningUi();
              
            
        }
        
        
     
    }
    
}
