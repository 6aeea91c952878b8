package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.circlebutton.CircleButton;
import com.stackoverphloo.comboSelektor.ComboSelektor;
import com.stackoverphloo.menuBar.MenuBar;
import com.stackoverphloo.thermoMeter.ThermoMeter;
import java.awt.MouseInfo;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.application.Preloader;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Point3D;
import javafx.scene.Cursor;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * FXML Controller class
 */
public class MainScreenController implements Initializable {

    /*
     * Weather data controlls
     */
    @FXML Rectangle secondHand;               // Second hand's rectangle
    @FXML Rectangle hourHand;                 // Hour hand's rectangle
    @FXML Rectangle minuteHand;               // Minute hand's rectangle
    @FXML Pane Shape_transform;
    @FXML Pane COUNTRY_INFO_PANEL;
    @FXML Label OFFLINE_LABEL;           // Label that shows if the application is offline
    @FXML Label INFO_LABEL;              // Label that hows if the user is using full version
    @FXML Button BUTTON_MORE;            // More weather info buttom
    @FXML Button BUTTON_HOME;            // Set as your home button
    @FXML Button BUTTON_SETTINGS;        // Settings button
    @FXML Button BUTTON_SEARCH;          // Search button
    @FXML Button BUTTON_REFRESH;         // Refresh button
    @FXML Button BUTTON_CLOSE;           // Close button
    @FXML Label LABEL_OBSERVATION;       // Observation time label
    @FXML Label LABEL_SUNRISE;           // Sunrise label
    @FXML Label LABEL_SUNSET;            // Sunset Label
    @FXML Label LABEL_CLOUD_COVER;       // Cloud cover label
    @FXML Label LABEL_HUMIDITY;          // Humidity label
    @FXML Label LABEL_WIND_SPEED;        // Wind speed label
    @FXML Label LABEL_PRECIPIT;          // Precipitation label
    @FXML Label LABEL_PRESSURE;          // Pressure label
    @FXML Label LABEL_VISIBILITY;        // Visibility label
    @FXML Pane MORE_INFO_PANEL;          // More weather info panel
    @FXML Button BUY_NOW;                // Buy now button
    @FXML ImageView MIC_ICON;            // Mic icon
    @FXML Pane SHORTCUTS_PANNEL;
    @FXML CircleButton NEXT_B;
    @FXML CircleButton PREVIOUS_B;
    @FXML CircleButton UP_BUTT_SHORTCUTS;
    @FXML CircleButton DOWN_BUTT_SHORTCUTS;

    public City cityWidget0 = new City();
    public City cityWidget1 = new City();
    public City cityWidget2 = new City();
    public City cityWidget3 = new City();
    public City cityWidget4 = new City();

    /*
     * Charts Data controls
     */
    XYChart.Series chartSeries1 = new XYChart.Series();
    XYChart.Series chartSeries2 = new XYChart.Series();
    XYChart.Series chartSeries3 = new XYChart.Series();
    XYChart.Series chartSeries4 = new XYChart.Series();

    public static int activeCount = 0;
    @FXML Label HOUR0_LABEL, HOUR1_LABEL, HOUR2_LABEL, HOUR3_LABEL, HOUR4_LABEL, HOUR5_LABEL, HOUR6_LABEL, HOUR7_LABEL;
    @FXML Pane HOUR0_PANEL, HOUR1_PANEL, HOUR2_PANEL, HOUR3_PANEL, HOUR4_PANEL, HOUR5_PANEL, HOUR6_PANEL, HOUR7_PANEL;
    @FXML ComboBox<String> COMBO_DATA1, COMBO_DATA2, COMBO_DATA3, COMBO_DATA4;
    
    /*
     * Clock Elements
     */
    @FXML CircleMeter PERCENT_METER1, PERCENT_METER2, PERCENT_METER3, PERCENT_METER4, PERCENT_METER5, PERCENT_METER6, PERCENT_METER7, PERCENT_METER8;
    @FXML Rectangle REC_PERC1, REC_PERC2, REC_PERC3, REC_PERC4, REC_PERC5, REC_PERC6, REC_PERC7, REC_PERC8;
    @FXML ComboSelektor COMBO_SELEKTOR;
    @FXML MenuBar MENU_BAR;
    @FXML ThermoMeter THERMO1, THERMO2, THERMO3, THERMO4, THERMO5, THERMO6, THERMO7, THERMO8;
    Label[] labels;
    Pane[] panes;
    Rectangle[] rectangles;
    CircleMeter[] circleMeters;
    ThermoMeter[] thermoMeters;

    public static final int LAYOUT_X = 33;
    public static final int LAYOUT_Y = 17;
    public static final int LAYOUT_WIDTH = 246;
    public static final int LAYOUT_HEIGHT = 130;
    public static final int LAYOUT_SPACING = 80;
    public final double HIDDEN_OFFSET = -216.0;
    public final double farLeftY = 220.0;
    public final double SHOWN_OFFSET = 39.0;
    public final double SLIDE_DISTANCE = 250.0;
    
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
         
