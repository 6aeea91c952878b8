/*
 * Starts a JavaFX desktop weather widget and holds the static state the other controllers share.
 * start checks for a microphone and connects two databases, then creates a data folder in the
 * user's home. It loads EON3.fxml into a transparent stage, fades it in to the saved opacity and
 * scale, and builds a right-click menu whose actions call the MainScreenController references and
 * WeatherEffects. Static helpers give random numbers, Base64 conversion and popups. Text is spoken
 * through one lazily created FreeTTS voice guarded by speechLock.
 */
package mellera;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;
import com.sun.speech.freetts.Voice;
import com.sun.speech.freetts.VoiceManager;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.application.Application;
import javafx.application.Preloader;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;

public class MelleRa extends Application
{


    public static String weatherApiKey = "";
    public static Calendar calendar = Calendar.getInstance();

    public static Point dragAnchor;
    public static File dataDirectory;

    public static Stage primaryStage;
    public static MelleRa instance;

    public static AppSettings settings = new AppSettings();
    public static HashMap lookupTable = new HashMap<>();
    public static HashMap secondaryLookupTable = new HashMap<>();
    public static HashMap tertiaryLookupTable = new HashMap<>();
    public static String statusText = "";
    public static String purchaseSuffix = "";
    /**
     * ActivationPlanController.initialize copies these plans into its combo box.
     */
    public static LinkedList<Price> pricePlans = new LinkedList<>();
    public static boolean connectionFailed = false;
    public static String lastCity = "";
    public static boolean evaluation;
    public static int remainingTrialDays;
    public static int usageCount;
    public static boolean microphoneAvailable;
    /**
     * Starts as an unstarted Thread rather than null, so isAlive() on it returns false instead of
     * throwing.
     */
    public static Thread listeningThread = new Thread();
    public static String expirationDateText = "";

