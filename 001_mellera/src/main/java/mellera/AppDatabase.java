package mellera;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import org.apache.commons.io.FileUtils;

public class AppDatabase {

    private static Connection connection = null;
    private static Statement statement = null;
    final static String dbUser = MelleRa.base64Decode("ZW9u");
    final static String dbPassword = MelleRa.base64Decode("ZW9uLXdpZGdldA==");
    final static String dbHost = MelleRa.base64Decode("bG9jYWxob3N0OjMzMDYvZW9u");
    final static String driverClassName = MelleRa.base64Decode("b3JnLm1hcmlhZGIuamRiYy5Ecml2ZXI=");
    final static String jdbcUrl = MelleRa.base64Decode("amRiYzptYXJpYWRiOi8v")
            + dbHost;

    public static boolean connect() throws ClassNotFoundException, SQLException {
        boolean rez = true;
        Class.forName(driverClassName);
        connection = DriverManager.getConnection(jdbcUrl, dbUser, dbPassword);

        return rez;
    }

    public static boolean reconnect() throws SQLException, ClassNotFoundException {
        boolean rez = true;
        if (statement != null) {
            statement.close();
        }
        if ((connection != null) && !connection.isClosed()) {
            connection.close();
        }
        Class.forName(driverClassName);
        connection = DriverManager.getConnection(jdbcUrl, dbUser, dbPassword);
        return rez;
    }

    public boolean loadApiKey() throws SQLException, ClassNotFoundException {
        reconnect();
        boolean rez = true;
        statement = connection.createStatement();
        String sql = MelleRa.base64Decode("U0VMRUNUIFRPS0VOIEZST00gYXBpX2tleXM=");
        ResultSet rs = statement.executeQuery(sql);
        LinkedList<String> apiKeys = new LinkedList<>();
        while (rs.next()) {
            String token = rs.getString("TOKEN");
            apiKeys.add(token);
        }
        rs.close();
        MelleRa.weatherApiKey = apiKeys.get(randomInt(0, apiKeys.size() - 1));
        return rez;
    }

    private static Thread wallpaperThread = new Thread();