        BUTTON_SEARCH.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/search"+".png").toString())));
        BUTTON_CLOSE.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/close"+".png").toString())));
        BUTTON_HOME.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/home"+".png").toString())));
        BUTTON_MORE.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/more"+".png").toString())));
        BUTTON_REFRESH.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/refresh"+".png").toString())));
        BUTTON_SETTINGS.setGraphic(new ImageView(new Image(getClass().getResource("graphics/buttons/settings"+".png").toString())));
         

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
                  double deltaY = event.getDeltaY();

                  if (shortcuts.size() > 0) {
                      if (deltaY > 0) {
                         if (shortcuts.get(0).getTranslateY() > 515.0) {
                             lastValue -= 15;
                             arrangeShortcuts();
                         }
                      }
                      else {
                         if (shortcuts.get(shortcuts.size() - 1).getTranslateY() < 35.0) {
                             lastValue += 15;
                             arrangeShortcuts();
                         }
                      }
                  }
            }
        }); 
           
        
        UP_BUTT_SHORTCUTS.presedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
      
                 isNightMode = true;
                 
                 // Keep scrolling while the button is held down
                 new Thread(new Runnable() {
                     @Override
                     public void run() {
                         while (isNightMode) {
                             Platform.runLater(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (shortcuts.size() > 0 && shortcuts.get(0).getTranslateY() > 515.0) {
                                          lastValue -= 15;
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
                isNightMode = false;       
            }
        };
        
        
        
        
        DOWN_BUTT_SHORTCUTS.presedEvent = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                
                 isMicActive = true;
                 
                 new Thread(new Runnable() {
                     @Override
                     public void run() {
                         while (isMicActive) {
                             Platform.runLater(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (shortcuts.size() > 0 && shortcuts.get(shortcuts.size() - 1).getTranslateY() < 35.0) {
                                         lastValue += 15;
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
                isMicActive = false;
            }
        };

            
            
        SHORTCUTS_PANNEL.setOnDragOver(new EventHandler<DragEvent>() {
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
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
                if (MelleRa.settings.windowDraggable) {
                    Point on_screen = MouseInfo.getPointerInfo().getLocation();

                    MelleRa.primaryStage.setX(on_screen.getX() - MelleRa.location.getX());
                    MelleRa.primaryStage.setY(on_screen.getY() - MelleRa.location.getY());
                }
            }
        });

        Shape_transform.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                if (MelleRa.settings.windowDraggable) {
                    MelleRa.location = new Point((int) t.getSceneX(), (int) t.getSceneY());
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
        MelleRa.weatherController = this;

        // Hide labels and panels
        OFFLINE_LABEL.setVisible(false);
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
        ClockTicker intCLK = new ClockTicker();
        Thread internalClkThred = new Thread(intCLK, "Internal clock");
        internalClkThred.start();
               
        /*
         * CLOCK INITIALIZATION CONTROLS
         * 
         */
        secondHand.getTransforms().add(secondRotate); 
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
        cities[1] = cityWidget1;
        cities[2] = cityWidget2;
        cities[3] = cityWidget3;
        cities[4] = cityWidget4;
        
        // slot X (distance from the left of the screen)
        slotX[0] = HIDDEN_OFFSET;
        slotX[1] = SHOWN_OFFSET;
        slotX[2] = 541;
        slotX[3] = 503;
        slotX[4] = 487;

        // slot Y
        slotY[0] = farLeftY;
        slotY[1] = SLIDE_DISTANCE;
        slotY[2] = 281;
        slotY[3] = SLIDE_DISTANCE;
        slotY[4] = farLeftY;

        offsetValues[0] = 0.25;
        offsetValues[1] = 0.5;
        offsetValues[2] = 1;
        offsetValues[3] = 0.5;
        offsetValues[4] = 0.25;
        
        // The effect for each slot
        effects[0] = effectTransform0;
        effects[1] = effectTransform1;
        effects[2] = effectTransform2;
        effects[3] = effectTransform3;
        effects[4] = basePerspective;
        
        //===========================SETUP starting cities===============================
    
       showCityBubbles();
        
        //===========================READ system settings================================   
        loadPreferences(false);
        loadShortcuts();

        //===========================Cache SETUP=========================================
        applyCacheSettings();

        generateProductId();

        // Init price plans
        try {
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

        updateCenterCity();

        boolean networkError = false;
        int code = 0;
        
        try {
            AppDatabase.loadTrialDays();
            
            code = AppDatabase.checkLicense();

            switch (code) {
                case 0:
                    DatabaseAccess.recordStatus(MelleRa.base64Decode(""));
                    hideInfoAndWait();
                   break;
                case 1:
                    DatabaseAccess.recordStatus(MelleRa.base64Decode(""));
                    MelleRa.activated = false;
                   break;
                case 2:
                    DatabaseAccess.recordStatus(MelleRa.base64Decode(""));
                    INFO_LABEL.setVisible(false);
                    MelleRa.activated = true;
                    BUY_NOW.setVisible(false);
                   break;
                case 3:
                    DatabaseAccess.recordStatus(MelleRa.base64Decode(""));
                    MelleRa.primaryStage.hide();
                    MelleRa.activated = false;
                    break;
            }

        }
        catch (SQLException | ClassNotFoundException ex) {
            Logger.getLogger(AppDatabase.class.getName()).log(Level.SEVERE, null, ex);
            OFFLINE_LABEL.setText("Brightwell Labs cannot be reached.");
            OFFLINE_LABEL.setVisible(true);
            networkError = true;
        }
        
        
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
                String txt_buy_now = "ACTIVATE COPY only " + MelleRa.pricePlans.get(0).getPrice();
                if (MelleRa.pricePlans.get(0).getCurrency().equals("USD")) {
                    txt_buy_now += "$";
                }
                else {
                    txt_buy_now += "€";
                }
                BUY_NOW.setText(txt_buy_now);
                BUY_NOW.setTooltip(new Tooltip("Pay through PayPal using your account\n or directly from your credit card."));

                try {
                    String[] rez = AppDatabase.getUpdateInfo();
                    
                    String options[] = {"Yes", "Not now", "Don't ask again for this version"};
                    
                    if (!MelleRa.settings.skippedVersion.equals(rez[2]) || rez[3].equals("true")) // New version!
                    {
                        if (4.3 < Double.parseDouble(rez[2])) {
                            int opt = 0;
                          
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
                if (MelleRa.settings.voiceCommandsEnabled) {
                    startListeningUi();
                }
                else {
                    FadeTransition fade_out = new FadeTransition(Duration.millis(500), MIC_ICON);
                    fade_out.setToValue(0.2);
                    fade_out.play();
                }
                
                boolean firsttime = false;
                
                DatabaseAccess.loadUsageCount();
               
                if (MelleRa.usageCount < 0) {
                    // First Start
                    DatabaseAccess.insertSystemInfo();
                    firsttime = true;
                }
                else {
                    DatabaseAccess.insertSystemInfoWithUser();
                }
                
                while (MelleRa.speechThreadA.isAlive())
                     pause(500);
                
                MelleRa.instance.notifyPreloader(new Preloader.StateChangeNotification(Preloader.StateChangeNotification.Type.BEFORE_START));

                if (firsttime) {
                    MelleRa.speak("Hello, My name is elements of nature, what is your name?");
                    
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
                    MelleRa.settings.changeWallpaper = (opt == JOptionPane.YES_OPTION);
                                        
                    String IP = DatabaseAccess.getHostAddress();

                    fillCityList(IP, (ListView) null);
                    selectLargestCity();

                    if (getCenterCity().getForecast().getNearestArea().getRegion().toLowerCase().contains("america") || 
                            getCenterCity().getForecast().getNearestArea().getRegion().toLowerCase().contains("united kingdom") ||
                            getCenterCity().getForecast().getNearestArea().getRegion().toLowerCase().contains("hawaii")) {
                        MelleRa.settings.temperatureUnit = 1;
                        MelleRa.settings.speedUnit = 1;
                    }
                    else {
                        MelleRa.settings.temperatureUnit = 0;
                        MelleRa.settings.speedUnit = 0;
                    }
                   
                    DatabaseAccess.recordUsage();
                    DatabaseAccess.recordLastSeen();

                    while (MelleRa.speechThreadA.isAlive())
                     pause(500);
                    
                   try {
                    Process p1 = Runtime.getRuntime().exec("Tutorial\\run.bat");
                    p1.waitFor();
                   
                   } catch (IOException | InterruptedException ex) {
                    Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
                   }
                                        
                    String[] textToRead = { "I think that your location is " +  this.getCenterCity().getForecast().getNearestArea().getAreaName(), "If I'm wrong you can search for your location manualy", "you can ask me various things by pressing the microphone icon in the middle of the clock!", "" };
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
        COMBO_DATA2.setItems(comboBoxData);
        COMBO_DATA3.setItems(comboBoxData);
        COMBO_DATA4.setItems(comboBoxData);
        // Select their current value
        COMBO_DATA1.getSelectionModel().select(MelleRa.settings.chartData1);
        COMBO_DATA2.getSelectionModel().select(MelleRa.settings.chartData2);
        COMBO_DATA3.getSelectionModel().select(MelleRa.settings.chartData3);
        COMBO_DATA4.getSelectionModel().select(MelleRa.settings.chartData4);
        // Assign his listener to the combo box
        COMBO_DATA1.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue ov, String t, String t1) {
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
                refreshMenuView();
            }
        };
        // Thermo meter combo box
        COMBO_SELEKTOR.stateChanged = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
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

        refreshMenuView();
        
        BUY_NOW.setVisible(false);
        
    }

}
