-- Schema of the widget's database (MariaDB). Both AppDatabase and DatabaseAccess connect to it
-- with the same account. Load it as the server's root: mysql -uroot < schema.sql

CREATE DATABASE IF NOT EXISTS eon;
CREATE USER IF NOT EXISTS 'eon'@'localhost' IDENTIFIED BY PASSWORD '*4A6AA0879EF6A4D241C16EF7294995C0B409FB35';
GRANT ALL ON eon.* TO 'eon'@'localhost';
USE eon;

-- ---------------------------------------------------------------------------------------------
-- Main database (AppDatabase): weather-service keys, wallpaper links, price plans, licences,
-- update information and trial days, with the seed data a first start needs. There are no
-- licence rows: a new installation runs as a trial.
-- ---------------------------------------------------------------------------------------------

-- Weather-service keys; one is picked at random at each start.
CREATE TABLE IF NOT EXISTS api_keys (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    TOKEN VARCHAR(64) NOT NULL UNIQUE
);
INSERT IGNORE INTO api_keys (TOKEN) VALUES ('0f3a9c2e7b5d4e61a8c9b2d7e4f1a6c3');

-- Wallpaper links by weather type and DAY/NIGHT. The relative file: links are served from the
-- folder the widget runs in (001_mellera/wallpapers).
CREATE TABLE IF NOT EXISTS wallpapers (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    wallpaper_type VARCHAR(32) NOT NULL,
    Link VARCHAR(512) NOT NULL UNIQUE,
    Link_status VARCHAR(16) NOT NULL DEFAULT 'ACTIVE'
);
INSERT IGNORE INTO wallpapers (wallpaper_type, Link) VALUES
    ('SUN_DAY', 'file:wallpapers/sun_day.png'),
    ('SUN_NIGHT', 'file:wallpapers/sun_night.png'),
    ('PARTIAL_CLOUD_DAY', 'file:wallpapers/partial_cloud_day.png'),
    ('CLOUD_DAY', 'file:wallpapers/cloud_day.png'),
    ('RAIN_DAY', 'file:wallpapers/rain_day.png'),
    ('PARTIAL_CLOUD_NIGHT', 'file:wallpapers/partial_cloud_night.png'),
    ('CLOUD_NIGHT', 'file:wallpapers/cloud_night.png'),
    ('FOG_DAY', 'file:wallpapers/fog_day.png'),
    ('FOG_NIGHT', 'file:wallpapers/fog_night.png'),
    ('RAIN_NIGHT', 'file:wallpapers/rain_night.png'),
    ('SNOW_DAY', 'file:wallpapers/snow_day.png'),
    ('SNOW_NIGHT', 'file:wallpapers/snow_night.png'),
    ('SLEET_DAY', 'file:wallpapers/sleet_day.png'),
    ('SLEET_NIGHT', 'file:wallpapers/sleet_night.png'),
    ('THUNDER_DAY', 'file:wallpapers/thunder_day.png'),
    ('THUNDER_NIGHT', 'file:wallpapers/thunder_night.png');

-- Price plans per application.
CREATE TABLE IF NOT EXISTS prices (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    application VARCHAR(32) NOT NULL,
    PRICE DOUBLE NOT NULL,
    UNIT VARCHAR(8) NOT NULL,
    YEARS INT NOT NULL,
    UNIQUE KEY plan (application, YEARS)
);
INSERT IGNORE INTO prices (application, PRICE, UNIT, YEARS) VALUES
    ('EON_HD_PRO', 19.99, 'USD', 2),
    ('EON_HD_PRO', 9.99, 'USD', 1);

-- Licences, found by the full product id or by the product number (UserSN).
CREATE TABLE IF NOT EXISTS licenses (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    product_id TEXT,
    UserSN VARCHAR(64),
    EXPIRES_ON DATE NOT NULL
);

-- Released versions; the highest version is read last.
CREATE TABLE IF NOT EXISTS updates (
    Version DECIMAL(4, 1) NOT NULL PRIMARY KEY,
    Description TEXT,
    Download_Link VARCHAR(512),
    FORCE_UPDATE BOOLEAN NOT NULL DEFAULT FALSE,
    PATH_EXECUTE_AFTER VARCHAR(512)
);
INSERT IGNORE INTO updates (Version, Description, Download_Link, FORCE_UPDATE, PATH_EXECUTE_AFTER) VALUES
    (4.3, 'The current version.', 'http://localhost:8000/EON/LastVersion.zip', FALSE, 'java -jar MelleRa.jar');

-- Trial days per version.
CREATE TABLE IF NOT EXISTS trials (
    version DECIMAL(4, 1) NOT NULL PRIMARY KEY,
    TRIAL_DAYS INT NOT NULL
);
INSERT IGNORE INTO trials (version, TRIAL_DAYS) VALUES (4.3, 30);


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
