/*
 * Runs the updater end to end in a child JVM. Each test builds a zip from entry names, serves it
 * over loopback HTTP, and launches the updater's main with the download URL, a destination folder
 * and a command that creates a marker file. It then checks the exit status, the unpacked files and
 * whether the marker appeared. The child's combined output goes to a log file that failing checks
 * print as their message. A thread in the child closes dialogs and logs their titles, so a test
 * can tell that an error dialog was shown.
 */
package zalvenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZalveNexTest {

    /**
     * JUnit gives each test a fresh folder, which holds dest, the log and the "ran" marker.
     */
    @TempDir
    Path tmp;

    /** Runs the updater's main; each dialog it shows is printed as "dialog: title" and answered OK. */
    public static class AnsweringDialogs {
        public static void main(String[] args) {
            Thread answers = new Thread(() -> {
                while (true) {
                    try {
                        SwingUtilities.invokeAndWait(() -> {
                            for (Window w : Window.getWindows()) {
                                // The title is printed before the dialog is closed, so the log
                                // records every dialog. The first content component is assumed to
                                // be a JOptionPane.
                                if (w.isShowing() && w instanceof JDialog) {
                                    System.out.println("dialog: " + ((JDialog) w).getTitle());
                                    ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
                                }
                            }
                        });
                        Thread.sleep(300);
                    } catch (Exception ex) {
                        return;
                    }
                }
            });
            // As a daemon the thread never keeps the child JVM running after the updater is done.
            answers.setDaemon(true);
            answers.start();
            ZalveNex.main(args);
        }
    }

    /**
     * Serves a zip of the named entries on loopback, runs the updater's main on it in a child JVM
     * with the folder dest and returns its exit value.
     */
    private int update(String... entries) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            for (String e : entries) {
                z.putNextEntry(new ZipEntry(e));
                // Each entry holds its own name as content, so "sub/b.txt" contains "sub/b.txt"
                // and a check can tell which file came from which entry.
                z.write(e.getBytes());
            }
        }
        // Port 0 gives an ephemeral port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.zip", ex -> {
            // The Content-Length sent is exactly the zip's size.
            ex.sendResponseHeaders(200, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            ex.close();
        });
        server.start();
        Path dest = Files.createDirectories(tmp.resolve("dest"));
        String cp = System.getProperty("java.class.path");
        List<String> fx = new ArrayList<>();
        // The child reuses the test classpath. Entries containing "javafx" also go on the module
        // path, so the child can add the JavaFX modules.
        for (String p : cp.split(File.pathSeparator)) {
            if (p.contains("javafx")) {
                fx.add(p);
            }
        }
        // The child's arguments are the URL, the destination folder and the command "touch
        // <tmp>/ran".
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--module-path", String.join(File.pathSeparator, fx), "--add-modules", "javafx.controls,javafx.fxml,javafx.swing",
                "-cp", cp, AnsweringDialogs.class.getName(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/update.zip", dest.toString(), "touch " + tmp.resolve("ran"))
                .redirectErrorStream(true).redirectOutput(tmp.resolve("log").toFile()).start();
        try {
            // Fails if the child has not exited within 60 s. The finally block kills the child and
            // stops the server either way.
            assertTrue(child.waitFor(60, TimeUnit.SECONDS), "updater did not exit");
        } finally {
            child.destroyForcibly();
            server.stop(0);
        }
        // Reached only after waitFor returned true, so the exit value exists.
        return child.exitValue();
    }

    @Test
    void downloadsUnzipsDeletesTheZipAndRunsTheCommand() throws Exception {
        assertEquals(0, update("a.txt", "sub/b.txt"), Files.readString(tmp.resolve("log")));
        Path dest = tmp.resolve("dest");
        assertEquals("a.txt", Files.readString(dest.resolve("a.txt")));
        assertEquals("sub/b.txt", Files.readString(dest.resolve("sub/b.txt")));
        // The downloaded zip must be removed from dest after unpacking.
        assertFalse(Files.exists(dest.resolve("update.zip")));
        // Polls for up to 10 s (100 × 100 ms), because the marker can appear after the updater has
        // exited.
        for (int i = 0; i < 100 && !Files.exists(tmp.resolve("ran")); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(tmp.resolve("ran")), "command did not run");
    }

    /** A failed update shows its error, exits with an error status and runs no command. */
    private void assertFailed(int exit) throws Exception {
        String log = Files.readString(tmp.resolve("log"));
        assertNotEquals(0, exit, log);
        // This title is in the log only if the answering thread saw the error dialog.
        assertTrue(log.contains("dialog: EON Updater error"), log);
        assertFalse(Files.exists(tmp.resolve("ran")));
    }

    @Test
    void refusesAnEntryThatEscapesTheFolder() throws Exception {
        assertFailed(update("../x"));
        // "../x" would resolve to tmp/x, beside dest. Nothing may be written there.
        assertFalse(Files.exists(tmp.resolve("x")));
    }

    @Test
    void downloadThatCannotBeWrittenIsReported() throws Exception {
        // a full disk
        Files.createSymbolicLink(Files.createDirectory(tmp.resolve("dest")).resolve("update.zip"), Path.of("/dev/full"));
        // dest is created first, and update's createDirectories accepts an existing folder. The
        // symlink sends the write of update.zip to /dev/full, where every write fails for lack of
        // space.
        assertFailed(update("a.txt"));
    }
}
