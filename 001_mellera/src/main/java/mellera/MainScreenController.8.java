package mellera;

import com.stackoverphloo.circleMeter.CircleMeter;
import java.awt.MouseInfo;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.CacheHint;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.XYChart;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.WebEngine;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Controller for the main screen. It opens the settings and search windows and fills the settings
 * form from MelleRa.settings.
 */
public class MainScreenController implements Initializable {

    XYChart.Series chartSeries1 = new XYChart.Series();
    XYChart.Series chartSeries2 = new XYChart.Series();
    XYChart.Series chartSeries3 = new XYChart.Series();
    /**
     * Static, so the count is shared by every instance of this controller.
     */
    public static int activeCount = 0;
    CircleMeter[] circleMeters;

    //Declarations
    //----------------------------------------------------------------------------------------------
    public static final int MAX_PANEL_INDEX = 63;
    public static final int CARD_WIDTH = 130;
    public final double QUARTER_SCALE = 0.25;
    public final double DIMMED_OPACITY = 0.5;
    public final double FULL_SCALE = 1;
    public int durationMillis = 500;
    public boolean animating = false;

    private Parent moreInfoRoot = null;
    private Stage cityWindow = null;

    private Parent settingsFrameRoot = null;
    private Stage settingsStage = null;

    public Stage mainStage = null;

