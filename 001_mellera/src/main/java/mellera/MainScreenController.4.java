package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import com.stackoverphloo.comboSelektor.ComboSelektor;
import com.stackoverphloo.thermoMeter.ThermoMeter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ScaleTransition;
import javafx.animation.Timeline;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.application.Preloader;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.transform.Rotate;
import javafx.util.Duration;

/**
 * Controller for the main screen: turns five city images through five fixed slots, plays the
 * transition clouds, fills eight thermometers from the forecast and lays out the shortcut column.
 */
public class MainScreenController implements Initializable {

    //weather widget
    @FXML
    Pane WIDGET1;
    @FXML
    ImageView TRANSITION_CLOUD1;
    @FXML
    ImageView TRANSITION_CLOUD2;
    @FXML
    ImageView TRANSITION_CLOUD3;
    @FXML
    ImageView TRANSITION_CLOUD4;

    //shortcuts
    @FXML
    Pane SHORTCUTS_PANNEL;
    @FXML
    Label ShortcutName;
    @FXML
    Pane ShortcutToolTip;

    //chart series
    XYChart.Series chartSeries1 = new XYChart.Series();
    XYChart.Series chartSeries2 = new XYChart.Series();
    XYChart.Series chartSeries3 = new XYChart.Series();
    XYChart.Series chartSeries4 = new XYChart.Series();

    @FXML
    ComboSelektor COMBO_SELEKTOR;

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

    //panels array
    Pane[] panes;

    //circleMeters array
    CircleMeter[] circleMeters;

    //thermoMetres
    ThermoMeter[] thermoMeters;


    //weather data from the centercity item
    private DailyForecast forecast;

    //index of the forecast currently shown
    private int selectedIndex = 0;

    public NavigableImageView cityWidget1 = new NavigableImageView();
    public NavigableImageView cityWidget4 = new NavigableImageView();
    
    public static final int MAX_PANEL_INDEX = 63;
    public static final int ITEM_LIMIT = 33;
    public static final int PANEL_SPAN_B = 17;

    public static final int BASE_HEIGHT = 246;
    public static final int CARD_WIDTH = 130;
    public static final int BAR_HEIGHT = 80;
    public final double HIDDEN_OFFSET = -216.0;
    public final double SHOWN_OFFSET = 39.0;
    public final double HEIGHT_OFFSET = 250.0;

    // base perspective
    public final PerspectiveTransform basePerspective = new PerspectiveTransform(37.5, 75.0, 342.0, 0.0, 342.0, 746.0, 37.5, 671.0);

    //x,y coordinates of 5 fixed slot positions
    public NavigableImageView[] cities = new NavigableImageView[5];
    /**
     * cities, slotX, slotY, offsetValues and effects hold 5 entries, one per slot, matching the
     * animation loops that run i from 0 to 4.
     */
    public double[] slotX = new double[5];
    public double[] slotY = new double[5];
    public double[] offsetValues = new double[5];
    public PerspectiveTransform[] effects = new PerspectiveTransform[5];

    //transition duration in milliseconds
    public int durationMillis = 500;

    //boolean to check if the centercity is animating
    public boolean animating = false;

    public Parent parentNode = null;

    Rotate hourRotate = new Rotate();
    
    // list to keep the image panel shortcut positions
    ArrayList<ShortcutIcon> shortcuts = new ArrayList<ShortcutIcon>();
    
    // scroll offset applied when arranging the shortcuts
    public static double lastValue = 0;
    
    private boolean isMoreOpen = false;

