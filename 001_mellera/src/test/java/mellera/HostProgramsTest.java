/*
 * Runs widget jobs that call Windows programs and checks their results: the log named by
 * STANDIN_LOG, the host name and the files they write. Each test starts the widget through
 * Widget.start, runs widget work on the JavaFX thread through Widget.fx and polls with
 * Widget.waitFor for results that appear later. shellLink writes a minimal binary .lnk file for
 * the shortcut test.
 */
package mellera;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that run Windows programs reach their stand-ins in stubs/bin (on the tests' PATH), which
 * record their calls in the log named by STANDIN_LOG.
 */
class HostProgramsTest {

    @TempDir
    Path tmp;

    static boolean logged(String line) throws Exception {
        Path log = Path.of(System.getenv("STANDIN_LOG"));
        // A missing log counts as not logged, and lines match by prefix, so extra fields after the
        // expected text are allowed.
        return Files.exists(log) && Files.readAllLines(log).stream().anyMatch(l -> l.startsWith(line));
    }

    @Test
    void onlineWallpaperIsDownloadedAndHandedToTheChanger() throws Exception {
        Widget.start();
        File wall = new File(MelleRa.dataDirectory, "WALLPAPERS/RAIN/NIGHT/rain_night.png");
        Files.deleteIfExists(wall.toPath());
        // Waits until no thread named Change wallpaper is left, so a change already under way
        // finishes before this one starts.
        Widget.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Change wallpaper")), 30);
        AppDatabase.changeWallpaperFromLinks("RAIN", "NIGHT", 2);
        // The changer must receive the absolute path and the trailing 2, and the saved file must
        // equal the copy in wallpapers/.
        Widget.waitFor(() -> logged("WallpaperChanger.exe " + wall.getAbsolutePath() + " 2"), 30);
        assertArrayEquals(Files.readAllBytes(Path.of("wallpapers/rain_night.png")), Files.readAllBytes(wall.toPath()));
    }

    @Test
    void productIdIsBuiltFromTheMachinesSystemInfo() throws Exception {
        MainScreenController widget = Widget.start();
        MelleRa.lookupTable.clear();
        Widget.handler(widget, "generateProductId");
        assertEquals(Files.readString(Path.of("/proc/sys/kernel/hostname")).trim(), MelleRa.lookupTable.get("System Name"));
        String info = Stream.of("BIOS Version", "System Name", "System Manufacturer", "System Model", "Processor", "PROC Type")
                .map(key -> String.valueOf(MelleRa.lookupTable.get(key))).collect(joining());
        // lastCity is PRO followed by the decimal character codes of the six values, joined in
        // this order; for example, a value starting with "A" begins with 65.
        assertEquals("PRO" + info.chars().mapToObj(Integer::toString).collect(joining()), MelleRa.lastCity);
        assertEquals("PRO" + widget.hashToDigits(MelleRa.lastCity.substring(3)), MelleRa.purchaseSuffix);
    }

    /** A shell link whose LinkInfo holds the target's folder as local base path and its name as suffix. */
    static File shellLink(Path lnk, File target) throws Exception {
        byte[] base = (target.getParent() + File.separator).getBytes();
        byte[] name = target.getName().getBytes();
        // Room for the 0x4C-byte header, the 0x1C-byte LinkInfo header, both strings and their two
        // zero bytes, little-endian as in the .lnk format.
        ByteBuffer b = ByteBuffer.allocate(0x4C + 0x1C + base.length + name.length + 2).order(ByteOrder.LITTLE_ENDIAN);
        // The header's first int is its size, and link flags 0x02 at 0x14 say a LinkInfo follows;
        // there is no ID list, so LinkInfo starts at 0x4C.
        b.putInt(0x4C).putInt(0x14, 0x02).position(0x4C);
        // LinkInfo fields in order: size, header size, flag 1 for a local base path, volume offset
        // 0, base path offset 0x1C, network offset 0 and suffix offset. For a 10-byte base path
        // the suffix offset is 0x1C + 10 + 1 = 39.
        b.putInt(b.capacity() - 0x4C).putInt(0x1C).putInt(1).putInt(0).putInt(0x1C).putInt(0).putInt(0x1C + base.length + 1);
        b.put(base).put((byte) 0).put(name).put((byte) 0);
        return Files.write(lnk, b.array()).toFile();
    }

    @Test
    void droppedLinkAndFolderKeepTheirTargetsAcrossSaveAndLoad() throws Exception {
        MainScreenController widget = Widget.start();
        File target = Files.writeString(tmp.resolve("notes.txt"), "x").toFile();
        List<File> saved = Widget.fx(() -> {
            widget.shortcuts.clear();
            ShortcutIcon link = new ShortcutIcon(shellLink(tmp.resolve("notes.lnk"), target));
            assertEquals(target, link.file);
            // Both icons go to cell 0,0, and the saved list must still hold both.
            widget.addShortcutAt(link, 0, 0);
            widget.addShortcutAt(new ShortcutIcon(tmp.toFile()), 0, 0);
            widget.saveShortcuts();
            List<File> files = files(widget);
            widget.shortcuts.clear();
            widget.loadShortcuts();
            return files;
        });
        assertEquals(Set.of(target, tmp.toFile()), Set.copyOf(saved));
        // The loaded list is polled until it equals the saved one in order.
        Widget.waitFor(() -> Widget.fx(() -> files(widget)).equals(saved), 30);
        // a link that can't be read still gives an icon that can be pointed at
        Widget.fx(() -> { new ShortcutIcon(tmp.resolve("gone.lnk").toFile()).highlight(); return null; });
    }

    static List<File> files(MainScreenController widget) {
        return widget.shortcuts.stream().map(s -> s.file).collect(Collectors.toList());
    }
}