    //Methods
    //----------------------------------------------------------------------------------------------
    private void loadPreferencesIntoForm() {
        MelleRa.controller.PREF_NAME.setText(MelleRa.settings.userName);

        MelleRa.controller.PREF_CHK_MOVEABLE.setSelected(MelleRa.settings.moveable);
        MelleRa.controller.PREF_CHK_RUN_AT_STARTUP.setSelected(MelleRa.settings.runAtStartup);

        MelleRa.controller.PREF_DATE_FORMAT.getSelectionModel().clearAndSelect(MelleRa.settings.dateFormat);
        MelleRa.controller.PREF_DAY_FORMAT.getSelectionModel().clearAndSelect(MelleRa.settings.dayFormat);

        // Settings hold fractions, and the sliders show percentages. For example, 0.8 becomes 80.
        MelleRa.controller.PREF_WIDGET_OPACITY_SLIDER.setValue((double) MelleRa.settings.widgetOpacity * 100);
        MelleRa.controller.PREF_WIDGET_SIZE_SLIDER.setValue((double) MelleRa.settings.widgetSize * 100);

        MelleRa.controller.PREF_PRODUCT_NUMBER_LABEL.setText(MelleRa.purchaseSuffix);
        MelleRa.controller.PREF_CHK_CITY_PREV.setSelected(MelleRa.settings.cityPreview);

        MelleRa.controller.PREF_CHK_ANIM_CLOUDS.setSelected(MelleRa.settings.animateClouds);
        MelleRa.controller.PREF_CHK_SHOW_WATER_DROPS.setSelected(MelleRa.settings.showWaterDrops);
        MelleRa.controller.PREF_CHK_SHOW_BIRDS.setSelected(MelleRa.settings.showBirds);

        MelleRa.controller.PREF_CHK_CACHE_ENABLE.setSelected(MelleRa.settings.cacheEnabled);
        // An animationTimes value of -1 means the animation loops.
        MelleRa.controller.PREF_CHK_LOOP_ANIM.setSelected(MelleRa.settings.animationTimes == -1 ? true : false);

        if (!MelleRa.settings.cacheEnabled) {
            MelleRa.controller.PREF_COMBO_CACHE_TYPE.setDisable(true);
            MelleRa.controller.PREF_COMBO_CACHE_TYPE.setOpacity(0.3);
        }

        // The combo index order is QUALITY 0, DEFAULT 1, SPEED 2, SCALE 3. Any other hint leaves
        // the current selection unchanged.
        if (MelleRa.settings.cacheHint.equals(CacheHint.QUALITY)) {
            MelleRa.controller.PREF_COMBO_CACHE_TYPE.getSelectionModel().select(0);
        }

        if (MelleRa.settings.cacheHint.equals(CacheHint.DEFAULT)) {
            MelleRa.controller.PREF_COMBO_CACHE_TYPE.getSelectionModel().select(1);
        }

        if (MelleRa.settings.cacheHint.equals(CacheHint.SPEED)) {
            MelleRa.controller.PREF_COMBO_CACHE_TYPE.getSelectionModel().select(2);
        }

        if (MelleRa.settings.cacheHint.equals(CacheHint.SCALE)) {
            MelleRa.controller.PREF_COMBO_CACHE_TYPE.getSelectionModel().select(3);
        }

        // In loop mode the count slider is parked at 10 and greyed out, because a finite count
        // does not apply.
        if (MelleRa.settings.animationTimes == -1) {
            MelleRa.controller.PREF_SLIDE_ANIM_TYMES.setValue(10);
            MelleRa.controller.PREF_SLIDE_ANIM_TYMES.setDisable(true);
            MelleRa.controller.PREF_SLIDE_ANIM_TYMES.setOpacity(0.3);
        } else {
            MelleRa.controller.PREF_SLIDE_ANIM_TYMES.setValue((double) MelleRa.settings.animationTimes);
        }

        MelleRa.controller.PREF_SLIDE_INETRVAL_UPDATE.setValue((double) MelleRa.settings.updateInterval);
        MelleRa.controller.PREF_COMBO_TEMP_UNIT.getSelectionModel().select(MelleRa.settings.temperatureUnit);
        MelleRa.controller.PREF_COMBO_WIND_UNIT.getSelectionModel().select(MelleRa.settings.windUnit);

        MelleRa.controller.PREF_CHK_CHANGE_WALL.setSelected(MelleRa.settings.changeWallpaper);

        MelleRa.controller.PREF_COMBO_IMAGE_POS.getSelectionModel().select(MelleRa.settings.imagePosition);
        MelleRa.controller.PREF_COMBO_WALL_SOURCE.getSelectionModel().select(MelleRa.settings.wallpaperSource);

        MelleRa.controller.PREF_WALL_PATH.setText(MelleRa.settings.wallpaperPath);

        WebEngine webEngine = MelleRa.controller.PREF_WALL_DESCRIPT.getEngine();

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

        MelleRa.controller.AUDIO_CHK_CLOUD_COVER.setSelected(MelleRa.settings.speakCloudCover);
        MelleRa.controller.AUDIO_CHK_VOICE_ENABLE.setSelected(MelleRa.settings.voiceEnabled);
        MelleRa.controller.AUDIO_CHK_WOBS_TIME.setSelected(MelleRa.settings.speakObservationTime);
        MelleRa.controller.AUDIO_CHK_SUNRISE.setSelected(MelleRa.settings.speakSunrise);
        MelleRa.controller.AUDIO_CHK_SUNSET.setSelected(MelleRa.settings.speakSunset);
        MelleRa.controller.AUDIO_CHK_CLOUD_COVER.setSelected(MelleRa.settings.speakCloudCover);
        MelleRa.controller.AUDIO_CHK_HUMIDITY.setSelected(MelleRa.settings.speakHumidity);
        MelleRa.controller.AUDIO_CHK_WIND_SPEED.setSelected(MelleRa.settings.speakWindSpeed);
        MelleRa.controller.AUDIO_CHK_PRECIPIT.setSelected(MelleRa.settings.speakPrecipitation);
        MelleRa.controller.AUDIO_CHK_PRESSURE.setSelected(MelleRa.settings.speakPressure);
        MelleRa.controller.AUDIO_CHK_VISIBILITY.setSelected(MelleRa.settings.speakVisibility);
        MelleRa.controller.AUDIO_CHK_TEMP.setSelected(MelleRa.settings.speakTemperature);
        MelleRa.controller.AUDIO_CHK_WEATHER_COND.setSelected(MelleRa.settings.speakWeatherCondition);
        MelleRa.controller.AUDIO_CHK_SOUND_FX.setSelected(MelleRa.settings.soundEffects);

        // With voice off, the extra audio panel is made invisible and shifted up 10 pixels rather
        // than removed.
        if (!MelleRa.settings.voiceEnabled) {
            MelleRa.controller.MORE_AUDIO_PANEL.setOpacity(0);
            MelleRa.controller.MORE_AUDIO_PANEL.setTranslateY(-10);
        }

        // priceList must hold at least one entry, or get(0) throws.
        MelleRa.controller.PRICE_LABEL.setText(MelleRa.priceList.get(0).getAmount() + " " + MelleRa.priceList.get(0).getCurrency());

        // Only a full activation shows the expiry date in place of the price. Evaluation, and any
        // state that is not activated, keeps the purchase controls visible.
        if (MelleRa.activated && !MelleRa.evaluation) {
            MelleRa.controller.PRICE_LABEL.setVisible(false);
            MelleRa.controller.PREF_LICENCE_INFO_LABEL.setVisible(true);
            MelleRa.controller.PayPall_logo.setVisible(false);
            MelleRa.controller.ACTIVATE_COPY.setVisible(false);
            MelleRa.controller.PREF_LICENCE_INFO_LABEL.setText("Activated until: " + MelleRa.expiryDate);
        } else {
            MelleRa.controller.PRICE_LABEL.setVisible(true);
            MelleRa.controller.PREF_LICENCE_INFO_LABEL.setVisible(false);
            MelleRa.controller.PayPall_logo.setVisible(true);
            MelleRa.controller.ACTIVATE_COPY.setVisible(true);

            // Evaluation also shows its expiry date, moved so it sits beside the purchase
            // controls.
            if (MelleRa.evaluation) { //is evaluation
                MelleRa.controller.PREF_LICENCE_INFO_LABEL.setText("Evaluation period expire date: " + MelleRa.expiryDate);
                MelleRa.controller.PREF_LICENCE_INFO_LABEL.setVisible(true);
                MelleRa.controller.PREF_LICENCE_INFO_LABEL.setTranslateX(170);
                MelleRa.controller.PREF_LICENCE_INFO_LABEL.setTranslateY(-10);
            }
        }

        MelleRa.controller.PREF_VER_LABEL.setText("Version 4.3");
        MelleRa.controller.SPEAKING_TRESHOLD.setValue(MelleRa.settings.speakingThreshold);
    }