    @Override
    public void start(Stage stage) throws Exception
    {
        // Set first because notifyPreloader is an instance method; 0.2 reports 20% progress to the
        // preloader.
        instance = this;
        
        instance.notifyPreloader(new Preloader.ProgressNotification(0.2));
        
        //MAKE WINDOWS LOOK N' FEEL
        UIManager.setLookAndFeel(new WindowsLookAndFeel());

        //VOICE COMMANDS NEED A MICROPHONE
        microphoneAvailable = AudioSystem.isLineSupported(new Line.Info(TargetDataLine.class));

        //CONNECT TO DATABASES
        try
        {
            // loadApiKey is called on this instance, while both connect calls are static. The
            // DatabaseAccess object is built but not kept.
            AppDatabase db = new AppDatabase();
            boolean connected = AppDatabase.connect();
            new DatabaseAccess();
            boolean connectedFeedback = DatabaseAccess.connect();

            // The API key is loaded only after a successful main connection. A false return from
            // either connect only prints a line and startup goes on.
            if (connected)
            {
                db.loadApiKey();
            }
            else
            {
                System.out.println("COULD NOT CONNECT TO MAIN DATABASE!");
            }
            if (!connectedFeedback)
            {
                System.out.println("COULD NOT CONNECT TO FEEDBACK DATABASE!");
            }
        }
        catch (Exception e)
        {
            // Only an exception from the connect calls or loadApiKey shows this dialog and sets
            // connectionFailed; a plain false return leaves connectionFailed false.
            JOptionPane.showMessageDialog(null, "Could not connect to ExampleSoft server! Possible causes:\n\n - Server is offline\n - You don't have Internet connection", "Elements Of Nature HD Edition", JOptionPane.ERROR_MESSAGE);
            connectionFailed = true;
        }

        primaryStage = stage;

        // appIcon is the static image loaded when the class was initialised.
        stage.getIcons().add(appIcon);
        stage.setTitle("Elements of Nature HD Edition");

        //CREATE DATA DIRECTORY, IF IT DOES NOT EXIST
        dataDirectory = new File(FileUtils.getUserDirectoryPath() + File.separator + "EON_HD_EDITION_PRO");
        // mkdirs also creates missing parent folders; its boolean result is not checked.
        if (!dataDirectory.exists())
        {
            dataDirectory.mkdirs();
        }

        //INITIALIZE MAIN USER INTERFACE
        Parent root = FXMLLoader.load(getClass().getResource("EON3.fxml"));
        Scene scene = new Scene(root);
        scene.getStylesheets().add("resources/css/stylesheet.css");
        stage.setScene(scene);
        // A null scene fill together with the TRANSPARENT stage style leaves only the FXML content
        // visible. initStyle has to run before the stage is first shown.
        scene.setFill(null);
        stage.initStyle(StageStyle.TRANSPARENT);

        //APPLY APPEERANCE SETTINGS
        FadeTransition fade = new FadeTransition(new Duration(1000), root);
        // Opacity ends at the saved setting, for example 0 rising to 0.8 over the 1000 ms set
        // above.
        fade.setFromValue(0);
        fade.setToValue(settings.widgetOpacity);
        fade.play();

        // The scale is applied to the root node about its centre; the stage itself is not resized.
        root.setScaleX(settings.widgetScale);
        root.setScaleY(settings.widgetScale);

        //INITIALIZE AND FILL COONTEXT MENU
        MenuItem refresh = new MenuItem("Refresh weather data");
        // Each icon is loaded from a classpath-relative path when the menu is built.
        refresh.setGraphic(new ImageView(new Image("mellera/graphics/buttons24x21/refresh.png")));

        MenuItem search = new MenuItem("Search location");
        search.setGraphic(new ImageView(new Image("mellera/graphics/buttons24x21/search.png")));

        // This local hides the static settings field for the rest of start(). Use
        // MelleRa.settings to reach the app settings below this line.
        MenuItem settings = new MenuItem("Settings");
        settings.setGraphic(new ImageView(new Image("mellera/graphics/buttons24x21/settings.png")));

        MenuItem setHome = new MenuItem("Set current location as home");
        setHome.setGraphic(new ImageView(new Image("mellera/graphics/buttons24x21/home.png")));

        MenuItem moreData = new MenuItem("Toogle more weather data");
        moreData.setGraphic(new ImageView(new Image("mellera/graphics/buttons24x21/more.png")));

        MenuItem close = new MenuItem("Close");
        close.setGraphic(new ImageView(new Image("mellera/graphics/buttons24x21/close.png")));

        MenuItem nextWall = new MenuItem("Next wallpaper");
        nextWall.setGraphic(new ImageView(new Image("mellera/graphics/buttons24x21/nextWall.png")));

        MenuItem tutorial = new MenuItem("Show tutorial");
        tutorial.setGraphic(new ImageView(new Image("mellera/graphics/buttons24x21/tutorial.png")));

        //ADD COUNTEXT MENU ITEMS
        contextMenu.getItems().addAll(refresh, nextWall, search, settings, setHome, moreData, tutorial, close);

        //SETUP BUTTON FUNCTIONS
        refresh.setOnAction(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                // A click is ignored while the working indicator has any opacity above 0, so a
                // second load is not started over a running one.
                if (weatherScreen.WORKING_INDICATOR.getOpacity() == 0)
                {
                    weatherScreen.loadCityData();
                }
            }
        });

        nextWall.setOnAction(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                WeatherEffects.updateWallpaper();
            }
        });

        search.setOnAction(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                // The search, settings, home and more-data actions go through weatherController,
                // while refresh and close use weatherScreen. Both are static MainScreenController
                // fields and must be set before the menu is used.
                weatherController.showSearchWindow();
            }
        });

        settings.setOnAction(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                weatherController.showSettingsWindow();
            }
        });

        setHome.setOnAction(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                weatherController.markHomeLocation();
            }
        });

        moreData.setOnAction(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                // A menu action has no mouse event to hand on, so null is passed.
                weatherController.BUTTON_MORE_PRESS(null);
            }
        });

        tutorial.setOnAction(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                try
                {
                    // The relative path is resolved against the process's working directory. A
                    // failure to start is logged at SEVERE and the widget keeps running.
                    Runtime.getRuntime().exec("Tutorial" + File.separator + "run.bat");
                }
                catch (IOException ex)
                {
                    Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        close.setOnAction(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent event)
            {
                // Data and shortcuts are saved before exit, since System.exit would discard
                // anything not yet written.
                weatherScreen.saveData();
                weatherScreen.saveShortcuts();

                System.exit(0);
            }
        });

        root.setOnMousePressed(new EventHandler<MouseEvent>()
        {
            @Override
            public void handle(MouseEvent event)
            {
                // A secondary-button press opens the menu at the cursor. Any other press hides it,
                // so a left click on the widget closes an open menu.
                if (event.isSecondaryButtonDown())
                {
                    contextMenu.show(root, event.getScreenX(), event.getScreenY());
                }
                else
                {
                    contextMenu.hide();
                }
            }
        });

    }

    /**
     * A small popup with the given message, shown by showPopup. It hides on the next click
     * elsewhere.
     */
    public static Popup createPopup(String message)
    {
        Label label = new Label(message);
        label.setStyle("-fx-background-color: white; -fx-border-color: gray; -fx-padding: 8;");
        Popup popup = new Popup();
        popup.getContent().add(label);
        // With auto-hide on, the popup closes by itself on the next click outside it.
        popup.setAutoHide(true);
        return popup;
    }

    // Shows the popup at the top left corner of the widget window
    public static void showPopup(Popup popup)
    {
        // The popup is anchored at the stage's screen X and Y, so primaryStage must already be set
        // by start.
        popup.show(primaryStage, primaryStage.getX(), primaryStage.getY());
    }

    public static void main(String[] args)
    {
        // launch blocks until the application ends and calls start on the JavaFX application
        // thread.
        launch(args);
    }

    /**
     * Get a randomInt number between two values
     *
     * @param min The minimum number
     * @param max The maximum number
     * @return The randomly generated int number
     */
    public static int randomInt(int min, int max)
    {
        Random rand = new Random();

        // nextInt's bound is max - min + 1, which makes both ends inclusive. For min 3 and max 5,
        // nextInt(3) gives 0 to 2, plus 3 gives 3 to 5. With max below min the bound is 0 or less
        // and nextInt throws IllegalArgumentException.
        return rand.nextInt((max - min) + 1) + min;
    }


    /**
     * READ TEXT ASYNCHRONOUSlY
     *
     * @param text The string that is read
     */
    public static void speakAsync(final String text)
    {
        // When speech is disabled, no thread is created. Each enabled call starts its own thread,
        // so calls made close together are said one after another, as speak holds a lock.
        if (!settings.speechEnabled)
        {
            return;
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                speak(text);
            }
        }).start();
    }

    /**
     * READ TEXT ASYNCHRONOUSlY WITH GIVEN TIME DELAY BEFORE IT IS SPOKEN
     *
     * @param text The string that is read
     * @param waitMilis Delay before speak start in milliseconds
     */
    public static void speakAsyncAfterDelay(final String text, final int waitMilis)
    {
        if (!settings.speechEnabled)
        {
            return;
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The wait happens before speak takes speechLock, so other text can be spoken
                // during the delay.
                MainScreenController.pause(waitMilis);
                speak(text);
            }
        }).start();
    }

    /**
     * READ THROUGH A QUEUE
     *
     * @param text THe array of strings that will be spoken
     */
    public static void speakAllAsync(final String[] text)
    {
        if (!settings.speechEnabled)
        {
            return;
        }
        // The whole array runs on one new thread, so its items stay in order relative to one
        // another.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                speakAll(text);
            }
        }).start();
    }

    public static Thread speechThreadA = new Thread();
    public static Thread speechThreadB = new Thread();
    public static boolean activated = false;
    public static boolean speechPaused = false;
    public static boolean speechThreadStarted = false;
    public static boolean speechStopped = false;
    public static String pendingSpeechText = "";
    public static SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * Guards both the lazy creation of voice and every speech call, so only one text is spoken at
     * a time.
     */
    static final Object speechLock = new Object();
    private static Voice voice;

    public static void speak(String text)
    {
        if (!settings.speechEnabled)
        {
            return;
        }
        // One voice for all threads: calls from several threads are said one after another.
        synchronized (speechLock)
        {
            // The voice is created on the first call, inside the lock, so only one thread
            // allocates it. The freetts.voices property must be set before VoiceManager looks the
            // voice up.
            if (voice == null)
            {
                System.setProperty("freetts.voices", "com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory");
                voice = VoiceManager.getInstance().getVoice("kevin16");
                voice.allocate();
            }
            // Blocks until the text has been spoken, with the lock held the whole time.
            voice.speak(text);
        }
    }

    public static void readAloud(String textToRead)
    {
        speak(textToRead);
    }

    public static void speakAll(String[] text)
    {
        // Holding the lock across the whole array stops another thread's text from slipping
        // between items. The inner speak takes the same lock again, which Java monitors allow. For
        // {"Rain", "", "Wind"}, "Rain" and then "Wind" are said. With speech disabled the loop
        // still runs, but each speak returns at once.
        synchronized (speechLock)
        {
            for (String t : text)
            {
                if (t != null && !t.isEmpty())
                {
                    speak(t);
                }
            }
        }
    }

    /**
     * Add a new voice action to the voiceActions list
     *
     * @param act The new voice action
     */
    public static void addVoiceAction(VoiceAction act)
    {
        // Equal entries are removed before the append, so an existing action is moved to the end
        // instead of being listed twice.
        for (int i = 0; i < voiceActions.size(); i++)
        {
            // Matching uses VoiceAction.equals, not identity, so an equal but separate object
            // counts as the same action.
            if (voiceActions.get(i).equals(act))
            {
                voiceActions.remove(voiceActions.get(i));
            }
        }
        voiceActions.add(act);
    }

    /**
     * Check if a given voice action already exist in voiceActions
     *
     * @param act The voice action to chack
     * @return Whether the voice action is in saveLocations or not
     */
    public static boolean containsVoiceAction(VoiceAction act)
    {
        boolean allreadyThere = false;
        // The scan stops at the first entry equal to act; an empty list gives false.
        for (int i = 0; i < voiceActions.size() && !allreadyThere; i++)
        {
            if (voiceActions.get(i).equals(act))
            {
                allreadyThere = true;
                break;
            }
        }
        return allreadyThere;
    }

    /**
     * Being an ObservableList, it notifies attached listeners of each add and remove made by the
     * helpers above.
     */
    public static ObservableList<VoiceAction> voiceActions = FXCollections.observableArrayList();
    /**
     * Starts at -1, outside the range of any list index.
     */
    static int selectedIndex = -1;
    public static MainScreenController weatherController;

    public static int counter = 0;
    /**
     * Evaluated once when MelleRa is initialised, which is before start runs and so before
     * DatabaseAccess.connect is called there.
     */
    public static final Date startDate = DatabaseAccess.getServerDate();


    /**
     * Created once with the class. start fills it, and the root's mouse handler shows and hides
     * it.
     */
    public static final ContextMenu contextMenu = new ContextMenu();

    public static int timeoutSeconds = 30;

    //IMMUTABLE STUFF
    public static final Image appIcon = new Image("mellera/graphics/icons/eon.png");

    /**
     * The same resource that appIcon is loaded from.
     */
    public static final String ICON_PATH
        = "mellera/graphics/icons/eon.png";

    public static final String OS_NAME_KEY = "OS Name";
    public static final String OS_VERSION_KEY = "OS Version";
    public static final String OS_SERVICE_PACK_KEY = "OS Service Pack";
    public static final String OS_MANUFACTURER_KEY = "OS Manufacturer";
    public static final String WINDOWS_DIRECTORY_KEY = "Windows Directory";
    public static final String OS_LOCALE_KEY = "OS Locale";
    public static final String OS_AVAILABLE_PHYSICAL_MEMORY_KEY
        = "OS Available Physical Memory";
    public static final String OS_TOTAL_VIRTUAL_MEMORY_KEY
        = "OS Total Virtual Memory";
    public static final String OS_AVAILABLE_VIRTUAL_MEMORY_KEY
        = "OS Available Virtual Memory";
    public static final String OS_NAME_ID_KEY = "OS Name ID";

    public static final String SYSTEM_NAME_KEY = "System Name";
    public static final String SYSTEM_MANUFACTURER_KEY = "System Manufacturer";
    public static final String SYSTEM_MODEL_KEY = "System Model";
    public static final String SYSTEM_TIME_ZONE_KEY = "System Time Zone";
    public static final String SYSTEM_TOTAL_PHYSICAL_MEMORY_KEY
        = "System Total Physical Memory";

    public static final String PROCESSOR_TYPE_KEY = "PROC Type";
    public static final String PROCESSOR_KEY = "Processor";

    public static final String BIOS_VERSION_KEY = "BIOS Version";

    public static MainScreenController weatherScreen = null;
    public static PreferencesController preferencesController = null;

    static String appDirectoryName = "EON_HD_PRO";
    public static final double VERSION = 4.3;


    private static void printOperatingSystemInfo()
    {
        // Has no exit condition: every pass prints every public getter of the operating-system
        // bean, then waits 1000 ms.
        while (true)
        {

            OperatingSystemMXBean operatingSystemMXBean
                = ManagementFactory.getOperatingSystemMXBean();
            for (Method method : operatingSystemMXBean.getClass().
                getDeclaredMethods())
            {
                // Methods are taken from the bean's runtime class, and setAccessible lets them be
                // invoked even when that class is not public. Only public methods whose names
                // start with "get" are called.
                method.setAccessible(true);
                if (method.getName().startsWith("get")
                    && Modifier.isPublic(
                        method.getModifiers()))
                {
                    Object value;

                    try
                    {
                        value = method.invoke(operatingSystemMXBean);
                    }
                    catch (Exception e)
                    {
                        // An exception from the call is printed as the value, so one failing
                        // getter does not end the loop.
                        value = e;
                    } // try

                    System.out.println(
                        method.getName() + " = "
                        + value);

                } // if
            } // for
            MainScreenController.pause(1000);
            System.out.println(
                "-----------------------------");

        }
    }

    public final static String base64Encode(String str)
    {
        try
        {
            // The text is encoded as UTF-8 first, so "abc" becomes "YWJj". On any exception, such
            // as a null argument, the input comes back unchanged.
            return Base64.getEncoder().encodeToString(str.getBytes("UTF-8"));
        }
        catch (Exception e1)
        {
            return str;
        }
    }

    public final static String base64Decode(String str)
    {
        // Invalid Base64 throws IllegalArgumentException. The decoded bytes become text in the
        // platform's default charset.
        return new String(Base64.getDecoder().decode(str));
    }
}
