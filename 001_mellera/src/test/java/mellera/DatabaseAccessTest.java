/*
 * Runs the licence, trial, price, update, shared-rule and usage-count logic of AppDatabase and
 * DatabaseAccess against a real database. Before each test a fresh purchaseSuffix makes the run
 * look like a new installation, so rows left by earlier tests or runs do not match. The sql helper
 * writes rows directly to set up or age the data, and the update and rule tests delete what they
 * add.
 */
package mellera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The licence, trial, price, update and usage rules against the database that .ci/run loads.
 */
class DatabaseAccessTest {

    @BeforeAll
    static void connect() throws Exception {
        startToolkit();
        AppDatabase.connect();
        DatabaseAccess.connect();
    }

    // MelleRa loads images as its class initialises, which needs the JavaFX toolkit.
    static void startToolkit() {
        try {
            // startup throws IllegalStateException when the toolkit already runs, for example
            // after another test class started it, so that case is ignored.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        // Keeps the toolkit running after its last window closes, so later test classes in the
        // same JVM can still use it.
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    void newInstallation() {
        MelleRa.purchaseSuffix = "TEST" + System.nanoTime();
        MelleRa.lastCity = "PRO" + MelleRa.purchaseSuffix;
    }

    static void sql(String sql, Object... values) throws Exception {
        // Uses the application's own URL and credentials; values bind to the ? marks in order,
        // starting at index 1.
        try (Connection c = DriverManager.getConnection(AppDatabase.jdbcUrl, AppDatabase.dbUser, AppDatabase.dbPassword);
                PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            st.executeUpdate();
        }
    }

    @Test
    void newInstallRunsAsTrialUntilItsDaysAreUsed() throws Exception {
        // A new install gets 30 trial days and a 30 second timeout, and checkLicense returns 0
        // while the trial runs; the second call shows that checking uses up no days.
        AppDatabase.loadTrialDays();
        assertEquals(30, MelleRa.timeoutSeconds);
        assertEquals(0, AppDatabase.checkLicense());
        assertEquals(30, MelleRa.remainingTrialDays);
        assertEquals(0, AppDatabase.checkLicense());

        // An install date 31 days back ends the 30-day trial, so checkLicense gives 1 and no days
        // remain.
        sql("UPDATE installations SET install_date = NOW() - INTERVAL 31 DAY WHERE product_number = ?", MelleRa.purchaseSuffix);
        assertEquals(1, AppDatabase.checkLicense());
        assertEquals(0, MelleRa.remainingTrialDays);
    }

    @Test
    void licenceRowIsFoundByProductNumberAndExpires() throws Exception {
        // A licence row found by the product number and valid for a year gives 2; once its expiry
        // date has passed, the result is 3.
        sql("INSERT INTO licenses (UserSN, EXPIRES_ON) VALUES (?, CURRENT_DATE + INTERVAL 1 YEAR)", MelleRa.purchaseSuffix);
        assertEquals(2, AppDatabase.checkLicense());
        sql("UPDATE licenses SET EXPIRES_ON = CURRENT_DATE - INTERVAL 1 DAY WHERE UserSN = ?", MelleRa.purchaseSuffix);
        assertEquals(3, AppDatabase.checkLicense());
    }

    @Test
    void pricePlansLoadCheapestFirst() throws Exception {
        // Cleared first so the loaded plans are not added after earlier ones; the cheapest plan,
        // 9.99 for one year, comes first.
        MelleRa.pricePlans.clear();
        AppDatabase.loadPrices();
        assertEquals(2, MelleRa.pricePlans.size());
        assertEquals(9.99, MelleRa.pricePlans.get(0).getPrice());
        assertEquals(1, MelleRa.pricePlans.get(0).getYearsActive());
        assertEquals(19.99, MelleRa.pricePlans.get(1).getPrice());
    }

    @Test
    void updateInformationIsTheNewestVersion() throws Exception {
        // In the returned array, index 2 is the version, 1 the download link and 3 the flag, all
        // as text; the 9.1 row must outrank 4.3.
        assertEquals("4.3", AppDatabase.getUpdateInfo()[2]);
        sql("INSERT INTO updates VALUES (9.1, 'Test', 'http://localhost/u.zip', TRUE, 'run')");
        try {
            String[] info = AppDatabase.getUpdateInfo();
            assertEquals("9.1", info[2]);
            assertEquals("http://localhost/u.zip", info[1]);
            assertEquals("true", info[3]);
        } finally {
            // Runs in finally so a failed assertion cannot leave 9.1 as the newest version.
            sql("DELETE FROM updates WHERE Version = 9.1");
        }
    }

    @Test
    void anEditedSharedRuleComesBackOnceUnderItsNewPattern() throws Exception {
        VoiceAction rule = new VoiceAction();
        rule.setPattern(MelleRa.purchaseSuffix);
        rule.setActionType(1);
        // Share policy 3 is PUBLIC.
        rule.setSharePolicy(3);
        DatabaseAccess.saveAction(rule);
        rule.setPattern(MelleRa.purchaseSuffix + " edited");
        // Saving the same object after changing its pattern must update its stored row, not add a
        // second one.
        DatabaseAccess.saveAction(rule);
        MelleRa.voiceActions.clear();
        DatabaseAccess.loadActionRules();
        // Loading twice also checks that reloading lists no stored rule twice; the one rule with
        // this test's prefix must equal the edited rule.
        DatabaseAccess.loadActionRules();
        assertEquals(1, MelleRa.voiceActions.stream().filter(a -> a.getPattern().startsWith(MelleRa.purchaseSuffix)).count());
        assertEquals(rule, MelleRa.voiceActions.get(MelleRa.voiceActions.size() - 1));
        sql("DELETE FROM voice_actions WHERE pattern LIKE 'TEST%'");
    }

    @Test
    void usageCountStartsUnsetAndCountsUses() {
        // With no recorded use the count reads -1; two recorded uses then read back as 2.
        DatabaseAccess.loadUsageCount();
        assertEquals(-1, MelleRa.usageCount);
        DatabaseAccess.recordUsage();
        DatabaseAccess.recordUsage();
        DatabaseAccess.loadUsageCount();
        assertEquals(2, MelleRa.usageCount);
    }
}
