/*
 * Backs the preferences window: FXML injects the controls, initialize fills the combo boxes and
 * attaches slider listeners, and the event handlers push single choices into the shared static
 * MelleRa.settings object. Some handlers also change the live widget on MelleRa.weatherScreen
 * right away, such as its scale, opacity and city previews. The voice command list and the
 * activation frame are loaded on first use, kept in static fields and shown again later. Choosing
 * a wallpaper folder checks for eight weather subfolders and offers to create each one with DAY
 * and NIGHT inside. Run at startup writes or deletes a .url shortcut whose location depends on
 * os.name. initialize needs MelleRa.weatherScreen and its center city to exist already, because it
 * formats sample dates from that city's calendar.
 */
package mellera;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.animation.TranslateTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.CacheHint;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebView;
import javafx.stage.DirectoryChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FileUtils;

/**
 * Controller for the preferences window. Most handlers write their control into
 * MelleRa.settings as soon as it changes, and apply_settings copies every control again
 * before saving.
 */
public class PreferencesController implements Initializable
{
    /**
     * Value is a percentage: the listener in initialize and apply_settings divide it by 100 before
     * it is stored as widgetScale.
     */
    @FXML public Slider PREF_WIDGET_SIZE_SLIDER;
    /**
     * Also a percentage, divided by 100 into widgetOpacity, so a value of 50 gives an opacity of
     * 0.5.
     */
    @FXML public Slider PREF_WIDGET_OPACITY_SLIDER;
    /**
     * Holds 48 sample dates built in initialize; the selected index is what gets stored as
     * dateFormat.
     */
    @FXML public ComboBox PREF_DATE_FORMAT;
    @FXML public ComboBox PREF_DAY_FORMAT;
    @FXML public CheckBox PREF_CHK_RUN_AT_STARTUP;
    @FXML public CheckBox PREF_CHK_MOVEABLE;
    @FXML public CheckBox PREF_CHK_CITY_PREV;
    @FXML public TextField PREF_NAME;
    @FXML public Label PREF_PRODUCT_NUMBER_LABEL;
    @FXML public Label CHANGE_NOTICE_LABEL;
    @FXML public CheckBox PREF_CHK_ANIM_CLOUDS;
    @FXML public CheckBox PREF_CHK_SHOW_WATER_DROPS;
    @FXML public CheckBox PREF_CHK_SHOW_BIRDS;
    @FXML public CheckBox PREF_CHK_CACHE_ENABLE;
    @FXML public CheckBox PREF_CHK_LOOP_ANIM;
    /**
     * Its item order (QUALITY, DEFAULT, SPEED, SCALE) is what the two cache hint switches map
     * from, and it is disabled and dimmed while caching is off.
     */
    @FXML public ComboBox PREF_COMBO_CACHE_TYPE;
    /**
     * Gives the animation cycle count when looping is off, and is disabled while
     * PREF_CHK_LOOP_ANIM is selected.
     */
    @FXML public Slider PREF_SLIDE_ANIM_TYMES;
    @FXML public Slider PREF_SLIDE_INETRVAL_UPDATE;
    @FXML public ComboBox PREF_COMBO_TEMP_UNIT;
    @FXML public ComboBox PREF_COMBO_WIND_UNIT;
    @FXML public CheckBox PREF_CHK_CHANGE_WALL;
    @FXML public ComboBox PREF_COMBO_IMAGE_POS;
    @FXML public ComboBox PREF_COMBO_WALL_SOURCE;
    @FXML public WebView PREF_WALL_DESCRIPT;
    @FXML public TextField PREF_WALL_PATH;
    @FXML public Button PREF_BROWSE_WALL_PATH_BUT;
    @FXML public CheckBox AUDIO_CHK_VOICE_ENABLE;
    @FXML public CheckBox AUDIO_CHK_WOBS_TIME;
    @FXML public CheckBox AUDIO_CHK_SUNRISE;
    @FXML public CheckBox AUDIO_CHK_SUNSET;
    @FXML public CheckBox AUDIO_CHK_CLOUD_COVER;
    @FXML public CheckBox AUDIO_CHK_HUMIDITY;
    @FXML public CheckBox AUDIO_CHK_WIND_SPEED;
    @FXML public CheckBox AUDIO_CHK_PRECIPIT;
    @FXML public CheckBox AUDIO_CHK_PRESSURE;
    @FXML public CheckBox AUDIO_CHK_VISIBILITY;
    @FXML public CheckBox AUDIO_CHK_TEMP;
    @FXML public CheckBox AUDIO_CHK_WEATHER_COND;
    /**
     * Faded and slid by Clicked_voice_chk to follow the state of AUDIO_CHK_VOICE_ENABLE.
     */
    @FXML public Pane MORE_AUDIO_PANEL;
    @FXML public Label PRICE_LABEL;
    @FXML public Label PREF_LICENCE_INFO_LABEL;
    @FXML public ImageView PayPall_logo;
    @FXML public  Button ACTIVATE_COPY;
    @FXML public Label PREF_VER_LABEL;
    @FXML public CheckBox AUDIO_CHK_SOUND_FX;
    /**
     * Read as an int in both places that use it, so a slider value of 3.6 is stored as 3.
     */
    @FXML public Slider SPEAKING_TRESHOLD;
    /**
     * Filled on the first SHOW_ACTIVATION_FRAME call and reused afterwards. Because they are
     * static, every controller instance shares one activation window.
     */
    public static Parent activationRoot = null;
    public static Stage activationStage = null;
    
