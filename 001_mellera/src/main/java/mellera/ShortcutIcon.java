/*
 * Shows a file as a clickable icon in the weather screen's shortcuts panel. Hovering raises its
 * opacity and shows the file name as a tooltip, a click opens the file, and a drag moves the icon.
 * A Windows ".lnk" shortcut is replaced by its target before the icon is looked up. The shell's
 * icon is drawn into an image, written to temp.png in the data directory and read back as a JavaFX
 * image; when the shell gives none, the look and feel's icon is used. The drag and release
 * handlers keep the controller's shortcuts list and panel in step and save them after each drop,
 * and two icons are equal only when they share a creation stamp.
 */
package mellera;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Line;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import sun.awt.shell.ShellFolder;

public class ShortcutIcon extends Parent {

    /**
     * Shared by every icon; iconScale and idleOpacity are read each time an icon loads or is
     * unhighlighted.
     */
    public static float iconScale = 0.9f;
    public static float idleOpacity = 0.3f;
    public static int labelOffset = 12;
    public static int lineLength = 18;
    public ImageView iconView; // to keep the image
    public File file; //to hold a reference to the file
    public Line indicatorLine = new Line();
    /**
     * Filled from System.nanoTime in the constructor; equals and hashCode use only this.
     */
    private String creationStamp = "";
    /**
     * The same object as this; highlight reads its vertical translate to place the tooltip.
     */
    public ShortcutIcon selfRef = this;
    /**
     * Set by each drag event and cleared on release, which tells a drop apart from a click.
     */
    private boolean dragging = false;
    /**
     * Starts as this and becomes null once the icon is dropped outside the panel.
     */
    ShortcutIcon draggedIcon = this;
    Paint hoverPaint;

    /**
     * The line is added after the icon, so it is painted on top of it.
     */
    private void buildLayout() {
        StackPane container = new StackPane();
        container.getStyleClass().add("container");
        container.getChildren().addAll(iconView, indicatorLine);
        this.getChildren().add(container);
    }