    /**
     * readSystemInfo has to run first because the keys read below come from the cacheA entries it
     * stores.
     */
    private void generateProductId() {// builds the product id and its numeric suffix from the hardware info
        readSystemInfo();

        String the_id = "";
        String id = "";

        the_id += MelleRa.cacheA.get("BIOS Version");
        the_id += MelleRa.cacheA.get("System Name");
        the_id += MelleRa.cacheA.get("System Manufacturer");
        the_id += MelleRa.cacheA.get("System Model");
        the_id += MelleRa.cacheA.get("Processor");
        the_id += MelleRa.cacheA.get("PROC Type");

        // Each character becomes its decimal code with no separator. For example, "AB" gives
        // "6566". The id is therefore roughly two to three times longer than the raw text.
        for (int i = 0; i < the_id.length(); i++) {
            id += (int) the_id.charAt(i) + "";
        }

        MelleRa.lastCity = "PRO" + id;
        // lastCity keeps the full digit string. purchaseSuffix keeps only its hash, which is
        // shorter.
        MelleRa.purchaseSuffix = "PRO" + hashToDigits(id);
    }

    public String hashToDigits(String text) {// 31-based polynomial hash, written as digits only

        long h = 0;
        int off = 0;
        char val[] = text.toCharArray();
        String rez = "";

        int len = val.length;

        // The long wraps silently on overflow, so long inputs give an arbitrary signed value
        // rather than an error. For example, "AB" gives 65, then 31*65+66 = 2081.
        for (int i = 0; i < len; i++) {
            h = 31 * h + val[off++];
        }

        rez = h + "";

        // Removing "-" makes a negative hash print as its absolute digits. This means h and -h
        // give the same result.
        rez = rez.replace("-", "");
        rez = rez.replace(".", "");
        rez = rez.replace(" ", "");

        return rez;
    }