    /**
     * Filled on the first manage_command_list call and reused, so the command list FXML is only
     * loaded once.
     */
    public static Parent voiceCommandsRoot = null;
    public static Stage voiceCommandsStage = null;
       
    @FXML static Hyperlink HYPER_STACK;
    @FXML static Hyperlink HYPER_WWO;
    
    /**
     * Opens the voice command list as an application-modal window. It loads the FXML only on the
     * first call, and later calls just show the cached stage again.
     */
    @FXML
    private void manage_command_list()
    {
        // Marks a first-time build, so the window is centered only then and keeps any position the
        // user gave it later.
        boolean justCreated = false;
        
        try
        {
            if(voiceCommandsRoot == null)
            {
                // If this load throws, voiceCommandsRoot stays null, so the next call tries again
                // from the start.
                voiceCommandsRoot = FXMLLoader.load(this.getClass().getResource("VoiceCommands.fxml"));
                voiceCommandsStage = new Stage();
                voiceCommandsStage.setTitle("Voice command list");
                Scene scene = new Scene(voiceCommandsRoot);
                voiceCommandsStage.setScene(scene);
                voiceCommandsStage.getIcons().add(new Image("mellera/graphics/icons/eon.png"));
                // Modality can only be set before a stage is first shown, which is why this call
                // sits inside the creation branch.
                voiceCommandsStage.initModality(Modality.APPLICATION_MODAL);
                
                justCreated = true;
            }
        
            // The stage is shown before it is positioned because its width and height are only
            // known once it has been sized on show.
            voiceCommandsStage.show();
        
            if(justCreated) // center the window
            {
                // This centers the window on the main stage and then shifts it 40 right and 200
                // up. With a main stage at x=100 and width 400 and a window width of 300, x is
                // 100+200-150+40 = 190; with y=50, height 600 and a window height of 200, y is
                // 50+300-100-200 = 50.
                voiceCommandsStage.setX(MelleRa.primaryStage.getX() + MelleRa.primaryStage.getWidth() / 2.0 - voiceCommandsStage.getWidth() / 2.0 + 40);
                voiceCommandsStage.setY(MelleRa.primaryStage.getY() + MelleRa.primaryStage.getHeight() / 2.0 - voiceCommandsStage.getHeight() / 2.0 - 200);
            }
        } 
        
        catch( IOException e)
        { 
            // A failed load is only printed, and no window appears.
            e.printStackTrace();
        }
    } // manage_command_list
    
    @FXML
    private void Clicked_voice_chk()
    {
        // Both transitions run together over 500 ms on the same panel. No start values are set, so
        // each one starts from the panel's current opacity and translateY, and a quick second
        // click reverses the first smoothly.
        TranslateTransition move = new TranslateTransition(Duration.millis(500), MORE_AUDIO_PANEL);
        FadeTransition fade = new FadeTransition(Duration.millis(500), MORE_AUDIO_PANEL);
        
        if(AUDIO_CHK_VOICE_ENABLE.isSelected())
        {
            // Checked: the panel fades in and slides back to its resting place.
            fade.setToValue(1.0);
            move.setToY(0);
        }
        else
        {
            // Unchecked: the panel fades out and slides 10 pixels up.
            fade.setToValue(0.0);
            move.setToY(-10.0);
        }
        
        fade.playFromStart();
        move.playFromStart();
    } // Clicked_voice_chk
    
    @FXML
    private void Clicked_soundFX_chk()
    {
        // Stored at once; apply_settings later writes the same value again.
        MelleRa.settings.soundEnabled = AUDIO_CHK_SOUND_FX.isSelected();
    } // Clicked_soundFX_chk
    