    /**
     * Starts a shortcut icon tied to a file. Note, files ending with ".lnk" will
     * be treated as shortcuts and their target will be taken as file to be
     * represented.
     */
    public ShortcutIcon(File file) {
        // The check ignores case, so ".LNK" also counts. The shortcut's target replaces the file.
        // If the link can't be read, the link file itself is kept.
        if (file.getName().toLowerCase().endsWith(".lnk")) {
            try {
                this.file = new File(new shortcut.ShellLinkParser(file).getPath());
            } catch (IOException ex) {
                Logger.getLogger(ShortcutIcon.class.getName()).log(Level.SEVERE, null, ex);
                this.file = file;
            }
        } else {
            this.file = file;
        }
        iconView = new ImageView();
        loadIcon();
        // The stamp is in nanoseconds, so icons built one after another differ
        // in equals and hashCode.
        creationStamp = System.nanoTime() + "";

        iconView.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                highlight();
            }
        });
        iconView.setOnMouseExited(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                unhighlight();
                indicatorLine.setStrokeWidth(0);
            }
        });
        iconView.setCursor(Cursor.HAND);

        // The icon sits 5 px down; the line runs from x 7 to 7 + 18 = 25 at y 35, and its zero
        // stroke width keeps it invisible.
        iconView.setLayoutY(5);
        indicatorLine.setStartX(7);
        indicatorLine.setEndX(lineLength + indicatorLine.getStartX());
        indicatorLine.setStartY(35);
        indicatorLine.setEndY(35);
        indicatorLine.setStrokeWidth(0);
        indicatorLine.setStroke(Color.web("#00aeff"));

        buildLayout();

        // Each drag event takes the icon out of the shortcuts list and rearranges the rest, then
        // centres the icon under the pointer: the scene coordinate minus the grandparent's layout
        // position minus half the icon's size. Example: sceneY 300, grandparent layoutY 100 and
        // height 40 give translateY 180.
        setOnMouseDragged(new EventHandler() {
            @Override
            public void handle(Event event) {
                MelleRa.weatherController.shortcuts.remove(draggedIcon);
                MelleRa.weatherController.arrangeShortcuts();
                draggedIcon.setTranslateY(((MouseEvent) event).getSceneY() - draggedIcon.getParent().getParent().getLayoutY() - draggedIcon.getBoundsInParent().getHeight() / 2);
                draggedIcon.setTranslateX(((MouseEvent) event).getSceneX() - draggedIcon.getParent().getParent().getLayoutX() - draggedIcon.getBoundsInParent().getWidth() / 2);
                dragging = true;
            }
        });
        this.setOnMouseReleased(new EventHandler() {
            @Override
            public void handle(Event event) {
                // The scale is reset on every release, whether drag or click.
                draggedIcon.setScaleX(1);
                draggedIcon.setScaleY(1);
                if (dragging) {
                    dragging = false;
                    // The drop point relative to the grandparent's layout position, the same
                    // origin the drag handler uses.
                    double xx = ((MouseEvent) event).getSceneX() - draggedIcon.getParent().getParent().getLayoutX();
                    double yy = ((MouseEvent) event).getSceneY() - draggedIcon.getParent().getParent().getLayoutY();
                    // A drop outside the panel's preferred size, such as xx of -5 or yy past the
                    // preferred height, removes the icon for good; inside, it is removed and added
                    // back at the drop point.
                    if ((xx < 0) || (xx > MelleRa.weatherController.SHORTCUTS_PANNEL.getPrefWidth()) || (yy < 0) || (yy > MelleRa.weatherController.SHORTCUTS_PANNEL.getPrefHeight())) {
                        MelleRa.weatherController.shortcuts.remove(draggedIcon);
                        MelleRa.weatherController.arrangeShortcuts();
                        MelleRa.weatherController.SHORTCUTS_PANNEL.getChildren().remove(draggedIcon);
                        draggedIcon = null;
                    } else {
                        MelleRa.weatherController.shortcuts.remove(draggedIcon);
                        MelleRa.weatherController.arrangeShortcuts();
                        MelleRa.weatherController.SHORTCUTS_PANNEL.getChildren().remove(draggedIcon);
                        MelleRa.weatherController.addShortcutAt(draggedIcon, xx, yy);
                    }
                    // Runs after either branch, so removals and moves are both saved.
                    MelleRa.weatherController.saveShortcuts();

                } else {
                    try {
                        // A release that is a popup trigger does not count as a click, so the file
                        // is not opened.
                        if (!((MouseEvent) event).isPopupTrigger()) {
                            openFile();
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(ShortcutIcon.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

    }

    /**
     * Will fetch the icon for the current file with which we are bound with.
     */
    private void loadIcon() {
        try {
            // getIcon(true) asks the shell for the large icon.
            ShellFolder sf = ShellFolder.getShellFolder(file);
            ImageIcon icon = new ImageIcon(sf.getIcon(true));
            Image img = icon.getImage();
            File temp = new File(MelleRa.dataDirectory.getAbsolutePath() + "\\temp.png");
            BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = bi.createGraphics();
            g2.drawImage(img, 0, 0, null);
            g2.dispose();

            // Every icon goes through the same temp.png; an Image built from a URL loads
            // synchronously by default, so the file is read back before the next icon overwrites
            // it.
            ImageIO.write(bi, "png", temp);
            javafx.scene.image.Image sceneImg = new javafx.scene.image.Image("file:" + MelleRa.dataDirectory.getAbsolutePath() + "\\temp.png");
            iconView.setImage(sceneImg);
            iconView.setScaleX(iconScale);
            iconView.setScaleY(iconScale);
            iconView.setOpacity(idleOpacity);
        } catch (FileNotFoundException ex) {
            // On failure, falls back to the root of the file system and loads its icon instead;
            // when the root fails too, the view is left without an image.
            if (!file.equals(new File(File.separator))) {
                file = new File(File.separator);
                loadIcon();
            }
        } catch (IOException ex) {
            if (!file.equals(new File(File.separator))) {
                file = new File(File.separator);
                loadIcon();
            }
        } catch (java.lang.NullPointerException e) {
            // Outside Windows the shell gives no icon; the look and feel's icon for the file
            // stands in for it.
            javax.swing.Icon fallback = javax.swing.filechooser.FileSystemView.getFileSystemView().getSystemIcon(file);
            BufferedImage bi = new BufferedImage(fallback.getIconWidth(), fallback.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = bi.createGraphics();
            fallback.paintIcon(null, g2, 0, 0);
            g2.dispose();
            iconView.setImage(javafx.embed.swing.SwingFXUtils.toFXImage(bi, null));
            // The look-and-feel icon is scaled to twice iconScale, 0.9 * 2 = 1.8.
            iconView.setScaleX(iconScale * 2);
            iconView.setScaleY(iconScale * 2);
            iconView.setOpacity(idleOpacity);
        }
    }

    /**
     * A missing file is only reported on standard output; when Desktop is unsupported, nothing
     * happens.
     */
    public void openFile() throws IOException {
        if (file.exists()) {
            if (Desktop.isDesktopSupported()) {
                // On its own thread, as MainScreenController.openWebPage does.
                new Thread(() -> {
                    try {
                        Desktop.getDesktop().open(file);
                        if (MelleRa.settings.soundEnabled) {
                            // The start sound plays only after the open succeeds; the path is
                            // relative to the working directory.
                            MelleRa.soundPlayer.load("resource\\audio\\start.mp3", true);
                            MelleRa.soundPlayer.play();
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(ShortcutIcon.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }).start();
            }
        } else {
            System.out.println("File does not exists!");
        }
    }

    public void highlight() {
        // Full opacity while hovered; unhighlight brings back idleOpacity.
        iconView.setOpacity(1);
        MelleRa.weatherController.showTooltip(selfRef.getTranslateY(), file.getName());
        //"play" hover Sound            
        if (MelleRa.settings.soundEnabled) {
            MelleRa.soundPlayer.load("resource\\audio\\tick.mp3", true);
            MelleRa.soundPlayer.play();
        }
    }

    public void unhighlight() {
        iconView.setOpacity(idleOpacity);
        MelleRa.weatherController.hideTooltip();
    }

    /**
     * Compares creation stamps only, so two icons for the same file are unequal, and removing an
     * icon from the shortcuts collection by equality matches just that icon.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ShortcutIcon) {
            return this.creationStamp.equals(((ShortcutIcon) obj).creationStamp);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the stamp, matching equals: 71 * 7 = 497 plus the stamp string's hash.
        int hash = 7;
        hash = 71 * hash + Objects.hashCode(this.creationStamp);
        return hash;
    }

}
