/*
 * Starts the one widget that all tests in the JVM share, and offers helpers to run code on the FX
 * thread, call handlers by name and poll for conditions. The first start makes a temporary home
 * folder and points user.home and the sound-output and recognizer-input properties into it. It
 * then starts the weather service on a free port and makes it the HTTP proxy, and launches the app
 * on a daemon thread, with a second thread that closes dialogs. Later calls only wait for the
 * primary stage to show and then return the weather screen controller.
 */
package mellera;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import javafx.application.Platform;

import com.sun.javafx.application.LauncherImpl;

/**
 * Starts the widget once per test run the way its start command does: MelleRa with RenleRa as
 * its preloader, against the weather-service stand-in, with a new home folder. A first start's
 * questions are answered with the name "Tester" and "No".
 */
final class Widget {

    static File home;
    static File sound;
    static File heard;
    /**
     * Read and set only inside the synchronized start, so tests that call it at the same time
     * still launch the app once.
     */
    static boolean started;

    static synchronized MainScreenController start() throws Exception {
        if (!started) {
            started = true;
            home = Files.createTempDirectory("home").toFile();
            sound = new File(home, "sound.wav");
            heard = new File(home, "heard.txt");
            // The recognizer reads from this file, so it exists from the start, empty.
            heard.createNewFile();
            System.setProperty("user.home", home.getPath());
            System.setProperty("sounddevice.out", sound.getPath());
            System.setProperty("recognizer.input", heard.getPath());
            int port;
            // Port 0 makes the OS pick a free port. The socket is closed before the service binds
            // the number, so the port is only very likely still free.
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            weatherservice.WeatherService.main(new String[]{"" + port});
            // With http.proxyHost and http.proxyPort set, plain-http URL connections in this JVM
            // go to the local service whatever host they name.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + port);
            // Started before the launch so that the first start's questions are answered. Daemon
            // threads never keep the test JVM alive.
            Thread answers = new Thread(Widget::answerDialogs);
            answers.setDaemon(true);
            answers.start();
            // launchApplication blocks until the application exits, so it runs on its own thread.
            // RenleRa is the preloader.
            Thread launch = new Thread(() -> LauncherImpl.launchApplication(MelleRa.class, renlera.RenleRa.class, new String[0]));
            launch.setDaemon(true);
            launch.start();
        }
        // This runs on every call, so later callers also wait until the window is showing.
        waitFor(() -> MelleRa.primaryStage != null && MelleRa.primaryStage.isShowing(), 180);
        return MelleRa.weatherScreen;
    }

    /**
     * Every 300 ms, on the Swing event thread, closes each showing JDialog whose first content
     * component is a JOptionPane. Panes that ask for input get the name, yes/no panes get No, and
     * all others get OK. Any exception, including an interrupted sleep, ends the loop for good.
     */
    private static void answerDialogs() {
        while (true) {
            try {
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                            JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                            if (pane.getWantsInput()) {
                                pane.setInputValue("Tester");
                            }
                            pane.setValue(pane.getOptionType() == JOptionPane.YES_NO_OPTION ? JOptionPane.NO_OPTION : JOptionPane.OK_OPTION);
                        }
                    }
                });
                Thread.sleep(300);
            } catch (Exception ex) {
                return;
            }
        }
    }

    static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        // seconds * 1000L is computed as a long, so large timeouts cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before the deadline, so one that becomes true just at the end
        // still passes. Exceptions it throws reach the caller.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(200);
        }
    }

    /** Runs on the FX thread and returns what the call returns. */
    static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        // Calling fx from the FX thread itself would wait on its own queue until the 60-second
        // timeout.
        Platform.runLater(task);
        // get rethrows a failure inside call as an ExecutionException and throws a
        // TimeoutException after 60 s.
        return task.get(60, TimeUnit.SECONDS);
    }

    /** Calls a handler (also a private one) of the object on the FX thread. */
    static void handler(Object target, String name, Object... args) throws Exception {
        // Only the target class's own declared methods are searched, not inherited ones. The first
        // with the right name and parameter count is used, so overloads with the same count are
        // not told apart.
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                fx(() -> m.invoke(target, args));
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
