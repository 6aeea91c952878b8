package mellera;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.temporal.ChronoUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The feedback database: this installation's install and last-seen dates, usage count, licence
 * status, buy intents, system information, survey answers and the shared voice-command rules.
 * It uses the same server, driver and account as AppDatabase. Rows of this installation are keyed
 * by its product number (MelleRa.purchaseSuffix) and also hold the full product id
 * (MelleRa.lastCity). Every call opens its own connection.
 */
public class DatabaseAccess {

    /** Whether connect reached the server. */
    public static boolean connected = false;

    public static boolean connect() {
        try {
            Class.forName(AppDatabase.driverClassName);
            open().close();
            connected = true;
        } catch (ClassNotFoundException | SQLException ex) {
            connected = false;
        }
        return connected;
    }

    private static Connection open() throws SQLException {
        return DriverManager.getConnection(AppDatabase.jdbcUrl, AppDatabase.dbUser, AppDatabase.dbPassword);
    }

    // The statement with the values as its parameters.
    private static PreparedStatement prepare(Connection connection, String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    // Runs one statement with the values as its parameters and returns the update count.
    private static int execute(String sql, Object... values) throws SQLException {
        try (Connection connection = open(); PreparedStatement statement = prepare(connection, sql, values)) {
            return statement.executeUpdate();
        }
    }

    // Runs one query with the values as its parameters and returns the first column of its first
    // row, or null when it has no row.
    private static <T> T queryValue(Class<T> type, String sql, Object... values) throws SQLException {
        try (Connection connection = open(); PreparedStatement statement = prepare(connection, sql, values);
                ResultSet rs = statement.executeQuery()) {
            return rs.next() ? rs.getObject(1, type) : null;
        }
    }

    /**
     * The server's current date. Before connect has reached the server (MelleRa's startDate is
     * set during class loading) this is the local date.
     */
    public static Date getServerDate() {
        if (connected) {
            try {
                Date serverDate = queryValue(Date.class, "SELECT CURRENT_DATE");
                if (serverDate != null) {
                    return serverDate;
                }
            } catch (SQLException ex) {
                Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return new Date(System.currentTimeMillis());
    }

    /**
     * @return when this installation was first recorded, or null when it has no record yet
     */
    public static Timestamp getInstallDate() throws SQLException {
        return queryValue(Timestamp.class, "SELECT install_date FROM installations WHERE product_number = ?",
                MelleRa.purchaseSuffix);
    }

    /**
     * Whole calendar days from the first date to the second.
     */
    public static int daysBetween(Date from, Date to) {
        return (int) ChronoUnit.DAYS.between(from.toLocalDate(), to.toLocalDate());
    }

    /**
     * Stamps the last-seen date. The first call for an installation also records its install date.
     */
    public static void recordLastSeen() {
        try {
            if (execute("UPDATE installations SET last_seen = NOW(), install_date = COALESCE(install_date, NOW())"
                    + " WHERE product_number = ?", MelleRa.purchaseSuffix) == 0) {
                execute("INSERT INTO installations (product_number, product_id, install_date, last_seen)"
                        + " VALUES (?, ?, NOW(), NOW())", MelleRa.purchaseSuffix, MelleRa.lastCity);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void recordStatus(String status) {
        try {
            if (execute("UPDATE installations SET license_status = ? WHERE product_number = ?",
                    status, MelleRa.purchaseSuffix) == 0) {
                execute("INSERT INTO installations (product_number, product_id, license_status) VALUES (?, ?, ?)",
                        MelleRa.purchaseSuffix, MelleRa.lastCity, status);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void incrementBuyIntent() {
        try {
            if (execute("UPDATE installations SET buy_intents = buy_intents + 1 WHERE product_number = ?",
                    MelleRa.purchaseSuffix) == 0) {
                execute("INSERT INTO installations (product_number, product_id, buy_intents) VALUES (?, ?, 1)",
                        MelleRa.purchaseSuffix, MelleRa.lastCity);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void recordUsage() {
        try {
            if (execute("UPDATE usage_stats SET usage_count = usage_count + 1 WHERE product_number = ?",
                    MelleRa.purchaseSuffix) == 0) {
                execute("INSERT INTO usage_stats (product_number, usage_count) VALUES (?, 1)",
                        MelleRa.purchaseSuffix);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sets MelleRa.usageCount, to -1 when this installation has never recorded a use (its first
     * start).
     */
    public static void loadUsageCount() {
        try {
            Integer count = queryValue(Integer.class, "SELECT usage_count FROM usage_stats WHERE product_number = ?",
                    MelleRa.purchaseSuffix);
            MelleRa.usageCount = count == null ? -1 : count;
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void insertSystemInfo() {
        insertSystemInfo(null);
    }

    public static void insertSystemInfoWithUser() {
        insertSystemInfo(MelleRa.settings.userName);
    }

    // One row per call with the system information readSystemInfo stored, as "key: value" lines.
    private static void insertSystemInfo(String userName) {
        StringBuilder info = new StringBuilder();
        for (Object key : MelleRa.lookupTable.keySet()) {
            info.append(key).append(": ").append(MelleRa.lookupTable.get(key)).append('\n');
        }
        try {
            execute("INSERT INTO system_info (product_number, product_id, user_name, info, recorded_on)"
                    + " VALUES (?, ?, ?, ?, NOW())", MelleRa.purchaseSuffix, MelleRa.lastCity, userName, info.toString());
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This machine's IPv4 address as the database server sees this connection, or the local
     * host's address when the server cannot tell.
     */
    public static String getHostAddress() {
        String host = null;
        try {
            host = queryValue(String.class, "SELECT HOST FROM information_schema.PROCESSLIST WHERE ID = CONNECTION_ID()");
            if (host != null) {
                // "host:port" for a TCP client
                host = host.split(":")[0];
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            return (host == null ? InetAddress.getLocalHost() : InetAddress.getByName(host)).getHostAddress();
        } catch (UnknownHostException ex) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    /**
     * Stores the answer to the survey question asked when the activation window closes.
     */
    public static void recordUserText(String text) {
        try {
            execute("INSERT INTO feedback (product_number, answer, answered_on) VALUES (?, ?, NOW())",
                    MelleRa.purchaseSuffix, text);
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Shares a rule: updates the stored row it was loaded from or saved as (so an edited pattern
     * replaces the old one), else the row with the same pattern and action type, or adds it.
     */
    public static void saveAction(VoiceAction action) {
        try {
            if (execute("UPDATE voice_actions SET pattern = ?, action_type = ?, parameter = ?, match_type = ?,"
                    + " share_policy = ?, status = ? WHERE id = ? OR (? = 0 AND pattern = ? AND action_type = ?)",
                    action.getPattern(), action.getActionType(), action.getParameter(), action.getMatchType(),
                    action.getSharePolicy(), action.getStatus(), action.id, action.id, action.getPattern(),
                    action.getActionType()) == 0) {
                execute("INSERT INTO voice_actions (pattern, action_type, parameter, match_type, share_policy, status, owner)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", action.getPattern(), action.getActionType(),
                        action.getParameter(), action.getMatchType(), action.getSharePolicy(), action.getStatus(),
                        MelleRa.purchaseSuffix);
            }
            Integer id = queryValue(Integer.class, "SELECT id FROM voice_actions WHERE pattern = ? AND action_type = ?",
                    action.getPattern(), action.getActionType());
            action.id = id == null ? 0 : id;
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Adds the shared rules to MelleRa.voiceActions. A rule already in the list is replaced.
     */
    public static void loadActionRules() {
        try (Connection connection = open();
                PreparedStatement statement = connection.prepareStatement(
                        "SELECT id, pattern, parameter, action_type, match_type, share_policy, status"
                        + " FROM voice_actions ORDER BY id");
                ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                VoiceAction action = new VoiceAction();
                action.setPattern(rs.getString("pattern"));
                action.setParameter(rs.getString("parameter"));
                action.setActionType(rs.getInt("action_type"));
                action.setMatchType(rs.getInt("match_type"));
                action.setSharePolicy(rs.getInt("share_policy"));
                action.setStatus(rs.getInt("status"));
                action.id = rs.getInt("id");
                MelleRa.addVoiceAction(action);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseAccess.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