    // Runs a WMI script through cscript and stores its "key: value" lines
    public void readSystemInfo() {
        String result = "";

        try {
            // deleteOnExit removes the file when the JVM exits, even if an exception skips the
            // explicit delete below.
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

            // //NoLogo suppresses the cscript banner, so the output holds only the echoed "key:
            // value" lines.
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

        String[] info = result.trim().split("\n");
        for (int i = 0; i < info.length; i++) {
            // Only the text between the first and second ": " is kept as the value. Lines without
            // ": " are ignored.
            String[] data = info[i].split(": ");
            if (data.length < 2) {
                continue;
            }
            // The processor loop echoes once per processor, so a key can arrive more than once.
            // Later lines are put after earlier ones.
            MelleRa.cacheA.put(data[0], data[1]);
        }
    }

    public void showSettingsWindow() {
        boolean just_activated = false;

        try {
            // The window and its handlers are built only once. Later calls reuse the same stage
            // and root.
            if (settingsFrameRoot == null) {
                settingsFrameRoot = FXMLLoader.load(getClass().getResource("PreferenceFrame.fxml"));
                settingsStage = new Stage();
                settingsStage.setTitle("Settings");
                
                Scene scene = new Scene(settingsFrameRoot);
                scene.getStylesheets().add("resources/css/stylesheet.css");
                scene.setFill(null);

                // JavaFX requires the style and modality to be set before the stage is first
                // shown.
                settingsStage.initStyle(StageStyle.TRANSPARENT);

                settingsStage.setScene(scene);
                settingsStage.getIcons().add(new Image("mellera/graphics/icons/eon.png"));

                settingsStage.setTitle("Settings");

                settingsFrameRoot.setOnMouseDragged(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        // On press, location holds the pointer offset inside the scene.
                        // Subtracting it keeps the grabbed point under the pointer. For example, a
                        // press at (30,10) with the pointer at (500,300) puts the stage at
                        // (470,290).
                        Point on_screen = MouseInfo.getPointerInfo().getLocation();

                        settingsStage.setX(on_screen.getX() - MelleRa.location.getX());
                        settingsStage.setY(on_screen.getY() - MelleRa.location.getY());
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
                        MelleRa.location = new Point((int) t.getSceneX(), (int) t.getSceneY());
                        settingsFrameRoot.setCursor(Cursor.MOVE);
                    }
                });
                just_activated = true;
            }

            // The stage is shown before it is positioned, because its width and height are only
            // known once it is shown.
            settingsStage.show();

            // The form is refilled from the stored settings every time the window opens.
            loadPreferencesIntoForm();

            // The stage is centred on the main window only when it is first created. On later
            // opens it stays where the user dragged it.
            if (just_activated) {
                settingsStage.setX(MelleRa.primaryStage.getX() + (MelleRa.primaryStage.getWidth() / 2)
                        - (settingsStage.getWidth() / 2) + 40);
                settingsStage.setY(MelleRa.primaryStage.getY() + (MelleRa.primaryStage.getHeight() / 2)
                        - (settingsStage.getHeight() / 2) - 200);
            }

            MelleRa.controller.CHANGE_NOTICE_LABEL.setVisible(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void showSearchWindow() {
        try {
            // This uses the same lazy build and drag handling as the settings window, but without
            // modality or an icon.
            if (moreInfoRoot == null) {
                moreInfoRoot = FXMLLoader.load(getClass().getResource("LocationSearchFrame.fxml"));
                cityWindow = new Stage();
                cityWindow.setTitle("Smart Search");
                
                Scene scene = new Scene(moreInfoRoot);
                scene.getStylesheets().add("resources/css/stylesheet.css");
                scene.setFill(null);

                cityWindow.initStyle(StageStyle.TRANSPARENT);

                cityWindow.setScene(scene);

                moreInfoRoot.setOnMouseDragged(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        Point on_screen = MouseInfo.getPointerInfo().getLocation();

                        cityWindow.setX(on_screen.getX() - MelleRa.location.getX());
                        cityWindow.setY(on_screen.getY() - MelleRa.location.getY());
                    }
                });

                moreInfoRoot.setOnMouseReleased(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        moreInfoRoot.setCursor(Cursor.DEFAULT);
                    }
                });

                moreInfoRoot.setOnMousePressed(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent t) {
                        MelleRa.location = new Point((int) t.getSceneX(), (int) t.getSceneY());
                        moreInfoRoot.setCursor(Cursor.MOVE);
                    }
                });
            }

            cityWindow.show();

            // Unlike the settings window, the search window is re-centred on every open, offset
            // 160 left and 125 up.
            cityWindow.setX(MelleRa.primaryStage.getX() + (MelleRa.primaryStage.getWidth() / 2)
                    - (cityWindow.getWidth() / 2) - 160);
            cityWindow.setY(MelleRa.primaryStage.getY() + (MelleRa.primaryStage.getHeight() / 2)
                    - (cityWindow.getHeight() / 2) - 125);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
