package zalvenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZalveNexTest {

    @TempDir
    Path tmp;

    /** Serves a zip of the named entries on loopback and runs the updater's main on it in a child JVM. */
    private Path update(String... entries) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            for (String e : entries) {
                z.putNextEntry(new ZipEntry(e));
                z.write(e.getBytes());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.zip", ex -> {
            ex.sendResponseHeaders(200, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            ex.close();
        });
        server.start();
        Path dest = Files.createDirectory(tmp.resolve("dest"));
        Path marker = tmp.resolve("ran");
        String cp = System.getProperty("java.class.path");
        List<String> fx = new ArrayList<>();
        for (String p : cp.split(File.pathSeparator)) {
            if (p.contains("javafx")) {
                fx.add(p);
            }
        }
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--module-path", String.join(File.pathSeparator, fx), "--add-modules", "javafx.controls,javafx.fxml,javafx.swing",
                "-cp", cp, "zalvenex.ZalveNex",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/update.zip", dest.toString(), "touch " + marker)
                .redirectErrorStream(true).redirectOutput(tmp.resolve("log").toFile()).start();
        try {
            assertTrue(child.waitFor(60, TimeUnit.SECONDS), "updater did not exit");
        } finally {
            child.destroyForcibly();
            server.stop(0);
        }
        assertEquals(0, child.exitValue(), Files.readString(tmp.resolve("log")));
        assertFalse(Files.exists(dest.resolve("update.zip")));
        for (int i = 0; i < 100 && !Files.exists(marker); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(marker), "command did not run");
        return dest;
    }

    @Test
    void downloadsUnzipsDeletesTheZipAndRunsTheCommand() throws Exception {
        Path dest = update("a.txt", "b.txt");
        assertEquals("a.txt", Files.readString(dest.resolve("a.txt")));
        assertEquals("b.txt", Files.readString(dest.resolve("b.txt")));
    }

    @Test
    void refusesAnEntryThatEscapesTheFolder() throws Exception {
        update("../x");
        assertFalse(Files.exists(tmp.resolve("x")));
    }
}