    public static void changeWallpaperFromLinks(String wall_type, String day_night, int mode) throws SQLException, ClassNotFoundException {
        reconnect();
        if (!wallpaperThread.isAlive()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String[] command = new String[3];
                        command[0] = "WallpaperChanger.exe";
                        command[2] = mode + "";
                        statement = connection.createStatement();
                        String sql = MelleRa.base64Decode("U0VMRUNUIGlkLCBMaW5rIEZST00gd2FsbHBhcGVycyBXSEVSRSB3YWxscGFwZXJfdHlwZSA9ICc=") + escapeSql(wall_type + "_" + day_night) + "'  AND Link_status = 'ACTIVE'";
                        ResultSet rs = statement.executeQuery(sql);
                        LinkedList<String> links = new LinkedList<>();
                        LinkedList<Integer> ids = new LinkedList<>();
                        while (rs.next()) {
                            String token = rs.getString("Link");
                            links.add(token);
                            ids.add(rs.getInt("id"));
                        }
                        rs.close();
                        if (links.size() > 0) {
                            int rand = randomInt(0, links.size() - 1);
                            String link = links.get(rand);
                            String fileName = new File(link).getName();
                            File weather_wall_dir = new File(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "WALLPAPERS" + File.separator + wall_type + File.separator + day_night);
                            if (!weather_wall_dir.exists()) {
                                weather_wall_dir.mkdirs();
                            }
                            File newWall = new File(MelleRa.dataDirectory.getAbsolutePath() + File.separator + "WALLPAPERS" + File.separator + wall_type + File.separator + day_night + File.separator + fileName);

                            if (!newWall.exists()) {
                                FileUtils.copyURLToFile(new URL(link), newWall);
                                command[1] = newWall.getAbsolutePath();
                            } else {
                                command[1] = weather_wall_dir.getAbsolutePath();
                            }
                            Process p = Runtime.getRuntime().exec(command);
                            p.waitFor();
                        }
                    } catch (SQLException | IOException | InterruptedException ex) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                Logger.getLogger(AppDatabase.class.getName()).log(Level.SEVERE, null, ex);
                                MelleRa.weatherScreen.OFFLINE_LABEL.setText("Skyline Server cannot be reached.");
                                MelleRa.weatherScreen.OFFLINE_LABEL.setVisible(true);
                            }
                        });
                    }
                }
            };
            wallpaperThread = new Thread(runnable);
            wallpaperThread.setName("Change wallpaper");
            wallpaperThread.start();
        }
    }

    public static void changeWallpaperFromFolder(String wall_type, String day_night, int image_pos) {
        if (!wallpaperThread.isAlive()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String basePath = MelleRa.settings.wallpaperPath;
                    if (!basePath.endsWith(File.separator)) {
                        basePath += File.separator;
                    }
                    try {
                        String[] command = new String[3];
                        command[0] = "WallpaperChanger.exe";
                        command[2] = image_pos + "";
                        command[1] = "\"" + basePath + wall_type + File.separator + day_night + "\"";
                        Process p = Runtime.getRuntime().exec(command);
                        p.waitFor();
                    } catch (Exception ex) {
                        Logger.getLogger(AppDatabase.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            };

            wallpaperThread = new Thread(runnable);
            wallpaperThread.setName("Change wallpaper");
            wallpaperThread.start();
        }
    }

    public static void loadPrices() throws SQLException, ClassNotFoundException {
        reconnect();
        statement = connection.createStatement();
        String sql = MelleRa.base64Decode("U0VMRUNUIFBSSUNFLCBVTklULCBZRUFSUyBGUk9NIHByaWNlcyBXSEVSRSBhcHBsaWNhdGlvbiA9ICc=")
                + escapeSql(MelleRa.appDirectoryName) + "'";
        ResultSet rs = statement.executeQuery(sql);
        while (rs.next()) {
            Price pr = new Price(1.0, "USD", 1);
            pr.setPrice(rs.getDouble("PRICE"));
            pr.setUnit(rs.getString("UNIT"));
            pr.setYearsActive(rs.getInt("YEARS"));
            MelleRa.pricePlans.add(pr);
            Collections.sort(MelleRa.pricePlans);
        }
        rs.close();

    }

    public static int randomInt(int min, int max) {
        return min + (int) (Math.random() * ((max - min) + 1));
    }

    public static int checkLicense() throws SQLException, ClassNotFoundException {
        reconnect();
        int rez = 0;
        //0-free trial
        //1-expired trial
        //2-active license
        //3-expired license
        Date Expiration_date = null;
        Date ServerDate = DatabaseAccess.getServerDate();
        statement = connection.createStatement();
        String sql = MelleRa.base64Decode("U0VMRUNUIEVYUElSRVNfT04gRlJPTSBsaWNlbnNlcyBXSEVSRSBwcm9kdWN0X2lkID0gJw==")
                + escapeSql(MelleRa.lastCity) + "' OR UserSN='" + escapeSql(MelleRa.purchaseSuffix) + "'";
        ResultSet rs = statement.executeQuery(sql);
        while (rs.next()) {
            Expiration_date = rs.getDate("EXPIRES_ON");
            rez = 2;
            if (ServerDate.after(Expiration_date)) {
                rez = 3;
            }
            SimpleDateFormat dt1 = new SimpleDateFormat("dd.MM.yyyy");
            Collections.sort(MelleRa.pricePlans);
            MelleRa.expirationDateText = dt1.format(Expiration_date);
        }
        rs.close();
        if (rez == 0) {//check conditions for free trial.
            Timestamp installTime = DatabaseAccess.getInstallDate();
            Calendar installTimeCalendar = Calendar.getInstance();
            if (installTime != null) {
                installTimeCalendar.setTimeInMillis(installTime.getTime());
                installTimeCalendar.add(Calendar.DATE, MelleRa.timeoutSeconds);
                MelleRa.expirationDateText = new SimpleDateFormat("yyyy-MM-dd").format(installTimeCalendar.getTime());
                MelleRa.remainingTrialDays = MelleRa.timeoutSeconds - DatabaseAccess.daysBetween(new Date(installTime.getTime()), ServerDate);
                if (MelleRa.remainingTrialDays > 0) {
                    rez = 0;
                } else {
                    MelleRa.remainingTrialDays = 0;
                    rez = 1;
                }
            } else {
                MelleRa.expirationDateText = new SimpleDateFormat("yyyy-MM-dd").format(ServerDate.getTime());
                DatabaseAccess.recordLastSeen();
                MelleRa.remainingTrialDays = MelleRa.timeoutSeconds;
                rez = 0;
            }
        }
        return rez;
    }

    public static String[] getUpdateInfo() throws SQLException, ClassNotFoundException {
        reconnect();
        String[] rez = {"", "", "", "", ""};
        statement = connection.createStatement();
        String sql = MelleRa.base64Decode("U0VMRUNUIERlc2NyaXB0aW9uLCBEb3dubG9hZF9MaW5rLCBWZXJzaW9uLCBGT1JDRV9VUERBVEUsIFBBVEhfRVhFQ1VURV9BRlRFUiBGUk9NIHVwZGF0ZXMgT1JERVIgQlkgVmVyc2lvbg==");
        ResultSet rs = statement.executeQuery(sql);
        while (rs.next()) {
            rez[0] = rs.getString("Description");
            rez[1] = rs.getString("Download_Link");
            rez[2] = rs.getDouble("Version") + "";
            rez[3] = rs.getBoolean("FORCE_UPDATE") + "";
            rez[4] = rs.getString("PATH_EXECUTE_AFTER") + "";
        }
        rs.close();
        return rez;
    }

    public static void loadTrialDays() throws SQLException, ClassNotFoundException {
        MelleRa.timeoutSeconds = 30;
        reconnect();
        statement = connection.createStatement();
        String sql = MelleRa.base64Decode("U0VMRUNUIFRSSUFMX0RBWVMgRlJPTSB0cmlhbHMgV0hFUkUgdmVyc2lvbiA9IA==") + 4.3;
        ResultSet rs = statement.executeQuery(sql);
        while (rs.next()) {
            MelleRa.timeoutSeconds = rs.getInt("TRIAL_DAYS");
        }
        rs.close();
    }

    // Escapes a value that is placed between single quotes in a query
    private static String escapeSql(Object value) {
        String text = String.valueOf(value);
        return text.replace("\\", "\\\\").replace("'", "''");
    }

}