    /**
     * Opens the activation window as a transparent, undecorated, application-modal stage. Because
     * there is no title bar, the press, drag and release handlers added below are what let the
     * user move it.
     */
    @FXML
    private void SHOW_ACTIVATION_FRAME()
    {
        boolean justCreated = false;
        
        try
        {
            if(activationRoot == null)
            {
                activationRoot = FXMLLoader.load(this.getClass().getResource("ActivationFrame.fxml"));
                activationStage = new Stage();
                activationStage.setTitle("Activation");
                Scene scene = new Scene(activationRoot);
                // The stylesheet path is resolved against the classpath.
                scene.getStylesheets().add("resources/css/stylesheet.css");
                // A null fill together with StageStyle.TRANSPARENT makes only the parts the root
                // paints visible.
                scene.setFill(null);
                // The stage style, like the modality, must be set before the first show, so it is
                // set only in the creation branch.
                activationStage.initStyle(StageStyle.TRANSPARENT);
                activationStage.setScene(scene);
                activationStage.getIcons().add(new Image("mellera/graphics/icons/eon.png"));
                activationStage.setTitle("Activate EON HD");

                // add undecorated dragging
                activationRoot.setOnMouseDragged(new EventHandler<MouseEvent>() 
                {
                    @Override 
                    public void handle(MouseEvent mouseEvent) 
                    { 
                        // MelleRa.dragAnchor holds the scene point that was grabbed, so
                        // subtracting it keeps that point under the cursor. Grabbing at (30,10)
                        // with the pointer at (500,300) puts the stage at (470,290).
                        Point on_screen = MouseInfo.getPointerInfo().getLocation();
                        activationStage.setX(on_screen.getX() - MelleRa.dragAnchor.getX());
                        activationStage.setY(on_screen.getY() - MelleRa.dragAnchor.getY());
                    }
                });
                
                activationStage.initModality(Modality.APPLICATION_MODAL);
                
                // Puts back the normal cursor that the press handler changed to MOVE.
                activationRoot.setOnMouseReleased(new EventHandler<MouseEvent>()
                {
                    @Override
                    public void handle(MouseEvent MouseEvent)
                    {
                        activationRoot.setCursor(Cursor.DEFAULT);
                    }
                });

                // Records the grab point in scene coordinates, cut to whole pixels, into the
                // shared MelleRa.dragAnchor. The drag handler subtracts it from the pointer
                // position. It is overwritten on each press.
                activationRoot.setOnMousePressed(new EventHandler<MouseEvent>() 
                {
                    @Override
                    public void handle(MouseEvent mouseEvent) 
                    {
                        MelleRa.dragAnchor = new Point((int)mouseEvent.getSceneX(), (int)mouseEvent.getSceneY());
                        activationRoot.setCursor(Cursor.MOVE);
                    }
                });
                
                justCreated = true;
            }
        
            // As with the command list, the window is shown before it is centered so that its size
            // is known.
            activationStage.show();
        
            if(justCreated) // center the window
            {
                activationStage.setX(MelleRa.primaryStage.getX() + MelleRa.primaryStage.getWidth() / 2.0 - activationStage.getWidth() / 2.0 + 40);
                activationStage.setY(MelleRa.primaryStage.getY() + MelleRa.primaryStage.getHeight() / 2.0 - activationStage.getHeight() / 2.0 - 200);
            }
            
            // Opening the activation window hides the notice that the cache and animation handlers
            // show.
            CHANGE_NOTICE_LABEL.setVisible(false);
        } 
        
        catch( IOException e)
        { 
            e.printStackTrace();
        }
    } // SHOW_ACTIVATION_FRAME
    
    @FXML
    private void pref_combo_temp_unit_changed()
    {
        // Index 0 (Celsius) gives 0, and any other index gives 1, including -1 when nothing is
        // selected.
        if(PREF_COMBO_TEMP_UNIT.getSelectionModel().getSelectedIndex() == 0)
            MelleRa.settings.temperatureUnit = 0;
        else
            MelleRa.settings.temperatureUnit = 1;
    } // pref_combo_temp_unit_changed
    
    @FXML
    private void pref_combo_wind_unit_changed()
    {
        // Same mapping as the temperature unit: 0 stays 0 (Km/h), and anything else becomes 1.
        if(PREF_COMBO_WIND_UNIT.getSelectionModel().getSelectedIndex() == 0)
            MelleRa.settings.windUnit = 0;
        else
            MelleRa.settings.windUnit = 1;
    } // pref_combo_wind_unit_changed
    
    @FXML
    private void pref_chk_change_wall_changed()
    {
        MelleRa.settings.changeWallpaper = PREF_CHK_CHANGE_WALL.isSelected();
    } // pref_chk_change_wall_changed
    
    /**
     * The cases follow the order of the items added in initialize (wallpaperPositions), so the two
     * lists must be changed together.
     */
    @FXML
    private void pref_combo_image_pos_changed()
    {
        // With no selection the index is -1 and falls to the default, which is 4, the same as
        // fill.
        switch(PREF_COMBO_IMAGE_POS.getSelectionModel().getSelectedIndex())
        {
            case 0: MelleRa.settings.wallpaperPosition = 0; break; // tiled
            case 1: MelleRa.settings.wallpaperPosition = 1; break; // centered
            case 2: MelleRa.settings.wallpaperPosition = 2; break; // streched
            case 3: MelleRa.settings.wallpaperPosition = 3; break; // fit
            case 4: MelleRa.settings.wallpaperPosition = 4; break; // fill
            
            default: MelleRa.settings.wallpaperPosition = 4; break;
        }
    } // pref_combo_image_pos_changed
    