    public void updateThermometers() {
        boolean useActualMinMax = false;
        
        // The forecast is taken from the centre city only when none is set yet; startForward and
        // startBackward replace it on each step.
        if(forecast==null) {
            forecast = getCenterCity().getDailyForecast();
        }
        
        // Only entries 0 to 7 have a gauge; further entries are parsed but not shown.
        for (int i = 0; i < forecast.entries.size(); i++) {
            int temperature = 0;
            int minValue = 0;
            int maxValue = 100;

            //getting the right temp value
            switch (COMBO_SELEKTOR.getSelected_index()) {
                case 0:
                    if (MelleRa.settings.temperatureUnit == 0) {
                        temperature = Integer.parseInt(forecast.entries.get(i).firstReadingC);

                        minValue = forecast.getMinValue(1);
                        maxValue = forecast.getMaxValue(1);
                    } else {
                        temperature = Integer.parseInt(forecast.entries.get(i).firstReadingF);

                        minValue = forecast.getMinValue(2);
                        maxValue = forecast.getMaxValue(2);
                    }
                    
                    break;

                case 1:
                    if (MelleRa.settings.temperatureUnit == 0) {
                        temperature = Integer.parseInt(forecast.entries.get(i).secondReadingC);

                        minValue = forecast.getMinValue(18);
                        maxValue = forecast.getMaxValue(18);
                    } else {
                        temperature = Integer.parseInt(forecast.entries.get(i).secondReadingF);

                        minValue = forecast.getMinValue(19);
                        maxValue = forecast.getMaxValue(19);
                    }
                    
                    break;

                case 2:
                    if (MelleRa.settings.temperatureUnit == 0) {
                        temperature = Integer.parseInt(forecast.entries.get(i).thirdReadingC);

                        minValue = forecast.getMinValue(10);
                        maxValue = forecast.getMaxValue(10);
                    } else {
                        temperature = Integer.parseInt(forecast.entries.get(i).thirdReadingF);

                        minValue = forecast.getMinValue(11);
                        maxValue = forecast.getMaxValue(11);
                    }
                    
                    break;

                case 3:
                    if (MelleRa.settings.temperatureUnit == 0) {
                        temperature = Integer.parseInt(forecast.entries.get(i).fourthReadingC);

                        minValue = forecast.getMinValue(12);
                        maxValue = forecast.getMaxValue(12);
                    } else {
                        temperature = Integer.parseInt(forecast.entries.get(i).fourthReadingF);

                        minValue = forecast.getMinValue(13);
                        maxValue = forecast.getMaxValue(13);
                    }
                    
                    break;

                case 4:
                    if (MelleRa.settings.temperatureUnit == 0) {
                        temperature = Integer.parseInt(forecast.entries.get(i).fifthReadingC);

                        minValue = forecast.getMinValue(14);
                        maxValue = forecast.getMaxValue(14);
                    } else {
                        temperature = Integer.parseInt(forecast.entries.get(i).fifthReadingF);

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
            
            // Unit 0 reads the C fields and passes true to the gauge; any other unit reads the F
            // fields and passes false.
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
        // Clicks while a transition runs are ignored; animateForward sets the flag and the finish
        // handler clears it when an item reaches slot 2.
        if (!animating) {
            //updating the clock
            stopClock();

            //running the forward animation
            animateForward();

            //highlighting selected circle...
            highlightSelectedCircle();

            //updating weather effects
            WeatherEffects.fetchWeather();

            //updating shown data
            forecast = getCenterCity().getCity().getWeather().getForecasts().getDay(selectedIndex);

            //updating forecast chart
            updateChart();
        }
    }

    //backward button clicked
    private void startBackward() {
        // Clicks while a transition runs are ignored; animateBackward sets the flag and the finish
        // handler clears it when an item reaches slot 2.
        if (!animating) {
            //updating the clock
            stopClock();

            //running the backward animation
            animateBackward();

            //highlighting selected circle...
            highlightSelectedCircle();

            //updating weather effects
            WeatherEffects.fetchWeather();

            //updating shown data
            forecast = getCenterCity().getCity().getWeather().getForecasts().getDay(selectedIndex);

            //updating forecast chart
            updateChart();
        }
    }

    public void animateForward() {
        //setting animating flag
        animating = true;

        //sound effect
        if (MelleRa.settings.soundEffectsEnabled) {
            // Relative path with backslash separators, resolved against the working directory.
            MelleRa.stateV.load("resource\\audio\\windeffect.mp3", true);
            MelleRa.stateV.play();
        }

        //creating destination x,y and size for the current transition array
        double xOffsets[] = new double[5];
        double yOffsets[] = new double[5];
        double sizeoffsets[] = new double[5];

        SnapshotParameters par = new SnapshotParameters();
        // Alpha 0 keeps the parts of the snapshot not covered by the widget transparent instead of
        // white.
        par.setFill(new Color(1, 1, 1, 0));

        Image snapshot = WIDGET1.snapshot(par, null);

        //looping through the scroller array and setting the animation
        for (int i = 0; i < 5; i++) {
            // Slot 4 wraps to slot 0; otherwise the next slot's position, scale and perspective
            // become the target.
            if (cities[i].getCurrentPosition() == 4) {
                xOffsets[i] = slotX[0];
                yOffsets[i] = slotY[0];
                sizeoffsets[i] = offsetValues[0];

                cities[i].setEffect(effects[0]);
            } else {
                xOffsets[i] = slotX[cities[i].getCurrentPosition() + 1];
                yOffsets[i] = slotY[cities[i].getCurrentPosition() + 1];
                sizeoffsets[i] = offsetValues[cities[i].getCurrentPosition() + 1];

                cities[i].setEffect(effects[cities[i].getCurrentPosition() + 1]);
            }

            if (cities[i].getCurrentPosition() == 2) {
                // The item leaving slot 2 takes a still image of the widget, so it carries the
                // widget's look while moving away and the live widget can be hidden meanwhile.
                cities[i].setImage(snapshot);
            }

            //animating items; the delay holds the item's index for the finish handler
            TranslateTransition move = new TranslateTransition(Duration.millis(durationMillis), cities[i]);
            move.setToX(xOffsets[i]);
            move.setToY(yOffsets[i]);
            move.setCycleCount(1);
            // 1 ms per index staggers the items by only 1 ms each. Item 3 gets a 3 ms delay and
            // the handler maps 3 ms back to cities[3], so changing this delay breaks that lookup.
            move.setDelay(Duration.millis(i));
            move.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // By the time this runs the item's position has already been stepped, so this
                    // matches the item arriving in slot 2, not the one leaving it.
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
                
                // While isMoreOpen is true the live widget stays visible during the transition.
                if (MelleRa.settings.hideWidgetOnTransition && !isMoreOpen) {
                    WIDGET1.setOpacity(0);
                }
            }

            move.play();

            //scaling items
            ScaleTransition scale = new ScaleTransition(Duration.millis(durationMillis), cities[i]);
            scale.setToX(sizeoffsets[i]);
            scale.setToY(sizeoffsets[i]);
            scale.setCycleCount(1);

            scale.play();

            // The slot is stepped right after the transitions start, so the finish handler and the
            // flicker check below both see the new slot; slot 4 wraps to 0.
            if (cities[i].getCurrentPosition() == 4) {
                cities[i].setCurrentPosition(0);
            } else {
                cities[i].setCurrentPosition(cities[i].getCurrentPosition() + 1);
            }

            //flickering textures
            if (cities[i].getCurrentPosition() == 0) {
                // Only the item that wrapped from slot 4 to 0 flickers: it fades to 0 over
                // durationMillis / 2 and back, 250 ms each way at 500, 500 ms in all.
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

    public void animateBackward() {
        //setting animating flag
        animating = true;

        //sound effect
        if (MelleRa.settings.soundEffectsEnabled) {
            MelleRa.stateV.load("resource\\audio\\windeffect.mp3", true);
            MelleRa.stateV.play();
        }

        //creating destination x,y and size for the current transition array
        double xOffsets[] = new double[5];
        double yOffsets[] = new double[5];
        double sizeoffsets[] = new double[5];

        SnapshotParameters par = new SnapshotParameters();
        par.setFill(new Color(1, 1, 1, 0));

        Image snapshot = WIDGET1.snapshot(par, null);

        //looping through the scroller array and setting the animation
        for (int i = 0; i < 5; i++) {
            // Slot 0 wraps to slot 4; otherwise the previous slot's position, scale and
            // perspective become the target.
            if (cities[i].getCurrentPosition() == 0) {
                xOffsets[i] = slotX[4];
                yOffsets[i] = slotY[4];
                sizeoffsets[i] = offsetValues[4];

                cities[i].setEffect(effects[4]);
            } else {
                xOffsets[i] = slotX[cities[i].getCurrentPosition() - 1];
                yOffsets[i] = slotY[cities[i].getCurrentPosition() - 1];
                sizeoffsets[i] = offsetValues[cities[i].getCurrentPosition() - 1];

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
                    // Same index lookup as in animateForward; the position was already stepped
                    // back, so this matches the item arriving in slot 2.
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
                
                if (MelleRa.settings.hideWidgetOnTransition && !isMoreOpen) {
                    WIDGET1.setOpacity(0);
                }
            }

            move.play();

            //scaling items
            ScaleTransition scale = new ScaleTransition(Duration.millis(durationMillis), cities[i]);
            scale.setToX(sizeoffsets[i]);
            scale.setToY(sizeoffsets[i]);
            scale.setCycleCount(1);
            scale.setInterpolator(Interpolator.EASE_BOTH);
            scale.play();

            // The slot is stepped right after the transitions start, so the finish handler and the
            // flicker check see the new slot; slot 0 wraps to 4.
            if (cities[i].getCurrentPosition() == 0) {
                cities[i].setCurrentPosition(4);
            } else {
                cities[i].setCurrentPosition(cities[i].getCurrentPosition() - 1);
            }

            //flickering textures
            if (cities[i].getCurrentPosition() == 4) {
                // Only the item that wrapped from slot 0 to 4 flickers: 250 ms down and 250 ms
                // back at a durationMillis of 500.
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
        if (MelleRa.settings.transitionEffectsEnabled) { //checking if transition effects is turned on...
            
            //clouds used for the transition overlay
            LinkedList<ImageView> transitionClouds = new LinkedList<>();

            transitionClouds.add(TRANSITION_CLOUD1);
            transitionClouds.add(TRANSITION_CLOUD2);
            transitionClouds.add(TRANSITION_CLOUD3);
            transitionClouds.add(TRANSITION_CLOUD4);

            int timing = 500;
            
            //bringing each cloud to the front and animating it
            for (int i = 0; i < transitionClouds.size(); i++) {
                //restacking the items based on zindex
                AnchorPane parent = (AnchorPane) transitionClouds.get(i).getParent();

                // Removing and re-adding moves each cloud to the end of its parent's children,
                // which draws it on top; as this runs in order, cloud 4 ends topmost. Each cloud's
                // parent must be an AnchorPane or the cast fails.
                parent.getChildren().remove(transitionClouds.get(i));
                parent.getChildren().add(transitionClouds.get(i));

                Timeline timeline = new Timeline();
                timeline.setCycleCount(1);
                timeline.setAutoReverse(false);

                // Opacity peaks at 1 halfway, at 250 ms, and is back to 0 at 500 ms; the two scale
                // timelines below follow the same curve up to 3 and back to 1.
                KeyValue kv = new KeyValue(transitionClouds.get(i).opacityProperty(), 1);
                KeyFrame kf = new KeyFrame(Duration.millis(timing / 2), kv);

                KeyValue kv2 = new KeyValue(transitionClouds.get(i).opacityProperty(), 0);
                KeyFrame kf2 = new KeyFrame(Duration.millis(timing), kv2);

                timeline.getKeyFrames().add(kf);
                timeline.getKeyFrames().add(kf2);

                // Each cloud starts timing / 4 = 125 ms after the previous one: at 0, 125, 250 and
                // 375 ms, so the last one ends at 875 ms.
                timeline.setDelay(new Duration(i * timing / 4));

                timeline.play();

                Timeline timeline2 = new Timeline();
                timeline2.setCycleCount(1);
                timeline2.setAutoReverse(false);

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

                move.setOnFinished(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // Any cloud finishing resets translateX on all four; the last one, at 875
                        // ms, leaves every cloud back at 0.
                        for (ImageView transitionCloud : transitionClouds) {
                            transitionCloud.setTranslateX(0);
                        }
                    }
                });
            }
        }
    }
    
    public void addShortcutAt(ShortcutIcon shortcut, double x, double y) {
        int foundIndex = 0;
        double closestY = 10000;
        
        // The node is appended to the panel before its list position is chosen, so panel child
        // order and list order can differ.
        SHORTCUTS_PANNEL.getChildren().add(shortcut);
        
        // getting the closest index based on y
        for(int i=0;i<shortcuts.size();i++) {
            // Picks the shortcut whose translateY is nearest to y; strict < keeps the earliest of
            // equally close shortcuts.
            if(Math.abs(y-shortcuts.get(i).getTranslateY()) < Math.abs(y-closestY)) {
                closestY = shortcuts.get(i).getTranslateY();
                foundIndex = i;
            }
        }
        
        // With an empty list foundIndex is still 0, so the shortcut becomes the first entry.
        if(shortcuts.isEmpty()) {
            shortcuts.add(foundIndex, shortcut);
        }else{
            // arrangeShortcuts places each later index 35 higher, so a drop above the nearest
            // shortcut (smaller y) goes after it, and a drop at or below it goes before it.
            if(y<closestY) {
                shortcuts.add(foundIndex+1,shortcut);
            }else{
                shortcuts.add(foundIndex, shortcut);
            }
        }
        
        arrangeShortcuts();
    }
    
    public void addShortcut(ShortcutIcon shortcut) {
        SHORTCUTS_PANNEL.getChildren().add(shortcut);
        
        shortcuts.add(shortcut);
                
        // resting there
        shortcut.setLayoutX(0);
        shortcut.setLayoutY(0);

        //centering the image
        shortcut.setTranslateX((SHORTCUTS_PANNEL.getWidth() / 2.0) - (shortcut.getBoundsInParent().getWidth() / 2.0));
    }
    
    public void arrangeShortcuts() {
        if(shortcuts.size()>0) {
            // These are positions from before this rearrangement: if the whole list already lay
            // inside the 35 to 515 band, the scroll offset is dropped.
            if(shortcuts.get(shortcuts.size()-1).getTranslateY() >=35 && shortcuts.get(0).getTranslateY() <= 515) {
                lastValue = 0;
            }

            // Index 0 sits at 0 and each next shortcut 35 above the previous one, so index n is at
            // -35·n before centring.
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
            // and lastValue 0: 87 + 275 - 35 = 327, putting index 0 at 327 and index 4 at 187.
            double valueToAdd = (shortcuts.size()*35)/2 + SHORTCUTS_PANNEL.getHeight()/2.0 - 35 + lastValue;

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
            // 35 to 515 is the visible band, the same limits checked in arrangeShortcuts. Only a
            // change of state acts, so a shortcut that stays visible is not faded in again.
            if(shortcuts.get(i).getTranslateY() < 35 || shortcuts.get(i).getTranslateY() > 515) {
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
        // Maps 0–100 onto 0–65535; multiplying before dividing keeps the integer result from
        // truncating, e.g. 50 gives 32767. Above 32768 the int product overflows.
        int volume = (percent * 65535) / 100;
        
        try {
            // A failure to start the command is only logged; the caller is not told.
            Runtime.getRuntime().exec("nircmd.exe setvolume 0 "+volume+" "+volume);
        } catch (IOException ex) {
            Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
        
    /**
     * Fades the tooltip in and slides it to y over 500 ms; each call starts new transitions on the
     * same node.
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
        // initialize runs on the FX thread, so the wait happens on a separate thread and the UI
        // work is handed back with runLater; setupUi and the preloader notice come before the
        // stage is shown.
        new Thread(() -> {
            pause(2000);

            Platform.runLater(() -> {
                //setting up the ui
                setupUi();

                MelleRa.instance.notifyPreloader(new Preloader.StateChangeNotification(Preloader.StateChangeNotification.Type.BEFORE_START));

                //showing the application
                MelleRa.primaryStage.show();
            });
        }).start();
    }
}
