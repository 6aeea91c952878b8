-- Schema of the widget's database (MariaDB). Both AppDatabase and DatabaseAccess connect to it
-- with the same account.

-- ---------------------------------------------------------------------------------------------
-- Main database (AppDatabase): weather-service keys, wallpaper links, price plans, licences,
-- update information and trial days. Its tables and seed data come with the database issue.
-- ---------------------------------------------------------------------------------------------


-- ---------------------------------------------------------------------------------------------
-- Feedback database (DatabaseAccess). Rows of one installation are keyed by its product number
-- (MelleRa.purchaseSuffix); product_id holds the full product id (MelleRa.lastCity).
-- ---------------------------------------------------------------------------------------------

-- One row per installation: install and last-seen dates, licence status and buy intents.
-- A NULL install_date means no install has been recorded yet.
CREATE TABLE IF NOT EXISTS installations (
    product_number VARCHAR(64) NOT NULL PRIMARY KEY,
    product_id TEXT,
    install_date TIMESTAMP NULL DEFAULT NULL,
    last_seen TIMESTAMP NULL DEFAULT NULL,
    license_status VARCHAR(255),
    buy_intents INT NOT NULL DEFAULT 0
);

-- How often the installation was used. No row means it has never been used (first start).
CREATE TABLE IF NOT EXISTS usage_stats (
    product_number VARCHAR(64) NOT NULL PRIMARY KEY,
    usage_count INT NOT NULL DEFAULT 0
);

-- The system information sent at each start, as "key: value" lines.
CREATE TABLE IF NOT EXISTS system_info (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    product_number VARCHAR(64) NOT NULL,
    product_id TEXT,
    user_name VARCHAR(255),
    info TEXT,
    recorded_on TIMESTAMP NULL DEFAULT NULL
);

-- Answers to the survey question asked when the activation window closes without activation.
CREATE TABLE IF NOT EXISTS feedback (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    product_number VARCHAR(64) NOT NULL,
    answer TEXT,
    answered_on TIMESTAMP NULL DEFAULT NULL
);

-- Shared (PUBLIC) voice-command rules; one rule per pattern and action type.
CREATE TABLE IF NOT EXISTS voice_actions (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    pattern VARCHAR(255) NOT NULL,
    action_type INT NOT NULL,
    parameter TEXT,
    match_type INT NOT NULL,
    share_policy INT NOT NULL,
    status INT NOT NULL,
    owner VARCHAR(64),
    UNIQUE KEY pattern_action (pattern, action_type)
);