    @FXML
    private void pref_combo_wall_source_changed()
    {
        // Index 1 means local and anything else means online, so no selection (-1) gives 0.
        switch(PREF_COMBO_WALL_SOURCE.getSelectionModel().getSelectedIndex())
        {
            case 0: MelleRa.settings.wallpaperSource = 0; break; // online
            case 1: MelleRa.settings.wallpaperSource = 1; break; // local
            
            default: MelleRa.settings.wallpaperSource = 0; break;
        }
    } // pref_combo_wall_source_changed
    
    /**
     * Lets the user choose a wallpaper folder and checks that it has the eight weather subfolders.
     * If any are missing it offers to create all eight, each with DAY and NIGHT inside.
     */
    @FXML
    private void browse_path()
    {
        final DirectoryChooser dirChooser = new DirectoryChooser();
        dirChooser.setTitle("Select wallpaper directory");
        // With no owner window the chooser is not tied to the preferences stage. It returns null
        // when cancelled, and then nothing changes.
        File selected = dirChooser.showDialog(null);
        
        if(null != selected)
        {
            // The path goes into the text field before the check, so it is kept even if the user
            // declines to create folders. It reaches settings only through apply_settings.
            PREF_WALL_PATH.setText(selected.getAbsolutePath());
            
            // Only direct children are listed, and only their names are compared. An entry of any
            // kind with the right name counts as present.
            File[] filesInDir = selected.listFiles();
            
            boolean FOG = false;
            boolean CLOUD = false;
            boolean PARTIAL_CLOUD = false;
            boolean RAIN = false;
            boolean SLEET = false;
            boolean SNOW = false;
            boolean SUN = false;
            boolean THUNDER = false;
          
            // The comparisons are exact and case-sensitive, so a folder named "Fog" does not set
            // FOG.
            for(int i = 0; i < filesInDir.length; i++) // check if the dir has the needed structure
            {
                if(filesInDir[i].getName().equals("FOG"))
                    FOG = true;
                if(filesInDir[i].getName().equals("CLOUD"))
                    CLOUD = true;
                if(filesInDir[i].getName().equals("PARTIAL_CLOUD"))
                    PARTIAL_CLOUD = true;
                if(filesInDir[i].getName().equals("RAIN"))
                    RAIN = true;
                if(filesInDir[i].getName().equals("SLEET"))
                    SLEET = true;
                if(filesInDir[i].getName().equals("SNOW"))
                    SNOW = true;
                if(filesInDir[i].getName().equals("SUN"))
                    SUN = true;
                if(filesInDir[i].getName().equals("THUNDER"))
                    THUNDER = true;
            }
            // A single missing name is enough to bring up the prompt.
            if(!FOG || !CLOUD || !PARTIAL_CLOUD || !RAIN || !SLEET || !SNOW || !SUN || !THUNDER)
            {
                int opt = JOptionPane.showConfirmDialog(null, "The folder structure is not in the selected directory. \nWould you want EON to create the folder structure into \"" + selected.getAbsolutePath() + "\" ?", "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            
                if(opt == JOptionPane.YES_OPTION)
                {
                    // These names must match the eight checked above, or the check would keep
                    // prompting after the folders were created.
                    String[] folders = { "FOG", "CLOUD", "PARTIAL_CLOUD", "RAIN", "SLEET", "SNOW", "SUN", "THUNDER"};
                    
                    for(int i = 0; i < folders.length; i++)
                    {
                        // The path is joined with File.separator, so on Windows it is built as a
                        // Windows path. mkdirs also creates the weather folder and leaves existing
                        // ones as they are.
                        File createDAY = new File( selected.getAbsoluteFile() + File.separator + folders[i] + File.separator + "DAY");
                        File createNIGHT = new File( selected.getAbsoluteFile() + File.separator + folders[i] + File.separator + "NIGHT");
                        
                        // mkdirs returns false when the folder already exists. The result is
                        // ignored, so running this again on a partly built tree just fills in what
                        // is missing.
                        createDAY.mkdirs();
                        createNIGHT.mkdirs();
                    }
                }
            }
        }
    } // browse_path
    
    @FXML
    private void OPEN_STACKOV_PAGE()
    {
        // Opens a fixed page through the shared helper in MainScreenController.
        MainScreenController.openWebPage("http://www.vendor.example");
    }
    
    @FXML
    private void OPEN_WWO_PAGE()
    {
        // Opens the weather data provider's site through the same helper.
        MainScreenController.openWebPage("http://www.worldweatheronline.com");
    }
    
    @FXML
    private void pref_chk_city_prev_changed()
    {
        // Stores the choice and applies it to all five city preview widgets on the weather screen,
        // so the change shows without saving.
        MelleRa.settings.showCityPreview = PREF_CHK_CITY_PREV.isSelected();
        MelleRa.weatherScreen.cityWidget0.setVisible(MelleRa.settings.showCityPreview);
        MelleRa.weatherScreen.cityWidget1.setVisible(MelleRa.settings.showCityPreview);
        MelleRa.weatherScreen.cityWidget2.setVisible(MelleRa.settings.showCityPreview);
        MelleRa.weatherScreen.cityWidget3.setVisible(MelleRa.settings.showCityPreview);
        MelleRa.weatherScreen.cityWidget4.setVisible(MelleRa.settings.showCityPreview);
    } // pref_chk_city_prev_changed
    
    @FXML
    private void pref_chk_anim_clouds_changed()
    {
        // Stored at once; apply_settings copies it again on close.
        MelleRa.settings.animateClouds = PREF_CHK_ANIM_CLOUDS.isSelected();
    } // pref_chk_anim_clouds_changed
    
    @FXML
    private void pref_chk_show_water_drops_changed()
    {
        MelleRa.settings.showWaterDrops = PREF_CHK_SHOW_WATER_DROPS.isSelected();
    } // pref_chk_show_water_drops_changed
    
    @FXML
    private void pref_chk_show_birds_changed()
    {
        MelleRa.settings.showBirds = PREF_CHK_SHOW_BIRDS.isSelected();
    } // pref_chk_show_birds_changed
    
    @FXML
    private void pref_chk_cache_enable_changed()
    {
        // Stores the flag and enables the cache type combo when caching is on. When caching is off
        // the combo is disabled and dimmed to 0.3 opacity.
        MelleRa.settings.cacheEnabled = PREF_CHK_CACHE_ENABLE.isSelected();
        
        if(MelleRa.settings.cacheEnabled)
        {
            PREF_COMBO_CACHE_TYPE.setDisable(false);
            PREF_COMBO_CACHE_TYPE.setOpacity(1.0);
        }
        else
        {
            PREF_COMBO_CACHE_TYPE.setDisable(true);
            PREF_COMBO_CACHE_TYPE.setOpacity(0.3);
        }
        
        // Shows the change notice; SHOW_ACTIVATION_FRAME hides it again.
        CHANGE_NOTICE_LABEL.setVisible(true);
    } // pref_chk_cache_enable_changed
    
    @FXML
    private void ref_chk_loop_anim_changed()
    {
        // Looping stores -1 as the cycle count, the same value as JavaFX Animation.INDEFINITE, and
        // locks the cycle slider.
        if(PREF_CHK_LOOP_ANIM.isSelected())
        {
            MelleRa.settings.animationCycles = -1;
            
            PREF_SLIDE_ANIM_TYMES.setOpacity(0.3);
            PREF_SLIDE_ANIM_TYMES.setDisable(true);
        }
        else
        { 
            // Turning looping off takes the current slider value, cut to an int, so 3.7 becomes 3.
            MelleRa.settings.animationCycles = (int)PREF_SLIDE_ANIM_TYMES.getValue();
            
            PREF_SLIDE_ANIM_TYMES.setOpacity(1.0);
            PREF_SLIDE_ANIM_TYMES.setDisable(false);
        }    
       
        CHANGE_NOTICE_LABEL.setVisible(true);
    } // ref_chk_loop_anim_changed
    
    @FXML
    private void pref_combo_cache_type_changed()
    {
        switch(PREF_COMBO_CACHE_TYPE.getSelectionModel().getSelectedIndex())
        {
            // Indices follow the item order in cacheHints (QUALITY, DEFAULT, SPEED, SCALE), and
            // apply_settings repeats this mapping. No selection falls back to QUALITY.
            case 0: MelleRa.settings.cacheHint = CacheHint.QUALITY; break;
            case 1: MelleRa.settings.cacheHint = CacheHint.DEFAULT; break;
            case 2: MelleRa.settings.cacheHint = CacheHint.SPEED; break;
            case 3: MelleRa.settings.cacheHint = CacheHint.SCALE; break;
            
            default: MelleRa.settings.cacheHint = CacheHint.QUALITY; break;
        }
        
        CHANGE_NOTICE_LABEL.setVisible(true);
    } // pref_combo_cache_type_changed
    
    @FXML
    private void copy_PN_to_clipboard()
    {
        // Copies the label text to the AWT system clipboard. The owner is null, so nothing is told
        // when the content is later replaced.
        StringSelection strSel = new StringSelection(PREF_PRODUCT_NUMBER_LABEL.getText());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(strSel, null);
    } // copy_PN_to_clipboard
    
    @FXML
    private void date_format_changed()
    {
        // The index is stored as is, so the value is the position of the sample in dateFormats, or
        // -1 with no selection.
        MelleRa.settings.dateFormat = PREF_DATE_FORMAT.getSelectionModel().getSelectedIndex();
    } // date_format_changed
    
    @FXML
    private void day_format_changed()
    {
        // Index 0 is SHORT and index 1 is LONG, following the item order set in initialize.
        MelleRa.settings.dayFormat = PREF_DAY_FORMAT.getSelectionModel().getSelectedIndex();
    } // day_format_changed

    @FXML
    private void pref_chk_run_at_startup_changed()
    {
        // Checked writes the shortcut file; unchecked deletes it if it is there.
        MelleRa.settings.runAtStartup = PREF_CHK_RUN_AT_STARTUP.isSelected();
        
        if(PREF_CHK_RUN_AT_STARTUP.isSelected())
            createStartupShortcut();
        else // remove the startup shortcut
        {
            // The same path builder is used for creating and deleting, so both look at the same
            // file.
            File shortcutFile = new File(getStartupShortcutPath()); // delete the shortcut on disk
            
            if(shortcutFile.exists())
                shortcutFile.delete();
        }
    } // pref_chk_run_at_startup_changed
    
    /**
     * Writes a .url shortcut that points at MelleRa.jar in the current working
     * directory, so the app must be running from its own folder when this is called.
     */
    public static void createStartupShortcut()
    {
        // Static so that other code can write the shortcut without a preferences window open.
        String path = getStartupShortcutPath();   
        
        try
        {
            // Builds the text of an Internet Shortcut file line by line, each line ending with a
            // newline.
            String code = "";
    
            code = code + "[InternetShortcut]" + "\n";
            code = code + "URL=file://" + System.getProperty("user.dir").replace("\\", "/") + "/MelleRa.jar" + "\n";
            code = code + "WorkingDirectory=" + System.getProperty("user.dir").replace("\\", "/") + "\n";
            code = code + "IconIndex=0" + "\n";
            // Unlike the URL and WorkingDirectory lines, the icon path keeps the platform's
            // backslashes.
            code = code + "IconFile=" + System.getProperty("user.dir") + "\\icon.ico" + "\n";
            code = code + "Modified=20F06BA06D07BD014D" + "\n";
            code = code + "HotKey=1601" + "\n";
    
            // writeStringToFile creates or overwrites the file, using the platform default charset
            // in this two-argument form.
            FileUtils.writeStringToFile(new File(path), code); // create the shourtcut in windows startup folder
        }
        
        catch(Exception e)
        {
            // Any failure, including an unusable path, ends in an error dialog rather than an
            // exception.
            JOptionPane.showMessageDialog(null, "Can't create shortuct in startup folder!", "EON", JOptionPane.ERROR_MESSAGE);
        }
    } // createStartupShortcut()
    
    /**
     * Builds the path of the shortcut inside the current user's Startup folder. The drive comes
     * from the first two characters of the home directory path, so C:\... gives "C:".
     */
    private static String getStartupShortcutPath()
    {
        String winDrive = FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath().substring(0,2);
        String path = "";
        
        // The match is on lowercased os.name, so "Windows 8.1" also counts as "windows 8". For any
        // other os.name neither branch runs and the initial empty path is returned.
        if(System.getProperty("os.name").toLowerCase().contains("windows 7") || 
           System.getProperty("os.name").toLowerCase().contains("windows 8")) // windows 7/8 path to the startup folder
            path = winDrive + "\\Users\\" + System.getProperty("user.name") +  "\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs\\Startup\\EON_HD.url";
        // This is a separate check, not an else branch; the two patterns cannot both match one
        // os.name.
        if(System.getProperty("os.name").toLowerCase().contains("windows xp"))
            path = winDrive + "\\Documents and Settings\\" + System.getProperty("user.name") + "\\Start Menu\\Programs\\Startup\\EON_HD.url";
            
        return path;
    } // getStartupShortcutPath()
    
    @FXML
    private void pref_chk_moveable_changed()
    {
        // Stored at once; apply_settings writes the same value again.
        MelleRa.settings.moveable = PREF_CHK_MOVEABLE.isSelected();
    } // pref_chk_moveable_changed
    
    @FXML
    private void close_preferences_button_pressed()
    {
        // Every control is copied and saved before the window closes.
        apply_settings();
        
        MelleRa.weatherScreen.closeSettingsWindow();
    } // close_preferences_button_pressed
    
    @FXML
    private void close_preferences(MouseEvent e)
    {
        // Closes without calling apply_settings or saveData. Values the change handlers and slider
        // listeners already wrote stay in MelleRa.settings in memory.
        MelleRa.weatherScreen.closeSettingsWindow();
    } // close_preferences
    
    @FXML
    private void apply_settings()
    {
        // Copies every control into MelleRa.settings in one pass, then saves, so the saved data
        // matches the window even for controls with no handler, such as the name field and the
        // wallpaper path.
        MelleRa.settings.userName = PREF_NAME.getText();
        MelleRa.settings.dateFormat = PREF_DATE_FORMAT.getSelectionModel().getSelectedIndex();
        MelleRa.settings.dayFormat = PREF_DAY_FORMAT.getSelectionModel().getSelectedIndex();
        // The sliders hold percentages, so 80 becomes a scale of 0.8.
        MelleRa.settings.widgetScale = PREF_WIDGET_SIZE_SLIDER.getValue() / 100.0;
        MelleRa.settings.widgetOpacity = PREF_WIDGET_OPACITY_SLIDER.getValue() / 100.0;
        MelleRa.settings.runAtStartup = PREF_CHK_RUN_AT_STARTUP.isSelected();
        MelleRa.settings.moveable = PREF_CHK_MOVEABLE.isSelected();
        MelleRa.settings.showCityPreview = PREF_CHK_CITY_PREV.isSelected();
        MelleRa.settings.showBirds = PREF_CHK_SHOW_BIRDS.isSelected();
        MelleRa.settings.animateClouds = PREF_CHK_ANIM_CLOUDS.isSelected();
        MelleRa.settings.showWaterDrops = PREF_CHK_SHOW_WATER_DROPS.isSelected();
        MelleRa.settings.cacheEnabled = PREF_CHK_CACHE_ENABLE.isSelected();
        // The slider value is cut to an int, as in its listener.
        MelleRa.settings.speakingThreshold = (int)SPEAKING_TRESHOLD.getValue();
        
        // Must stay in step with pref_combo_cache_type_changed and the item order in
        // cacheHints.
        switch(PREF_COMBO_CACHE_TYPE.getSelectionModel().getSelectedIndex())
        {
            case 0: MelleRa.settings.cacheHint = CacheHint.QUALITY; break;
            case 1: MelleRa.settings.cacheHint = CacheHint.DEFAULT; break;
            case 2: MelleRa.settings.cacheHint = CacheHint.SPEED; break;
            case 3: MelleRa.settings.cacheHint = CacheHint.SCALE; break;
            
            default: MelleRa.settings.cacheHint = CacheHint.QUALITY; break;
        }
        
        // This repeats the rule from ref_chk_loop_anim_changed, so the saved cycle count is -1
        // while looping is on.
        if(PREF_CHK_LOOP_ANIM.isSelected())
        {
            MelleRa.settings.animationCycles = -1;
        }
        else
        { 
            MelleRa.settings.animationCycles = (int)PREF_SLIDE_ANIM_TYMES.getValue();
        }
        
        // The update interval is cut to an int, so 14.9 is stored as 14.
        MelleRa.settings.updateInterval = (int)PREF_SLIDE_INETRVAL_UPDATE.getValue();
        // The selected index is stored as is; the item order in initialize fixes its meaning, with
        // 0 for Celsius and 1 for Fahrenheit.
        MelleRa.settings.temperatureUnit = PREF_COMBO_TEMP_UNIT.getSelectionModel().getSelectedIndex();
        MelleRa.settings.windUnit = PREF_COMBO_WIND_UNIT.getSelectionModel().getSelectedIndex();
        MelleRa.settings.changeWallpaper = PREF_CHK_CHANGE_WALL.isSelected();
        // The raw index follows the wallpaperPositions order, from 0 for TILED to 4 for FILL.
        MelleRa.settings.wallpaperPosition = PREF_COMBO_IMAGE_POS.getSelectionModel().getSelectedIndex();
        MelleRa.settings.wallpaperSource = PREF_COMBO_WALL_SOURCE.getSelectionModel().getSelectedIndex();
        // The path is taken from the text field, so a path typed by hand counts as much as one
        // chosen with browse_path.
        MelleRa.settings.wallpaperPath = PREF_WALL_PATH.getText();
        MelleRa.settings.speakCloudCover = AUDIO_CHK_CLOUD_COVER.isSelected();
        MelleRa.settings.speechEnabled = AUDIO_CHK_VOICE_ENABLE.isSelected();
        MelleRa.settings.speakObservationTime = AUDIO_CHK_WOBS_TIME.isSelected();
        MelleRa.settings.speakSunrise = AUDIO_CHK_SUNRISE.isSelected();
        MelleRa.settings.speakSunset = AUDIO_CHK_SUNSET.isSelected();
        MelleRa.settings.speakHumidity = AUDIO_CHK_HUMIDITY.isSelected();
        MelleRa.settings.speakWindSpeed = AUDIO_CHK_WIND_SPEED.isSelected();
        MelleRa.settings.speakPrecipitation = AUDIO_CHK_PRECIPIT.isSelected();
        MelleRa.settings.speakPressure = AUDIO_CHK_PRESSURE.isSelected();
        MelleRa.settings.speakVisibility = AUDIO_CHK_VISIBILITY.isSelected();
        MelleRa.settings.speakTemperature = AUDIO_CHK_TEMP.isSelected();
        MelleRa.settings.speakWeatherCondition = AUDIO_CHK_WEATHER_COND.isSelected();
        MelleRa.settings.soundEnabled = AUDIO_CHK_SOUND_FX.isSelected();
        
        // All fields are set before this call, so the save sees the complete state; the center
        // city is refreshed after that.
        MelleRa.weatherScreen.saveData();
        MelleRa.weatherScreen.updateCenterCity();
    } // apply_settings
    
    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // Registers this instance in a static field so that other code can reach the open
        // preferences controller.
        MelleRa.preferencesController = this;
        
        // Listeners fire on every value change, including values set from code. This one applies
        // the scale to the live widget at once, so a value of 120 scales ROOT_ANCHOR_PANE by 1.2
        // on both axes.
        PREF_WIDGET_SIZE_SLIDER.valueProperty().addListener(new ChangeListener<Number>()  
        {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal)
            {
                MelleRa.settings.widgetScale = newVal.doubleValue() / 100.0;
                
                MelleRa.weatherScreen.ROOT_ANCHOR_PANE.setScaleX(MelleRa.settings.widgetScale);
                MelleRa.weatherScreen.ROOT_ANCHOR_PANE.setScaleY(MelleRa.settings.widgetScale);
            }
        });
        
