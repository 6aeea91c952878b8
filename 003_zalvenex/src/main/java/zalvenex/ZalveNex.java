/*
 * JavaFX entry point for the updater. main copies up to three arguments into the static fields:
 * the source URL, the destination folder and the command to run afterwards. If any are missing, it
 * shows a dialog and keeps the defaults. start loads Updater.fxml, whose controller reads these
 * fields and begins the download.
 */
package zalvenex;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JOptionPane;

public class ZalveNex extends Application {

    @Override
    public void start(Stage stage) throws Exception {
        Parent root = FXMLLoader.load(getClass().getResource("Updater.fxml"));

        Scene scene = new Scene(root);
        stage.setScene(scene);
        // A null fill and the transparent style leave only the styled FXML content visible, with
        // no window decorations.
        scene.setFill(null);
        stage.initStyle(StageStyle.TRANSPARENT);
        scene.getStylesheets().add("zalvenex/stylesheet.css");
        stage.centerOnScreen();
        stage.show();
        stage.setAlwaysOnTop(true);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Arguments that are present are kept even when later ones are missing, and launch runs in
        // every case.
        if (args.length >= 1) {
            SOURCE_URL = args[0];
            if (args.length >= 2) {
                DESTINATION_FOLDER = args[1];
                if (args.length >= 3) {
                    RUN_PATH_WHEN_FINISHED = args[2];
                } else {
                    JOptionPane.showMessageDialog(null, "Update information incomplete. Source url was not provided!");
                }
            } else {
                JOptionPane.showMessageDialog(null, "Update information incomplete. Source url was not provided!");
            }
        } else {
            JOptionPane.showMessageDialog(null, "Update information incomplete. Source url was not provided!");
        }

        launch(args);
    }

    public static String SOURCE_URL = "http://www.updates.example/EON/LastVersion.zip";
    public static String DESTINATION_FOLDER = ".";
    public static String RUN_PATH_WHEN_FINISHED = "";

    /**
     * Assigned in UpdaterController.initialize and read by GetFiles from its download thread; it
     * is null until the FXML has loaded.
     */
    public static UpdaterController controller = null;
}
