/*
 * Shows a small transparent, always-on-top splash window while a JavaFX application launches, and
 * hides it when the application signals. start stores the stage, then builds a scene from the
 * bundled splash image and stylesheet and shows it. The window is hidden when the application
 * sends a StateChangeNotification, while progress and lifecycle callbacks do nothing.
 */
package renlera;

import javafx.application.Preloader;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Transparent splash screen shown while the application loads.
 */
public class RenleRa extends Preloader {
    
    ImageView img;
    Stage stage;
    
    public final Image appICO = new Image(getClass().getResource("eon.png").toString());
    
    private Scene createPreloaderScene() {
        img = new ImageView(new Image(getClass().getResource("splash.png").toString()));
        BorderPane p = new BorderPane();
        p.setCenter(img);
        // Scene is 160 by 90 pixels, a quarter of 640 by 360.
        Scene scene = new Scene(p, 640/4, 360/4);
        // A null fill, together with the transparent stage style, lets areas around the image show
        // through.
        scene.setFill(null);
        scene.getStylesheets().add(getClass().getResource("stylesheet.css").toString());
        // initStyle must be set before the stage is shown; start calls this before show.
        stage.initStyle(StageStyle.TRANSPARENT);
        stage.getIcons().add(appICO);
        return scene;
    }

    @Override
    public void start(Stage stage) throws Exception {
        // Must be assigned before createPreloaderScene, which uses the stage.
        this.stage = stage;
        stage.setScene(createPreloaderScene());
        stage.setAlwaysOnTop(true);
        stage.centerOnScreen();
        stage.setTitle("Loading...");
        stage.show();
    }

    @Override
    public void handleProgressNotification(ProgressNotification pn) {
    }
    
    @Override
    public void handleStateChangeNotification(StateChangeNotification evt) {
    }
    
    @Override
    public void handleApplicationNotification(PreloaderNotification pn) {
        if (pn instanceof ProgressNotification) {
            // Progress notifications are ignored
        } else if (pn instanceof StateChangeNotification) {
            // Lifecycle state changes arrive in handleStateChangeNotification instead, so the
            // splash stays up until the application itself sends this notification.
            stage.hide();
        }
    }
    
}