        SPEAKING_TRESHOLD.valueProperty().addListener(new ChangeListener<Number>()  
        {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal) 
            {
                // Stored as an int, so fractional slider values are dropped.
                MelleRa.settings.speakingThreshold = newVal.intValue();
            }
        });
        
        PREF_WIDGET_OPACITY_SLIDER.valueProperty().addListener(new ChangeListener<Number>()
        {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal)
            {
                // The opacity is applied live to the widget root, so a value of 50 gives 0.5.
                MelleRa.settings.widgetOpacity = newVal.doubleValue() / 100.0;
                
                MelleRa.weatherScreen.ROOT_ANCHOR_PANE.setOpacity(MelleRa.settings.widgetOpacity);
            }
        });
        
        // Date format section
        ObservableList<String> dateFormats = FXCollections.observableArrayList();
        // Adds one sample for each format code from 0 to 47, each formatting the center city's
        // calendar with " " as separator. The list position matches the code passed, which is what
        // date_format_changed stores.
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 0, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 1, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 2, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 3, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 4, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 5, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 6, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 7, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 8, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 9, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 10, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 11, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 12, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 13, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 14, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 15, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 16, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 17, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 18, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 19, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 20, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 21, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 22, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 23, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 24, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 25, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 26, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 27, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 28, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 29, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 30, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 31, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 32, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 33, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 34, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 35, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 36, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 37, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 38, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 39, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 40, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 41, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 42, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 43, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 44, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 45, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 46, " "));
        dateFormats.add(DateFormatter.format(MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getCalendar(), 47, " "));
        PREF_DATE_FORMAT.setItems(dateFormats);
        
        // day format section
        ObservableList<String> dayFormats = FXCollections.observableArrayList();
        // The order sets the stored dayFormat values: 0 for SHORT and 1 for LONG.
        dayFormats.add("SHORT");
        dayFormats.add("LONG");
        PREF_DAY_FORMAT.setItems(dayFormats);
        
        PREF_SLIDE_ANIM_TYMES.valueProperty().addListener(new ChangeListener<Number>()
        {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal)
            {
                // Stores the cycle count cut to an int and shows the change notice.
                MelleRa.settings.animationCycles = (int) newVal.doubleValue();
                CHANGE_NOTICE_LABEL.setVisible(true);
            }
        });  
       
        // This order is what both cache hint switches map from, so changing it means changing them
        // too.
        ObservableList<String> cacheHints = FXCollections.observableArrayList();
        cacheHints.add("QUALITY");
        cacheHints.add("DEFAULT");
        cacheHints.add("SPEED");
        cacheHints.add("SCALE");
        PREF_COMBO_CACHE_TYPE.setItems(cacheHints);
        
        PREF_SLIDE_INETRVAL_UPDATE.valueProperty().addListener(new ChangeListener<Number>()
        {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number oldVal, Number newVal)
            {
                // Stored as an int; any fraction from the slider is dropped.
                MelleRa.settings.updateInterval = (int) newVal.doubleValue();
            }
        });
        
        // Index 0 is Celsius and index 1 is Fahrenheit, matching pref_combo_temp_unit_changed.
        ObservableList<String> temperatureUnits = FXCollections.observableArrayList();
        temperatureUnits.add("Celsius");
        temperatureUnits.add("Fahrenheit");
        PREF_COMBO_TEMP_UNIT.setItems(temperatureUnits);
        
        // Index 0 is Km/h and index 1 is Miles/h, matching pref_combo_wind_unit_changed.
        ObservableList<String> windUnits = FXCollections.observableArrayList();
        windUnits.add("Km/h");
        windUnits.add("Miles/h");
        PREF_COMBO_WIND_UNIT.setItems(windUnits);
        
        // The positions 0 to 4 must match the cases in pref_combo_image_pos_changed; the last two
        // are labelled for Windows 7 and later.
        ObservableList<String> wallpaperPositions = FXCollections.observableArrayList();
        wallpaperPositions.add("TILED");
        wallpaperPositions.add("CENTERED");
        wallpaperPositions.add("STRECHED");
        wallpaperPositions.add("FIT (Win 7+)");
        wallpaperPositions.add("FILL (Win 7+)");
        PREF_COMBO_IMAGE_POS.setItems(wallpaperPositions);
        
        // Index 0 is Online and index 1 is Local, matching pref_combo_wall_source_changed.
        ObservableList<String> wallpaperSources = FXCollections.observableArrayList();
        wallpaperSources.add("Online");
        wallpaperSources.add("Local");
        PREF_COMBO_WALL_SOURCE.setItems(wallpaperSources);
        
    } // initialize
    
} // PreferencesController
