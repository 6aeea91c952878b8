/*
 * Drives the animated weather scene on MelleRa.weatherScreen from numeric condition codes. The
 * init methods build pools of ImageViews with their looping transitions once; start, pause and
 * stop methods then show and run, freeze, or hide and pause slices of those pools by index, so the
 * init methods must run before any start method. applyWeather and changeWeather call
 * stopAllEffects and then start the effects listed for a code, so effects started later in the
 * same case keep running. All state is static and shared: pools and the cloud, sun, fog and
 * lightning transitions live here, while panels, settings and sound come from MelleRa.
 * getWeatherImage and updateWallpaper map the same codes to an icon and a wallpaper category.
 */
package mellera;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

public class WeatherEffects {

    /**
     * These transitions stay null until the matching start method first runs. stopClouds, stopFog
     * and stopSun dereference them without a check, which is why stopAllEffects tests each one for
     * null before calling its stop method.
     */
    private static ParallelTransition cloudAnim = null;
    private static ParallelTransition sunAnim = null;
    private static ParallelTransition fogAnim = null;
    /**
     * Built on the first startLightning call and reused afterwards. Later calls reach its eight
     * children by index 0 to 7, so their order in addAll must not change.
     */
    private static ParallelTransition lightningAnim = null;

    /**
     * Rain lists run in parallel: the image at index i is moved by the transition at index i.
     * initRain fills them, and each call appends 300 more entries and 300 more nodes to
     * RAIN_PANEL. start methods read them with get(i), so calling a start method first throws
     * IndexOutOfBoundsException.
     */
    private static final LinkedList<ImageView> rainImages = new LinkedList<>();
    private static final LinkedList<ParallelTransition> rainAnims = new LinkedList<>();

    /**
     * Parallel snow pool built by initSnow; index i pairs a flake with its falling, fading and
     * turning transition.
     */
    private static final LinkedList<ImageView> snowImages = new LinkedList<>();
    private static final LinkedList<ParallelTransition> snowAnims = new LinkedList<>();

    /**
     * Parallel water drop pool built by initWaterDrops; startWaterDrops restarts the first N
     * entries from their beginning.
     */
    private static final LinkedList<ImageView> waterDropImages = new LinkedList<>();
    private static final LinkedList<ParallelTransition> waterDropAnims = new LinkedList<>();

    /**
     * Star pool for the night sky, built by initMoonStars and shown or hidden as a whole by
     * showMoon and hideMoon.
     */
    private static final LinkedList<ImageView> moonStarImages = new LinkedList<>();
    private static final LinkedList<ParallelTransition> moonStarAnims = new LinkedList<>();

    /**
     * Particle pool built by initParticles; its nodes sit on ROOT_ANCHOR_PANE rather than on a
     * weather panel.
     */
    private static final LinkedList<ImageView> particleImages = new LinkedList<>();
    private static final LinkedList<ParallelTransition> particleAnims = new LinkedList<>();

    /**
     * Set by startBirds and cleared by the first finishing bird animation; it keeps a second flock
     * from starting while one is in flight.
     */
    private static boolean birdsActive = false;
    /**
     * Sprite sheet for the birds; startBirds shows one 22 by 29 pixel cell of it through a
     * viewport, and SpriteAnimation steps through the cells.
     */
    private static final Image birdImage = new Image("mellera/graphics/robin.png");

    /**
     * start methods show the first N drops of the 300-entry pool that initRain builds, so LIGHT
     * and MEDIUM must stay at or below HEAVY_RAIN_DROPS. startRain picks 25 for type 0, 100 for 1
     * and 300 for 2.
     */
    public static final int LIGHT_RAIN_DROPS = 25;
    public static final int HEAVY_RAIN_DROPS = 300;
    public static final int MEDIUM_RAIN_DROPS = 100;

    /**
     * Serves as both the pool size in initParticles and the number that startParticles plays.
     */
    public static final int PARTICLE_COUNT = 25;

    /**
     * startSnow maps type 0 to 15 flakes, 1 to 70 and 2 to all 150; the pool holds 150, so the
     * smaller counts must not exceed it.
     */
    public static final int HEAVY_SNOW_FLAKES = 150;
    public static final int MEDIUM_SNOW_FLAKES = 70;
    public static final int LIGHT_SNOW_FLAKES = 15;

    /**
     * startWaterDrops maps type 0 to 8, 1 to 20 and 2 to 50 drops, taken from a 50-entry pool.
     */
    public static final int HEAVY_WATER_DROPS = 50;
    public static final int MEDIUM_WATER_DROPS = 20;
    public static final int LIGHT_WATER_DROPS = 8;

    /**
     * As the second startRain argument these select drop images in setRainImages: 1 makes every
     * drop RAIN_DROP_IMAGE_B, 2 every drop RAIN_DROP_IMAGE_A, 3 alternates. When RAIN_MEDIUM_TYPE
     * or RAIN_HEAVY_TYPE is passed as the first argument, the values 1 and 2 instead choose 100 or
     * 300 drops.
     */
    public static final int RAIN_MEDIUM_TYPE = 1;
    public static final int RAIN_HEAVY_TYPE = 2;
    public static final int RAIN_STORM_TYPE = 3;

    /**
     * These feed startSnow, where 1 selects MEDIUM_SNOW_FLAKES and 2 selects HEAVY_SNOW_FLAKES. So
     * startSnow(SNOW_LIGHT_TYPE) shows 70 flakes, startSnow(SNOW_MEDIUM_TYPE) shows 150, and a
     * literal 0 shows 15.
     */
    public static final int SNOW_MEDIUM_TYPE = 2;
    public static final int SNOW_LIGHT_TYPE = 1;

    public static final int CLEAR_TYPE = 0;

    /**
     * Pool size for initMoonStars and the count showMoon reads back; showMoon uses get(i) up to
     * this value.
     */
    public static final int MOON_STAR_COUNT = 50;

    public static final int DEFAULT_DURATION_MS = 500;

    /**
     * Loaded once when the class is initialised. A string without a URL scheme is looked up on the
     * classpath by the JavaFX Image constructor, so these files must ship with the classes.
     */
    public static final Image RAIN_DROP_IMAGE_A = new Image("mellera/graphics/Weather/rain_drop1.png");;
    public static final Image RAIN_DROP_IMAGE_B = new Image("mellera/graphics/Weather/rain_drop2.png");;
    public static final Image STAR_IMAGE = new Image("mellera/graphics/Weather/STAR.png");;
    public static final Image PARTICLE_IMAGE = new Image("mellera/graphics/particle.png");

    /**
     * initSnow picks one of these at random for each flake, passing the last valid index as the
     * upper bound.
     */
    public static final Image[] SNOW_FLAKE_IMAGES = {
        new Image("mellera/graphics/Weather/flake1.png"),
        new Image("mellera/graphics/Weather/flake2.png"),
        new Image("mellera/graphics/Weather/flake3.png")
    };

    public static final Image[] WATER_DROP_IMAGES = {
        new Image("mellera/graphics/Weather/drop1.png"),
        new Image("mellera/graphics/Weather/drop2.png"),
        new Image("mellera/graphics/Weather/drop3.png"),
        new Image("mellera/graphics/Weather/drop4.png"),
        new Image("mellera/graphics/Weather/drop5.png"),
        new Image("mellera/graphics/Weather/drop6.png"),
        new Image("mellera/graphics/Weather/drop7.png")
    };

    /**
     * Builds the 50 star nodes and their pulse transitions without starting them. Stars are
     * placed, hidden and paired by index with a transition; showMoon later makes them visible and
     * plays them.
     */
    public static void initMoonStars() {

        int speed = 1500;
        double minSize = 0.3;
        double maxSize = 0.6;

        for (int i = 0; i < MOON_STAR_COUNT; i++) {
            ImageView star = new ImageView(STAR_IMAGE);

            // Random spot in MOON_PANEL coordinates, 0 to 290 across and 50 to 280 down.
            double layoutY = mellera.MelleRa.randomInt(50, 280);
            double layoutX = mellera.MelleRa.randomInt(0, 290);

            star.setLayoutY(layoutY);
            star.setLayoutX(layoutX);

            mellera.MelleRa.weatherScreen.MOON_PANEL.getChildren().add(star);

            // Kept hidden so that adding the node does not show anything before showMoon runs.
            star.setVisible(false);

            star.setScaleX(minSize);
            star.setScaleY(minSize);

            moonStarImages.add(star);

            // Each star grows from 0.3 to 0.6 scale while brightening from half to full opacity
            // over 1500 ms; auto-reverse turns this into a steady pulse.
            ScaleTransition scale = new ScaleTransition(Duration.millis(speed), star);
            scale.setFromY(minSize);
            scale.setToY(maxSize);
            scale.setFromX(minSize);
            scale.setToX(maxSize);

            FadeTransition fade = new FadeTransition(Duration.millis(speed), star);
            fade.setFromValue(0.5);
            fade.setToValue(1.0);

            ParallelTransition starAnim = new ParallelTransition();
            starAnim.getChildren().addAll(fade, scale);
            // Integer arithmetic staggers the stars so they do not pulse together: star 1 waits
            // 1500/8 = 187 ms, star 3 waits 4500/8 = 562 ms, and star 49 waits 9187 ms.
            starAnim.setDelay(Duration.millis(i * speed / 8));

            // A value of -1 equals Animation.INDEFINITE and is passed through unchanged so the
            // stars loop forever; any other value is multiplied, so 3 cycles becomes 15.
            if (mellera.MelleRa.settings.animationCycles == -1) {
                starAnim.setCycleCount(mellera.MelleRa.settings.animationCycles);
            } else {
                starAnim.setCycleCount(mellera.MelleRa.settings.animationCycles * 5);
            }
            starAnim.setAutoReverse(true);

            moonStarAnims.add(starAnim);
        }

        //move moon on front.
        mellera.MelleRa.weatherScreen.MOON_PANEL.getChildren().remove(mellera.MelleRa.weatherScreen.MOON);
        // Removing MOON and adding it back puts it last in the child list so it is drawn above the
        // stars. JavaFX rejects adding a node that is already a child of the same parent, so the
        // remove must come first.
        mellera.MelleRa.weatherScreen.MOON_PANEL.getChildren().add(mellera.MelleRa.weatherScreen.MOON);
        // The panel stays transparent until showSkyBody at night sets its opacity to 1.
        mellera.MelleRa.weatherScreen.MOON_PANEL.setOpacity(0.0);
    }

    /**
     * Builds the 300-drop rain pool, hidden and not yet playing. Each drop fades in over 250 ms,
     * falls 280 px and fades out during the rest of its fall.
     */
    public static void initRain() {

        int angle = 0;
        int speed = 600;
        int fadeOnduration = 250;

        for (int i = 0; i < HEAVY_RAIN_DROPS; i++) {

            ImageView rainDrop = new ImageView(RAIN_DROP_IMAGE_A);

            // Scale between 0.30 and 0.70; the same factor also sets the fall time below.
            double size = (mellera.MelleRa.randomInt(30, 70)) / 100.0;
            rainDrop.setScaleX(size);
            rainDrop.setScaleY(size);

            // Drops start in a band 250 to 285 px down and 60 to 250 px across RAIN_PANEL.
            double layoutY = mellera.MelleRa.randomInt(250, 285);
            double layoutX = mellera.MelleRa.randomInt(60, 250);

            rainDrop.setLayoutY(layoutY);
            rainDrop.setLayoutX(layoutX);

            mellera.MelleRa.weatherScreen.RAIN_PANEL.getChildren().add(rainDrop);

            rainDrop.setVisible(false);

            rainImages.add(rainDrop);

            // Fall time is inversely proportional to size: 0.3 gives 600 / 0.3 = 2000 ms, 0.5
            // gives 1200 ms and 0.7 about 857 ms, so smaller drops look farther away and slower.
            TranslateTransition move = new TranslateTransition(Duration.millis(speed * (1.0 / size)), rainDrop);

            move.setFromY(0);
            move.setToY(280);

            move.setToX(angle);

            // Shorter than the fall by the 250 ms fade-in, because it starts only when fadeOn
            // ends; both end at the same moment. With size 0.5 the fade lasts 1200 - 250 = 950 ms.
            FadeTransition fade = new FadeTransition(Duration.millis((speed * (1.0 / size)) - fadeOnduration), rainDrop);
            fade.setFromValue(1.0);
            fade.setToValue(0.0);

            FadeTransition fadeOn = new FadeTransition(Duration.millis(fadeOnduration), rainDrop);
            fadeOn.setFromValue(0.0);
            fadeOn.setToValue(1.0);

            // The fade-out is chained here instead of being placed in RainAnim, so RainAnim's
            // pause and cycle count do not govern it; it is started once per fadeOn completion.
            fadeOn.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent e) {
                    fade.play();
                }
            });

            ParallelTransition RainAnim = new ParallelTransition();
            RainAnim.getChildren().addAll(fadeOn, move);
            // Drop i waits i * 75 ms before its first cycle, so drop 1 starts at 75 ms and drop
            // 299 at 22425 ms; heavy rain builds up over about 22 seconds.
            RainAnim.setDelay(Duration.millis(i * speed / 8));

            // -1 stays indefinite; any other setting is multiplied by 5 so the short rain cycles
            // last roughly as long as the slower effects.
            if (mellera.MelleRa.settings.animationCycles == -1) {
                RainAnim.setCycleCount(mellera.MelleRa.settings.animationCycles);
            } else {
                RainAnim.setCycleCount(mellera.MelleRa.settings.animationCycles * 5);
            }
            RainAnim.setAutoReverse(false);

            rainAnims.add(RainAnim);
        }
    }

    /**
     * Builds 25 particles on ROOT_ANCHOR_PANE that rise 700 px while swaying sideways and fading
     * out. They stay hidden and idle until startParticles.
     */
    public static void initParticles() {

        int speed = 1000;
        int fadeonDuration = 200;
        int horizontalTime = 300;

        for (int i = 0; i < PARTICLE_COUNT; i++) {
            ImageView particle = new ImageView(PARTICLE_IMAGE);

            double size = (mellera.MelleRa.randomInt(20, 60)) / 100.0;
            particle.setScaleX(size);
            particle.setScaleY(size);

            // Placed near the lower right of the root pane, 550 to 830 across and 700 to 800 down,
            // outside any weather panel, so hiding weather panels does not hide them.
            double layoutY = mellera.MelleRa.randomInt(700, 800);
            double layoutX = mellera.MelleRa.randomInt(550, 830);

            particle.setLayoutY(layoutY);
            particle.setLayoutX(layoutX);

            mellera.MelleRa.weatherScreen.ROOT_ANCHOR_PANE.getChildren().add(particle);

            particle.setVisible(false);

            particleImages.add(particle);

            // Rise time is 1000 / size: size 0.2 rises over 5000 ms, 0.6 over about 1667 ms.
            TranslateTransition move = new TranslateTransition(Duration.millis(speed * (1.0 / size)), particle);

            move.setFromY(0);
            move.setToY(-700);

            // The sway runs 300 ms each way for 10 cycles, 3000 ms in total, with an amplitude of
            // size * 50 px: size 0.4 sways 20 px.
            TranslateTransition movehorizontal = new TranslateTransition(Duration.millis(horizontalTime), particle);

            movehorizontal.setFromX(0);
            movehorizontal.setToX(size * 50);

            movehorizontal.setAutoReverse(true);
            movehorizontal.setCycleCount(10);

            // Starts when fadeOn finishes, so the fade-out ends together with the rise, 200 ms
            // after it would have if it began at zero.
            FadeTransition fade = new FadeTransition(Duration.millis((speed * (1.0 / size)) - fadeonDuration), particle);
            fade.setFromValue(1.0);
            fade.setToValue(0.0);

            FadeTransition fadeOn = new FadeTransition(Duration.millis(fadeonDuration), particle);
            fadeOn.setFromValue(0.0);
            fadeOn.setToValue(1.0);

            fadeOn.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent e) {
                    fade.play();
                }
            });

            ParallelTransition particleAnim = new ParallelTransition();
            particleAnim.getChildren().addAll(fadeOn, move, movehorizontal);
            // Integer delay i * 1000 / 24: particle 1 waits 41 ms and particle 24 waits 1000 ms.
            particleAnim.setDelay(Duration.millis(i * speed / 24));

            // With a finite setting a particle runs a single cycle; startParticles then plays it
            // again from the start on a later call because the finished transition is stopped.
            if (mellera.MelleRa.settings.animationCycles == -1) {
                particleAnim.setCycleCount(mellera.MelleRa.settings.animationCycles);
            } else {
                particleAnim.setCycleCount(1);
            }
            particleAnim.setAutoReverse(false);

            particleAnims.add(particleAnim);
        }
    }

    /**
     * Builds the 150-flake snow pool. Each flake fades in, falls 280 px while turning half a
     * circle, and fades out; all are hidden until startSnow.
     */
    public static void initSnow() {

        int angle = 0;
        int speed = 2000;
        int fadeonDuration = 250;

        for (int i = 0; i < HEAVY_SNOW_FLAKES; i++) {

            // Chooses one of the three flake textures at random for variety.
            ImageView snowFlake = new ImageView(SNOW_FLAKE_IMAGES[mellera.MelleRa.randomInt(0, SNOW_FLAKE_IMAGES.length - 1)]);

            double size = (mellera.MelleRa.randomInt(20, 60)) / 100.0;
            snowFlake.setScaleX(size);
            snowFlake.setScaleY(size);

            double layoutY = mellera.MelleRa.randomInt(250, 285);
            double layoutX = mellera.MelleRa.randomInt(60, 250);

            snowFlake.setLayoutY(layoutY);
            snowFlake.setLayoutX(layoutX);

            mellera.MelleRa.weatherScreen.SNOW_PANEL.getChildren().add(snowFlake);

            snowFlake.setVisible(false);

            snowImages.add(snowFlake);

            // Fall time is 2000 / size: 0.2 falls over 10000 ms, 0.5 over 4000 ms, so snow is
            // several times slower than rain.
            TranslateTransition move = new TranslateTransition(Duration.millis(speed * (1.0 / size)), snowFlake);

            move.setFromY(0);
            move.setToY(280);

            move.setToX(angle);

            // Plays after the 250 ms fade-in, so it ends with the fall; with size 0.5 it lasts
            // 3750 ms.
            FadeTransition fade = new FadeTransition(Duration.millis((speed * (1.0 / size)) - fadeonDuration), snowFlake);
            fade.setFromValue(1.0);
            fade.setToValue(0.0);

            FadeTransition fadeOn = new FadeTransition(Duration.millis(fadeonDuration), snowFlake);
            fadeOn.setFromValue(0.0);
            fadeOn.setToValue(1.0);

            fadeOn.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent e) {
                    fade.play();
                }
            });

            // Turns through 180 degrees over the same time as the fall so the flake spins steadily
            // until it lands.
            RotateTransition rotate = new RotateTransition(Duration.millis(speed * (1.0 / size)), snowFlake);
            rotate.setFromAngle(0);
            rotate.setToAngle(180);

            ParallelTransition SnowAnim = new ParallelTransition();
            SnowAnim.getChildren().addAll(fadeOn, move, rotate);
            // Integer delay i * 2000 / 150: flake 1 waits 13 ms and flake 149 waits 1986 ms, so
            // all 150 begin within about 2 seconds.
            SnowAnim.setDelay(Duration.millis(i * speed / 150));

            if (mellera.MelleRa.settings.animationCycles == -1) {
                SnowAnim.setCycleCount(mellera.MelleRa.settings.animationCycles);
            } else {
                // The multiplier 1.5 is truncated by the cast: 3 becomes 4, 1 becomes 1, 0 stays
                // 0.
                SnowAnim.setCycleCount((int) (mellera.MelleRa.settings.animationCycles * 1.5));
            }

            SnowAnim.setAutoReverse(false);

            snowAnims.add(SnowAnim);
        }
    }

    /**
     * Builds 50 drops that appear on WATER_DROPS_PANEL, creep down, slide off and jump to a new
     * place on each cycle; they stay hidden until startWaterDrops.
     */
    public static void initWaterDrops() {

        int speed = 2000;
        int max_x = 295;
        int max_y = 350;
        for (int i = 0; i < HEAVY_WATER_DROPS; i++) {

            ImageView water_drop = new ImageView(WATER_DROP_IMAGES[mellera.MelleRa.randomInt(0, WATER_DROP_IMAGES.length - 1)]);

            double size = (mellera.MelleRa.randomInt(20, 60)) / 100.0;
            water_drop.setScaleX(size);
            water_drop.setScaleY(size);

            // Layout anywhere from 0 to 295 across and 0 to 350 down; the same bounds are reused
            // when the drop is moved on each cycle.
            double layoutY = mellera.MelleRa.randomInt(0, max_y);
            double layoutX = mellera.MelleRa.randomInt(0, max_x);

            water_drop.setLayoutY(layoutY);
            water_drop.setLayoutX(layoutX);

            mellera.MelleRa.weatherScreen.WATER_DROPS_PANEL.getChildren().add(water_drop);

            water_drop.setVisible(false);

            waterDropImages.add(water_drop);

            // Starts fully transparent so the drop stays unseen until the 1 ms fade at the start
            // of a cycle.
            water_drop.setOpacity(0.0);

            // One random wait per drop, 600 to 1000 ms, offsets all later steps of its cycle
            // together.
            int random_wait = mellera.MelleRa.randomInt(600, 1000);

            //down
            TranslateTransition move = new TranslateTransition(Duration.millis(1500), water_drop);
            // Cycle timeline for random_wait = 800: at 0 ms the drop appears and moves; 800 to
            // 2300 ms it creeps 20 px; 2300 to 2800 ms it drops to 200 px while fading out; at
            // 2800 ms it snaps back. The cycle lasts random_wait + 2001 ms.
            move.setFromY(0);
            move.setToY(20);
            move.setDelay(Duration.millis(random_wait));
            //down 2
            TranslateTransition move2 = new TranslateTransition(Duration.millis(500), water_drop);
            move2.setFromY(20);
            move2.setToY(200);
            move2.setDelay(Duration.millis(random_wait + 1500));
            //up
            TranslateTransition move3 = new TranslateTransition(Duration.millis(1), water_drop);
            // With no start value it begins from the current 200 px offset and jumps to 0 in 1 ms,
            // so the next cycle starts at rest.
            move3.setToY(0);
            move3.setDelay(Duration.millis(random_wait + 1500 + 500));

            // A 1 ms fade makes the drop appear at once when each cycle begins.
            FadeTransition fade = new FadeTransition(Duration.millis(1), water_drop);

            fade.setFromValue(0.0);
            fade.setToValue(1.0);

            // Relocating when the fade ends means the drop reappears in a new random spot on every
            // cycle rather than repeating its path.
            fade.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent e) {

                    double layoutY = mellera.MelleRa.randomInt(0, max_y);
                    double layoutX = mellera.MelleRa.randomInt(0, max_x);

                    water_drop.setLayoutY(layoutY);
                    water_drop.setLayoutX(layoutX);
                }
            });

            FadeTransition fadeOut = new FadeTransition(Duration.millis(500), water_drop);

            fadeOut.setFromValue(1.0);
            fadeOut.setToValue(0.0);
            // Starts together with move2, so the drop is gone by the time it reaches 200 px.
            fadeOut.setDelay(Duration.millis(random_wait + 1500));

            ParallelTransition waterDropAnim = new ParallelTransition();
            waterDropAnim.getChildren().addAll(fade, fadeOut, move, move2, move3);

            // Drop i waits i * 500 ms before its first cycle: drop 1 at 500 ms, drop 49 at 24500
            // ms.
            waterDropAnim.setDelay(Duration.millis(i * speed / 4));

            if (mellera.MelleRa.settings.animationCycles == -1) {
                waterDropAnim.setCycleCount(mellera.MelleRa.settings.animationCycles);
            } else {
                // -1 stays indefinite; otherwise the cycles are doubled, so 3 becomes 6.
                waterDropAnim.setCycleCount(mellera.MelleRa.settings.animationCycles * 2);
            }

            waterDropAnim.setAutoReverse(false);

            waterDropAnims.add(waterDropAnim);
        }
    }

    /**
     * Returns an icon for a condition code. A negative hourIndex uses the day's dominant code;
     * otherwise it takes that hour's code and switches the sun icons to moon icons for hours
     * outside the day's daytime range. Codes that fail to parse or are not listed fall back to the
     * sun or moon icon.
     */
    public static Image getWeatherImage(mellera.DailyForecast conditions, int hourIndex) {
        Image rez = null;
        String code = "";

        String snow = "snow.png";
        String sun = "sun.png";
        String sun_clouds = "sun_clouds.png";
        String thunder_storm = "stormThunder.png";
        String sleet = "sleet.png";
        String rain = "rain.png";
        String mist = "mist.png";
        String clouds = "clouds.png";
        int codeI = 0;

        // Night icons are chosen only on the hourly path; the daily icon is looked up with the sun
        // names.
        if (hourIndex < 0) {
            code = conditions.getDominantWeatherCode();
        } else {

            // Removing "00" turns a time string into an hour: "1500" becomes "15", "900" becomes
            // "9", "1000" becomes "10". A string that still is not a number makes parseInt throw,
            // which this method does not catch.
            int hour = Integer.parseInt(conditions.hourly.get(hourIndex).time.replace("00", ""));
            code = conditions.hourly.get(hourIndex).weatherCode;

            // Copying the day calendar keeps its date fields, so only the hour differs when it is
            // compared with the day and sunset calendars.
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(conditions.getDateCalendar().getTimeInMillis());
            time.set(Calendar.HOUR_OF_DAY, hour);

            // Before the day calendar's own time or after sunset counts as night, and the two sun
            // names are replaced by moon names before the switch reads them.
            if (time.before(conditions.getDateCalendar()) || time.after(conditions.getSunsetCalendar())) {
                sun = "moon_small.png";
                sun_clouds = "moon_clouds.png";
            }
        }
        // A code that is empty or not numeric leaves codeI at 0, which reaches the default branch
        // below.
        try {
            codeI = Integer.parseInt(code);
        } catch (Exception e) {
            System.err.println("Could not parse the weather code to integer. Weather code is " + code);
        }

        // Many codes share one icon, e.g. 176, 263 and 293 all give rain.png; the same code list
        // appears in updateWallpaper, applyWeather and changeWeather.
        switch (codeI) {
            case 113:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sun);
                break;
            case 116:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sun_clouds);
                break;
            case 119:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + clouds);
                break;
            case 122:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + clouds);
                break;
            case 143:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + mist);
                break;
            case 176:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 179:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 182:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 185:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 200:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + thunder_storm);
                break;
            case 227:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 230:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 248:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + mist);
                break;
            case 260:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + mist);
                break;
            case 263:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 266:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 281:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 284:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 293:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 296:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 299:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 302:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 305:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 308:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 311:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 314:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 317:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 320:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 323:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 326:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 329:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 332:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 335:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 338:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 350:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 353:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 356:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 359:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + rain);
                break;
            case 362:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 365:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 368:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 371:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 374:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 377:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sleet);
                break;
            case 386:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + thunder_storm);
                break;
            case 389:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + thunder_storm);
                break;
            case 392:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            case 395:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + snow);
                break;
            // Unlisted codes, including the 0 left by a failed parse, show the sun, or the moon
            // icon when the hour was found to be at night.
            default:
                rez = new Image("elementsofnaturev3/graphics/Weather/" + sun);
                break;
        }

        return rez;
    }

    /**
     * Only acts when changeWallpaper is set. It maps the centre city's current condition code to a
     * wallpaper category name.
     */
    public static void updateWallpaper() {

        if (mellera.MelleRa.settings.changeWallpaper == true) {

            // Any exception along the chain of getters, including a null link or an unparsable
            // code, leaves the fallback 113, which maps to SUN.
            int code = 113;
            try {
                String codes = mellera.MelleRa.weatherScreen.getCenterCity().getLocation().getLocation().getForecast().getCurrentConditions().getWeatherCode();
                code = Integer.parseInt(codes);
            } catch (Exception e) {
                code = 113;
            }

            String rez = "";

            // A code missing from this table leaves rez as an empty string, and that empty
            // category is still passed on to AppDatabase.
            switch (code) {
                case 113:
                    rez = "SUN";
                    break;
                case 116:
                    rez = "PARTIAL_CLOUD";
                    break;
                case 119:
                    rez = "CLOUD";
                    break;
                case 122:
                    rez = "CLOUD";
                    break;
                case 143:
                    rez = "FOG";
                    break;
                case 176:
                    rez = "RAIN";
                    break;
                case 179:
                    rez = "SNOW";
                    break;
                case 182:
                    rez = "SLEET";
                    break;
                case 185:
                    rez = "SLEET";
                    break;
                case 200:
                    rez = "THUNDER";
                    break;
                case 227:
                    rez = "SNOW";
                    break;
                case 230:
                    rez = "SNOW";
                    break;
                case 248:
                    rez = "FOG";
                    break;
                case 260:
                    rez = "FOG";
                    break;
                case 263:
                    rez = "RAIN";
                    break;
                case 266:
                    rez = "RAIN";
                    break;
                case 281:
                    rez = "SLEET";
                    break;
                case 284:
                    rez = "SLEET";
                    break;
                case 293:
                    rez = "RAIN";
                    break;
                case 296:
                    rez = "RAIN";
                    break;
                case 299:
                    rez = "RAIN";
                    break;
                case 302:
                    rez = "RAIN";
                    break;
                case 305:
                    rez = "RAIN";
                    break;
                case 308:
                    rez = "RAIN";
                    break;
                case 311:
                    rez = "SLEET";
                    break;
                case 314:
                    rez = "SLEET";
                    break;
                case 317:
                    rez = "SLEET";
                    break;
                case 320:
                    rez = "SLEET";
                    break;
                case 323:
                    rez = "SNOW";
                    break;
                case 326:
                    rez = "SNOW";
                    break;
                case 329:
                    rez = "SNOW";
                    break;
                case 332:
                    rez = "SNOW";
                    break;
                case 335:
                    rez = "SNOW";
                    break;
                case 338:
                    rez = "SNOW";
                    break;
                case 350:
                    rez = "SLEET";
                    break;
                case 353:
                    rez = "RAIN";
                    break;
                case 356:
                    rez = "RAIN";
                    break;
                case 359:
                    rez = "RAIN";
                    break;
                case 362:
                    rez = "SLEET";
                    break;
                case 365:
                    rez = "SLEET";
                    break;
                case 368:
                    rez = "SNOW";
                    break;
                case 371:
                    rez = "SNOW";
                    break;
                case 374:
                    rez = "SLEET";
                    break;
                case 377:
                    rez = "SLEET";
                    break;
                case 386:
                    rez = "THUNDER";
                    break;
                case 389:
                    rez = "THUNDER";
                    break;
                case 392:
                    rez = "SNOW";
                    break;
                case 395:
                    rez = "SNOW";
                    break;
            }

            String day_night = "";

            // The day or night half of the wallpaper choice comes from the screen's own daylight
            // test, not from the forecast.
            if (mellera.MelleRa.weatherScreen.isDaylight() == true) {
                day_night = "DAY";
            } else {
                day_night = "NIGHT";
            }

            // Source 0 loads from links and may fail with database errors, which are logged and
            // shown on OFFLINE_LABEL; any other source reads from a folder with no handler here.
            if (mellera.MelleRa.settings.wallpaperSource == 0) {
                try {
                    AppDatabase.changeWallpaperFromLinks(rez, day_night, mellera.MelleRa.settings.wallpaperPosition);
                } catch (SQLException | ClassNotFoundException ex) {
                    Logger.getLogger(AppDatabase.class.getName()).log(Level.SEVERE, null, ex);
                    mellera.MelleRa.weatherScreen.OFFLINE_LABEL.setText("WallpaperCloud cannot be reached.");
                    mellera.MelleRa.weatherScreen.OFFLINE_LABEL.setVisible(true);
                }
            } else {
                AppDatabase.changeWallpaperFromFolder(rez, day_night, mellera.MelleRa.settings.wallpaperPosition);
            }

        }

    }

    /**
     * Shows the four clouds at full opacity and drifts each a few pixels over 6 seconds, back and
     * forth. Each call builds a new cloudAnim and leaves any previous one as it was, so callers
     * stop effects before restarting.
     */
    public static void startClouds() {
        mellera.MelleRa.weatherScreen.WHITE_CLOUD1.setVisible(true);
        mellera.MelleRa.weatherScreen.WHITE_CLOUD2.setVisible(true);
        mellera.MelleRa.weatherScreen.WHITE_CLOUD3.setVisible(true);
        mellera.MelleRa.weatherScreen.WHITE_CLOUD4.setVisible(true);

        mellera.MelleRa.weatherScreen.WHITE_CLOUD1.setOpacity(1.0);
        mellera.MelleRa.weatherScreen.WHITE_CLOUD2.setOpacity(1.0);
        mellera.MelleRa.weatherScreen.WHITE_CLOUD3.setOpacity(1.0);
        mellera.MelleRa.weatherScreen.WHITE_CLOUD4.setOpacity(1.0);

        int speed = 6000;

        // Each cloud gets its own small offset, from 5 px up to 15 px, so the four do not move in
        // step.
        TranslateTransition move1 = new TranslateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.WHITE_CLOUD1);
        move1.setFromX(0);
        move1.setToX(5);
        move1.setFromY(0);
        move1.setToY(-5);

        TranslateTransition move2 = new TranslateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.WHITE_CLOUD2);
        move2.setFromX(0);
        move2.setToX(-12);
        move2.setFromY(0);
        move2.setToY(7);

        TranslateTransition move3 = new TranslateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.WHITE_CLOUD3);
        move3.setFromX(0);
        move3.setToX(15);
        move3.setFromY(0);
        move3.setToY(-10);

        TranslateTransition move4 = new TranslateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.WHITE_CLOUD4);
        move4.setFromX(0);
        move4.setToX(-8);
        move4.setFromY(0);
        move4.setToY(4);

        cloudAnim = new ParallelTransition();
        cloudAnim.getChildren().addAll(move1, move2, move3, move4);

        // The setting is used unchanged here, so -1 keeps the clouds moving indefinitely and a
        // finite value gives that many one-way passes.
        cloudAnim.setCycleCount(mellera.MelleRa.settings.animationCycles);
        cloudAnim.setAutoReverse(true);
        cloudAnim.play();
    }

    /**
     * Requires startClouds to have run, since it pauses cloudAnim directly. Pausing leaves the
     * offsets where they are; the next startClouds starts a fresh transition from 0.
     */
    public static void stopClouds() {
        cloudAnim.pause();

        mellera.MelleRa.weatherScreen.WHITE_CLOUD1.setVisible(false);
        mellera.MelleRa.weatherScreen.WHITE_CLOUD2.setVisible(false);
        mellera.MelleRa.weatherScreen.WHITE_CLOUD3.setVisible(false);
        mellera.MelleRa.weatherScreen.WHITE_CLOUD4.setVisible(false);
    }

    /**
     * Plays the fog sound when enabled and cross-fades the three fog layers while lifting them 10
     * to 20 px over 6 seconds, reversing at each end.
     */
    public static void startFog() {

        if (mellera.MelleRa.settings.soundEnabled) {
            mellera.MelleRa.soundPlayer.load("resource\\audio\\fog.mp3", true);
            mellera.MelleRa.soundPlayer.play();

        }

        mellera.MelleRa.weatherScreen.FOG1.setVisible(true);
        mellera.MelleRa.weatherScreen.FOG2.setVisible(true);
        mellera.MelleRa.weatherScreen.FOG3.setVisible(true);

        mellera.MelleRa.weatherScreen.FOG1.setOpacity(1.0);
        mellera.MelleRa.weatherScreen.FOG2.setOpacity(1.0);
        mellera.MelleRa.weatherScreen.FOG3.setOpacity(1.0);

        int speed = 6000;

        // FOG1 fades out while FOG2 and FOG3 fade in; with auto-reverse the layers swap back, so
        // the fog keeps shifting instead of pulsing as one.
        FadeTransition fade1 = new FadeTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.FOG1);
        fade1.setFromValue(1.0);
        fade1.setToValue(0.0);

        TranslateTransition move1 = new TranslateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.FOG1);
        move1.setFromY(0);
        move1.setToY(-15);

        FadeTransition fade2 = new FadeTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.FOG2);
        fade2.setFromValue(0.0);
        fade2.setToValue(1.0);

        TranslateTransition move2 = new TranslateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.FOG2);
        move2.setFromY(0);
        move2.setToY(-20);

        FadeTransition fade3 = new FadeTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.FOG3);
        fade3.setFromValue(0.0);
        fade3.setToValue(1.0);

        TranslateTransition move3 = new TranslateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.FOG3);
        move3.setFromY(0);
        move3.setToY(-10);

        fogAnim = new ParallelTransition();
        fogAnim.getChildren().addAll(move1, move2, move3, fade1, fade2, fade3);

        // The setting is used unchanged, as for the clouds.
        fogAnim.setCycleCount(mellera.MelleRa.settings.animationCycles);
        fogAnim.setAutoReverse(true);
        fogAnim.play();
    }

    /**
     * Requires startFog to have run, since fogAnim is paused without a null check.
     */
    public static void stopFog() {
        fogAnim.pause();

        mellera.MelleRa.weatherScreen.FOG1.setVisible(false);
        mellera.MelleRa.weatherScreen.FOG2.setVisible(false);
        mellera.MelleRa.weatherScreen.FOG3.setVisible(false);
    }

    /**
     * Stops every effect first, so callers that add more effects must call this before them. In
     * daylight it animates the sun, and particles start only when both showBirds and
     * aditional_effects are set. At night it shows the moon and stars, and birds need only
     * showBirds.
     */
    public static void showSkyBody(boolean aditional_effects) {
        stopAllEffects();
        if (mellera.MelleRa.weatherScreen.isDaylight()) {

            mellera.MelleRa.weatherScreen.SUN_PANEL.setVisible(true);
            mellera.MelleRa.weatherScreen.SUN_PANEL.setOpacity(1.0);

            // The sun glow dims from 1.0 to 0.6 while three ray images shrink to 95 percent and
            // the lens flare swings from -18 to 20 degrees, all over 6 seconds and then back.
            int speed = 6000;

            FadeTransition fade1 = new FadeTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.SUN_GLOW);
            fade1.setFromValue(1.0);
            fade1.setToValue(0.6);

            ScaleTransition scale1 = new ScaleTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.SUN_RAY3);
            scale1.setFromX(1.0);
            scale1.setToX(0.95);

            scale1.setFromY(1.0);
            scale1.setToY(0.95);

            ScaleTransition scale2 = new ScaleTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.SUN_RAY2);
            scale2.setFromX(1.0);
            scale2.setToX(0.95);

            scale2.setFromY(1.0);
            scale2.setToY(0.95);

            ScaleTransition scale3 = new ScaleTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.SUN_RAY1);
            scale3.setFromX(1.0);
            scale3.setToX(0.95);

            scale3.setFromY(1.0);
            scale3.setToY(0.95);

            RotateTransition lensRot = new RotateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.LENS_FLARE);
            lensRot.setFromAngle(-18);
            lensRot.setToAngle(20);

            // These rotations set only an end angle, so they start from the rays' current
            // rotation; auto-reverse returns them there.
            RotateTransition rot1 = new RotateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.SUN_RAY1);
            rot1.setToAngle(-5);

            RotateTransition rot2 = new RotateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.SUN_RAY2);
            rot2.setToAngle(3);

            RotateTransition rot3 = new RotateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.SUN_RAY3);
            rot3.setToAngle(-4);

            RotateTransition rot4 = new RotateTransition(Duration.millis(speed), mellera.MelleRa.weatherScreen.SUN_RAY4);
            rot4.setToAngle(3);

            // A new sunAnim replaces the old one on each daylight call; stopAllEffects at the top
            // has already paused the previous one.
            sunAnim = new ParallelTransition();
            sunAnim.getChildren().addAll(fade1, rot1, rot2, rot3, rot4, scale1, scale2, scale3, lensRot);

            sunAnim.setCycleCount(mellera.MelleRa.settings.animationCycles);
            sunAnim.setAutoReverse(true);
            sunAnim.play();

            // At night birds depend only on showBirds, but in daylight the particles also need the
            // caller's aditional_effects flag.
            if (mellera.MelleRa.settings.showBirds && aditional_effects) {
                startParticles();
            }

        } else {

            // The panel was left at opacity 0 by initMoonStars and hideMoon, so it is raised here
            // before the stars start.
            mellera.MelleRa.weatherScreen.MOON_PANEL.setOpacity(1.0);

            showMoon();

            if (mellera.MelleRa.settings.showBirds) {
                startBirds();
            }
        }

    }

    /**
     * Requires a daylight showSkyBody call to have run first, because sunAnim is paused directly.
     */
    public static void stopSun() {
        sunAnim.pause();
        mellera.MelleRa.weatherScreen.SUN_PANEL.setVisible(false);
    }

    /**
     * Sets the texture of all 300 pooled drops, including hidden ones, so any count shown later
     * uses the same look. A type outside 1 to 3, such as 0, leaves the images unchanged. Requires
     * initRain to have filled the pool.
     */
    public static void setRainImages(int type) {

        for (int i = 0; i < HEAVY_RAIN_DROPS; i++) {

            switch (type) {
                case RAIN_MEDIUM_TYPE:
                    rainImages.get(i).setImage(
                            RAIN_DROP_IMAGE_B);
                    break;
                case RAIN_HEAVY_TYPE:
                    rainImages.get(i).setImage(
                            RAIN_DROP_IMAGE_A);
                    break;
                case RAIN_STORM_TYPE:

                    // Storm rain alternates the two textures: even indexes get B and odd ones A,
                    // so any count shown mixes both.
                    if (i % 2 == 0) {
                        rainImages.get(i).setImage(
                                RAIN_DROP_IMAGE_B);
                    } else {
                        rainImages.get(i).setImage(
                                RAIN_DROP_IMAGE_A);
                    }
                    break;

            }
        }
    }

    /**
     * type picks the drop count, the sound and the water drop count (0 light, 1 medium, 2 heavy);
     * type2 picks the textures. Example: startRain(0, RAIN_HEAVY_TYPE) shows 25 drops all using
     * image A, loads the light rain sound and, if enabled, 8 water drops.
     */
    public static void startRain(int type, int type2) {

        setRainImages(type2);

        // Types 1 and 2 share the heavy rain sound. Another type loads nothing new, but play() is
        // still called on whatever sound was loaded before.
        if (mellera.MelleRa.settings.soundEnabled) {
            switch (type) {
                case 2:
                    mellera.MelleRa.soundPlayer.load("resource\\audio\\heavy_rain.mp3", true);
                    break;
                case 1:
                    mellera.MelleRa.soundPlayer.load("resource\\audio\\heavy_rain.mp3", true);
                    break;
                case 0:
                    mellera.MelleRa.soundPlayer.load("resource\\audio\\light_rain.mp3", true);
                    break;
            }
            mellera.MelleRa.soundPlayer.play();
        }

        // Stays 0 for a type outside 0 to 2, in which case no drops start.
        int number = 0;

        switch (type) {
            case 0:
                number = LIGHT_RAIN_DROPS;
                break;
            case 1:
                number = MEDIUM_RAIN_DROPS;
                break;
            case 2:
                number = HEAVY_RAIN_DROPS;
                break;
        }

        mellera.MelleRa.weatherScreen.RAIN_PANEL.setVisible(true);
        mellera.MelleRa.weatherScreen.RAIN_PANEL.setOpacity(1.0);

        // The opacity of 1.0 set just above is replaced when this fade starts from 0, so the rain
        // panel fades in over 6 seconds.
        FadeTransition fadeRain = new FadeTransition(Duration.millis(6000),
                mellera.MelleRa.weatherScreen.RAIN_PANEL);

        fadeRain.setFromValue(0.0);
        fadeRain.setToValue(1.0);

        fadeRain.play();

        // play() resumes a transition that was paused by stopRain from where it stopped, so the
        // drops pick up mid-fall instead of restarting.
        for (int i = 0; i < number; i++) {
            rainImages.get(i).setVisible(true);
            rainAnims.get(i).play();
        }

        // The water drop count follows the same type: startRain(1, ...) shows 20 drops on the
        // glass.
        if (mellera.MelleRa.settings.showWaterDrops) {
            startWaterDrops(type);
        }

    }

    /**
     * Freezes the drops in place but leaves them visible; the water drops are stopped and hidden
     * when that setting is on.
     */
    public static void pauseRain() {
        for (int i = 0; i < rainImages.size(); i++) {
            rainAnims.get(i).pause();
        }

        if (mellera.MelleRa.settings.showWaterDrops) {
            stopWaterDrops();
        }

    }

    /**
     * Pauses and hides every pooled drop, not only those last shown, so a later smaller count
     * shows no leftovers.
     */
    public static void stopRain() {
        for (int i = 0; i < rainImages.size(); i++) {
            rainAnims.get(i).pause();
            rainImages.get(i).setVisible(false);
        }

        // Resets the panel opacity so a fade left partway does not carry over to the next start.
        mellera.MelleRa.weatherScreen.RAIN_PANEL.setOpacity(1.0);

        if (mellera.MelleRa.settings.showWaterDrops) {
            stopWaterDrops();
        }

    }

    /**
     * Requires initParticles; plays and shows all 25 particles.
     */
    public static void startParticles() {

        for (int i = 0; i < PARTICLE_COUNT; i++) {
            particleImages.get(i).setVisible(true);
            particleAnims.get(i).play();
        }
    }

    /**
     * Freezes particles in place while keeping them visible.
     */
    public static void pauseParticles() {
        for (int i = 0; i < particleImages.size(); i++) {
            particleAnims.get(i).pause();
        }
    }

    /**
     * Pauses and hides all particles; stopAllEffects does not call this, so particles are stopped
     * only here.
     */
    public static void stopParticles() {
        for (int i = 0; i < particleImages.size(); i++) {
            particleAnims.get(i).pause();
            particleImages.get(i).setVisible(false);
        }

    }

    /**
     * Shows 15, 70 or 150 flakes for type 0, 1 or 2 and fades the snow panel in over 6 seconds;
     * any other type shows none. Requires initSnow.
     */
    public static void startSnow(int type) {

        int number = 0;

        switch (type) {
            case 0:
                number = LIGHT_SNOW_FLAKES;
                break;
            case 1:
                number = MEDIUM_SNOW_FLAKES;
                break;
            case 2:
                number = HEAVY_SNOW_FLAKES;
                break;
        }

        mellera.MelleRa.weatherScreen.SNOW_PANEL.setVisible(true);
        mellera.MelleRa.weatherScreen.SNOW_PANEL.setOpacity(1.0);

        FadeTransition fadeSnow = new FadeTransition(Duration.millis(6000),
                mellera.MelleRa.weatherScreen.SNOW_PANEL);

        fadeSnow.setFromValue(0.0);
        fadeSnow.setToValue(1.0);

        fadeSnow.play();

        // play() continues a paused transition from its current point instead of restarting it.
        for (int i = 0; i < number; i++) {
            snowImages.get(i).setVisible(true);
            snowAnims.get(i).play();
        }
    }

    /**
     * Freezes flakes while keeping them visible.
     */
    public static void pauseSnow() {
        for (int i = 0; i < snowImages.size(); i++) {
            snowAnims.get(i).pause();
        }
    }

    /**
     * Pauses and hides the whole pool and resets panel opacity, as stopRain does for rain.
     */
    public static void stopSnow() {
        for (int i = 0; i < snowImages.size(); i++) {
            snowAnims.get(i).pause();
            snowImages.get(i).setVisible(false);
        }

        mellera.MelleRa.weatherScreen.SNOW_PANEL.setOpacity(1.0);

    }

    /**
     * Shows 8, 20 or 50 drops for type 0, 1 or 2 and fades the panel in over 6 seconds. Requires
     * initWaterDrops.
     */
    public static void startWaterDrops(int type) {

        int number = 0;

        switch (type) {
            case 0:
                number = LIGHT_WATER_DROPS;
                break;
            case 1:
                number = MEDIUM_WATER_DROPS;
                break;
            case 2:
                number = HEAVY_WATER_DROPS;
                break;
        }

        mellera.MelleRa.weatherScreen.WATER_DROPS_PANEL.setVisible(true);
        mellera.MelleRa.weatherScreen.WATER_DROPS_PANEL.setOpacity(1.0);

        FadeTransition fadeWaterDrops = new FadeTransition(Duration.millis(6000),
                mellera.MelleRa.weatherScreen.WATER_DROPS_PANEL);

        fadeWaterDrops.setFromValue(0.0);
        fadeWaterDrops.setToValue(1.0);

        fadeWaterDrops.play();

        for (int i = 0; i < number; i++) {
            waterDropImages.get(i).setVisible(true);
            // Unlike the other start methods this restarts from the beginning, so each drop waits
            // its initial stagger delay again and starts fully transparent.
            waterDropAnims.get(i).playFromStart();
        }
    }

    /**
     * Freezes drops while keeping them visible.
     */
    public static void pauseWaterDrops() {
        for (int i = 0; i < waterDropImages.size(); i++) {
            waterDropAnims.get(i).pause();
        }
    }

    /**
     * Pauses and hides every pooled drop and resets panel opacity; stopRain also calls this when
     * showWaterDrops is set.
     */
    public static void stopWaterDrops() {
        for (int i = 0; i < waterDropImages.size(); i++) {
            waterDropAnims.get(i).pause();
            waterDropImages.get(i).setVisible(false);
        }

        mellera.MelleRa.weatherScreen.WATER_DROPS_PANEL.setOpacity(1.0);

    }

    /**
     * Requires initMoonStars, since all 50 stars are read by index and played.
     */
    public static void showMoon() {
        mellera.MelleRa.weatherScreen.MOON_PANEL.setVisible(true);
        mellera.MelleRa.weatherScreen.MOON_PANEL.setOpacity(1.0);

        for (int i = 0; i < MOON_STAR_COUNT; i++) {
            moonStarImages.get(i).setVisible(true);
            moonStarAnims.get(i).play();
        }
    }

    /**
     * Loops over the list size, so with no stars built it changes only the panel opacity, which
     * hides the moon as well.
     */
    public static void hideMoon() {

        for (int i = 0; i < moonStarImages.size(); i++) {
            moonStarAnims.get(i).pause();
            moonStarImages.get(i).setVisible(false);
        }

        mellera.MelleRa.weatherScreen.MOON_PANEL.setOpacity(0.0);

    }

    /**
     * Hides the four bolts, plays the thunder sound if enabled and schedules four flashes at
     * random delays. Each bolt and the shared LIGHT_EFFECT snap to full opacity in 1 ms and then
     * fade out over 250 ms.
     */
    public static void startLightning() {

        mellera.MelleRa.weatherScreen.LIGHTNING1.setOpacity(0.0);
        mellera.MelleRa.weatherScreen.LIGHTNING2.setOpacity(0.0);
        mellera.MelleRa.weatherScreen.LIGHTNING3.setOpacity(0.0);
        mellera.MelleRa.weatherScreen.LIGHTNING4.setOpacity(0.0);

        if (mellera.MelleRa.settings.soundEnabled) {
            mellera.MelleRa.soundPlayer.load("resource\\audio\\thunder.mp3", true);
            mellera.MelleRa.soundPlayer.play();
        }

        int duration = 250;
        int wait = 2000;

        // The first call builds the transition; later calls only redraw the random delays and
        // replay it, so the handlers below are attached once.
        if (lightningAnim == null) {

            FadeTransition fade1 = new FadeTransition(Duration.millis(1), mellera.MelleRa.weatherScreen.LIGHTNING1);
            fade1.setFromValue(0.0);
            fade1.setToValue(1.0);
            // With wait = 2000 the delays fall in 1000 to 2000 ms for bolt 1, 2000 to 4000 for
            // bolt 2, 2000 to 6000 for bolt 3 and 2000 to 8000 for bolt 4, so one cycle can run to
            // about 8 seconds.
            fade1.setDelay(Duration.millis(mellera.MelleRa.randomInt(wait / 2, wait)));

            FadeTransition fade1Light = new FadeTransition(Duration.millis(1), mellera.MelleRa.weatherScreen.LIGHT_EFFECT);
            fade1Light.setFromValue(0.0);
            fade1Light.setToValue(1.0);
            // The light effect copies its bolt's delay so the sky brightens in the same instant as
            // the bolt.
            fade1Light.setDelay(fade1.getDelay());

            // The fade-back is built fresh each time the flash ends and runs outside
            // lightningAnim, so the 1 ms flash keeps the cycle timing short while the bolt lingers
            // for 250 ms.
            fade1.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent e) {

                    FadeTransition fade1 = new FadeTransition(Duration.millis(duration), mellera.MelleRa.weatherScreen.LIGHTNING1);
                    fade1.setFromValue(1.0);
                    fade1.setToValue(0.0);

                    FadeTransition fade1Light = new FadeTransition(Duration.millis(duration), mellera.MelleRa.weatherScreen.LIGHT_EFFECT);
                    fade1Light.setFromValue(1.0);
                    fade1Light.setToValue(0.0);
                    // This inner fade1 has no delay set, so the copied delay is zero and both
                    // fade-outs start together.
                    fade1Light.setDelay(fade1.getDelay());

                    fade1.play();
                    fade1Light.play();
                }
            });

            FadeTransition fade2 = new FadeTransition(Duration.millis(1), mellera.MelleRa.weatherScreen.LIGHTNING2);
            fade2.setFromValue(0.0);
            fade2.setToValue(1.0);
            fade2.setDelay(Duration.millis(mellera.MelleRa.randomInt(wait, wait * 2)));

            FadeTransition fade2Light = new FadeTransition(Duration.millis(1), mellera.MelleRa.weatherScreen.LIGHT_EFFECT);
            fade2Light.setFromValue(0.0);
            fade2Light.setToValue(1.0);
            fade2Light.setDelay(fade2.getDelay());

            // Same flash and fade-back pattern as bolt 1, with its own random delay.
            fade2.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent e) {

                    FadeTransition fade2 = new FadeTransition(Duration.millis(duration), mellera.MelleRa.weatherScreen.LIGHTNING2);
                    fade2.setFromValue(1.0);
                    fade2.setToValue(0.0);

                    FadeTransition fade2Light = new FadeTransition(Duration.millis(duration), mellera.MelleRa.weatherScreen.LIGHT_EFFECT);
                    fade2Light.setFromValue(1.0);
                    fade2Light.setToValue(0.0);
                    fade2Light.setDelay(fade2.getDelay());

                    fade2.play();
                    fade2Light.play();
                }
            });

            FadeTransition fade3 = new FadeTransition(Duration.millis(1), mellera.MelleRa.weatherScreen.LIGHTNING3);
            fade3.setFromValue(0.0);
            fade3.setToValue(1.0);
            fade3.setDelay(Duration.millis(mellera.MelleRa.randomInt(wait, wait * 3)));

            FadeTransition fade3Light = new FadeTransition(Duration.millis(1), mellera.MelleRa.weatherScreen.LIGHT_EFFECT);
            fade3Light.setFromValue(0.0);
            fade3Light.setToValue(1.0);
            fade3Light.setDelay(fade3.getDelay());

            // Same flash and fade-back pattern for bolt 3.
            fade3.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent e) {

                    FadeTransition fade3 = new FadeTransition(Duration.millis(duration), mellera.MelleRa.weatherScreen.LIGHTNING3);
                    fade3.setFromValue(1.0);
                    fade3.setToValue(0.0);

                    FadeTransition fade3Light = new FadeTransition(Duration.millis(duration), mellera.MelleRa.weatherScreen.LIGHT_EFFECT);
                    fade3Light.setFromValue(1.0);
                    fade3Light.setToValue(0.0);
                    fade3Light.setDelay(fade3.getDelay());

                    fade3.play();
                    fade3Light.play();
                }
            });

            FadeTransition fade4 = new FadeTransition(Duration.millis(1), mellera.MelleRa.weatherScreen.LIGHTNING4);
            fade4.setFromValue(0.0);
            fade4.setToValue(1.0);
            fade4.setDelay(Duration.millis(mellera.MelleRa.randomInt(wait, wait * 4)));

            FadeTransition fade4Light = new FadeTransition(Duration.millis(1), mellera.MelleRa.weatherScreen.LIGHT_EFFECT);
            fade4Light.setFromValue(0.0);
            fade4Light.setToValue(1.0);
            fade4Light.setDelay(fade4.getDelay());

            // Same flash and fade-back pattern for bolt 4.
            fade4.setOnFinished(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent e) {

                    FadeTransition fade4 = new FadeTransition(Duration.millis(duration), mellera.MelleRa.weatherScreen.LIGHTNING4);
                    fade4.setFromValue(1.0);
                    fade4.setToValue(0.0);

                    FadeTransition fade4Light = new FadeTransition(Duration.millis(duration), mellera.MelleRa.weatherScreen.LIGHT_EFFECT);
                    fade4Light.setFromValue(1.0);
                    fade4Light.setToValue(0.0);
                    fade4Light.setDelay(fade4.getDelay());

                    fade4.play();
                    fade4Light.play();
                }
            });

            // Children are added in pairs, bolt then light effect, which fixes the indexes 0 to 7
            // that the else branch relies on.
            lightningAnim = new ParallelTransition();
            lightningAnim.getChildren().addAll(fade1, fade1Light, fade2, fade2Light, fade3, fade3Light, fade4, fade4Light);

            if (mellera.MelleRa.settings.animationCycles == -1) {
                lightningAnim.setCycleCount(mellera.MelleRa.settings.animationCycles);
            } else {
                // -1 stays indefinite; otherwise 1.5 times the setting is truncated, so 3 becomes
                // 4 storm cycles.
                lightningAnim.setCycleCount((int) (mellera.MelleRa.settings.animationCycles * 1.5));
            }
            lightningAnim.setAutoReverse(false);
            lightningAnim.playFromStart();
        } else {
            // Even indexes are bolts and get new random delays; each odd index copies the delay of
            // the bolt before it, keeping bolt and light together.
            lightningAnim.getChildren().get(0).setDelay(Duration.millis(mellera.MelleRa.randomInt(wait / 2, wait)));
            lightningAnim.getChildren().get(1).setDelay(lightningAnim.getChildren().get(0).getDelay());
            lightningAnim.getChildren().get(2).setDelay(Duration.millis(mellera.MelleRa.randomInt(wait, wait * 2)));
            lightningAnim.getChildren().get(3).setDelay(lightningAnim.getChildren().get(2).getDelay());
            lightningAnim.getChildren().get(4).setDelay(Duration.millis(mellera.MelleRa.randomInt(wait, wait * 3)));
            lightningAnim.getChildren().get(5).setDelay(lightningAnim.getChildren().get(4).getDelay());
            lightningAnim.getChildren().get(6).setDelay(Duration.millis(mellera.MelleRa.randomInt(wait, wait * 4)));
            lightningAnim.getChildren().get(7).setDelay(lightningAnim.getChildren().get(6).getDelay());
            lightningAnim.playFromStart();
        }
    }

    /**
     * Pauses the storm and forces all bolts and the light effect to opacity 0, so a flash caught
     * mid-way does not stay on screen; does nothing before the first startLightning.
     */
    public static void stopLightning() {
        if (lightningAnim != null) {
            lightningAnim.pause();
            mellera.MelleRa.weatherScreen.LIGHTNING1.setOpacity(0.0);
            mellera.MelleRa.weatherScreen.LIGHTNING2.setOpacity(0.0);
            mellera.MelleRa.weatherScreen.LIGHTNING3.setOpacity(0.0);
            mellera.MelleRa.weatherScreen.LIGHTNING4.setOpacity(0.0);
            mellera.MelleRa.weatherScreen.LIGHT_EFFECT.setOpacity(0.0);
        }
    }

    /**
     * Each stop is called only once its effect has been built, using the null checks and pool
     * sizes. hideMoon runs unconditionally because it loops over its own list. Particles and birds
     * are not stopped here.
     */
    public static void stopAllEffects() {

        if (cloudAnim != null) {
            stopClouds();
        }

        if (fogAnim != null) {
            stopFog();
        }

        if (snowAnims.size() > 0) {
            stopSnow();
        }

        if (sunAnim != null) {
            stopSun();
        }

        if (waterDropAnims.size() > 0) {
            stopWaterDrops();
        }

        if (rainAnims.size() > 0) {
            stopRain();
        }

        if (lightningAnim != null) {
            stopLightning();
        }

        hideMoon();
    }

    /**
     * Shrinks and fades WEATHER_ELEMENTS over 500 ms, swaps the running effects for the given
     * condition code, then grows it back over 500 ms. This code table must stay in step with
     * applyWeather and with the code lists in getWeatherImage and updateWallpaper. Unlisted codes
     * show the sun or moon.
     */
    public static void changeWeather(final int code, final boolean aditional_effects) {
        // Neither transition sets a start value, so they run from the current opacity and scale,
        // which lets a call made mid-transition continue smoothly.
        FadeTransition fade = new FadeTransition(Duration.millis(500),
                mellera.MelleRa.weatherScreen.WEATHER_ELEMENTS);
        fade.setToValue(0.0);

        ScaleTransition scale = new ScaleTransition(Duration.millis(500), mellera.MelleRa.weatherScreen.WEATHER_ELEMENTS);
        scale.setToX(0.5);
        scale.setToY(0.5);

        ParallelTransition paralel = new ParallelTransition();
        paralel.getChildren().add(fade);
        paralel.getChildren().add(scale);

        paralel.play();
        // The handler is attached just after play(); it still runs because the 500 ms transition
        // cannot finish before this call returns.
        paralel.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent e) {

                WeatherEffects.stopAllEffects();

                switch (code) {

                    // Code 113 and the default branch give the same result: sun in daylight, moon
                    // and stars at night.
                    case 113:
                        showSkyBody(aditional_effects);
                        break;
                    case 116:
                        // showSkyBody stops all effects itself, so it comes before startClouds;
                        // reversed, the clouds would be stopped again at once.
                        showSkyBody(aditional_effects);
                        startClouds();
                        break;
                    case 119:
                        startClouds();
                        break;
                    case 122:
                        startClouds();
                        break;
                    case 143:
                        startFog();
                        break;
                    case 176:
                        startClouds();
                        // Trace for 176: startRain(1, 3) shows 100 drops with alternating
                        // textures, loads the heavy rain sound and adds 20 water drops when
                        // enabled.
                        startRain(RAIN_MEDIUM_TYPE, RAIN_STORM_TYPE);
                        break;
                    case 179:
                        startClouds();
                        // SNOW_LIGHT_TYPE is 1, which startSnow turns into 70 flakes.
                        startSnow(SNOW_LIGHT_TYPE);
                        break;
                    case 182:
                        startClouds();
                        startRain(RAIN_MEDIUM_TYPE, RAIN_STORM_TYPE);
                        startSnow(SNOW_LIGHT_TYPE);
                        break;
                    case 185:
                        startClouds();
                        startRain(RAIN_MEDIUM_TYPE, RAIN_STORM_TYPE);
                        startFog();
                        break;
                    case 200:
                        startClouds();
                        startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                        startLightning();
                        break;
                    case 227:
                        startClouds();
                        startSnow(SNOW_MEDIUM_TYPE);
                        break;
                    case 230:
                        startClouds();
                        startSnow(SNOW_MEDIUM_TYPE);
                        break;
                    case 248:
                        startFog();
                        break;
                    case 260:
                        startFog();
                        break;
                    case 263:
                        startClouds();
                        // The first argument 0 means 25 drops with the light rain sound, while
                        // RAIN_STORM_TYPE still mixes both textures.
                        startRain(0, RAIN_STORM_TYPE);
                        startFog();
                        break;
                    case 266:
                        startClouds();
                        startRain(0, RAIN_HEAVY_TYPE);
                        startFog();
                        break;
                    case 281:
                        startClouds();
                        startRain(RAIN_MEDIUM_TYPE, RAIN_HEAVY_TYPE);
                        startFog();
                        break;
                    case 284:
                        startClouds();
                        startRain(RAIN_MEDIUM_TYPE, RAIN_HEAVY_TYPE);
                        startFog();
                        break;
                    case 293:
                        startClouds();
                        startRain(0, RAIN_STORM_TYPE);
                        break;
                    case 296:
                        startClouds();
                        startRain(0, RAIN_HEAVY_TYPE);
                        break;
                    case 299:
                        startClouds();
                        startRain(RAIN_MEDIUM_TYPE, RAIN_HEAVY_TYPE);
                        break;
                    case 302:
                        startClouds();
                        startRain(RAIN_MEDIUM_TYPE, RAIN_HEAVY_TYPE);
                        break;
                    case 305:
                        startClouds();
                        startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                        break;
                    case 308:
                        startClouds();
                        startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                        break;
                    case 311:
                        startClouds();
                        startRain(0, RAIN_HEAVY_TYPE);
                        // Here 0 gives the lightest snow, 15 flakes, under light rain.
                        startSnow(0);
                        break;
                    case 314:
                        startClouds();
                        startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                        startSnow(0);
                        break;
                    case 317:
                        startClouds();
                        startSnow(0);
                        startRain(0, RAIN_HEAVY_TYPE);
                        break;
                    case 320:
                        startClouds();
                        startSnow(SNOW_MEDIUM_TYPE);
                        startRain(RAIN_MEDIUM_TYPE, RAIN_HEAVY_TYPE);
                        break;
                    case 323:
                        startClouds();
                        startSnow(0);
                        break;
                    case 326:
                        startClouds();
                        startSnow(0);
                        break;
                    case 329:
                        startClouds();
                        startSnow(SNOW_LIGHT_TYPE);
                        break;
                    case 332:
                        startClouds();
                        startSnow(SNOW_LIGHT_TYPE);
                        break;
                    case 335:
                        startClouds();
                        startSnow(SNOW_MEDIUM_TYPE);
                        break;
                    case 338:
                        startClouds();
                        startSnow(SNOW_MEDIUM_TYPE);
                        break;
                    case 350:
                        startClouds();
                        startSnow(SNOW_LIGHT_TYPE);
                        break;
                    case 353:
                        startClouds();
                        startRain(0, RAIN_HEAVY_TYPE);
                        break;
                    case 356:
                        startClouds();
                        startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                        break;
                    case 359:
                        startClouds();
                        startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                        break;
                    case 362:
                        startClouds();
                        startSnow(SNOW_LIGHT_TYPE);
                        startRain(0, RAIN_STORM_TYPE);
                        break;
                    case 365:
                        startClouds();
                        startSnow(SNOW_MEDIUM_TYPE);
                        startRain(RAIN_MEDIUM_TYPE, RAIN_STORM_TYPE);
                        break;
                    case 368:
                        startClouds();
                        startSnow(0);
                        break;
                    case 371:
                        startClouds();
                        startSnow(SNOW_MEDIUM_TYPE);
                        break;
                    case 374:
                        startClouds();
                        startSnow(0);
                        break;
                    case 377:
                        startClouds();
                        startSnow(SNOW_MEDIUM_TYPE);
                        startRain(0, RAIN_MEDIUM_TYPE);
                        break;
                    case 386:
                        startClouds();
                        startRain(0, RAIN_HEAVY_TYPE);
                        startLightning();
                        break;
                    case 389:
                        startClouds();
                        startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                        startLightning();
                        break;
                    case 392:
                        startClouds();
                        startSnow(0);
                        startLightning();
                        break;
                    case 395:
                        startClouds();
                        startSnow(SNOW_MEDIUM_TYPE);
                        startLightning();
                        break;
                    default:
                        WeatherEffects.showSkyBody(aditional_effects);
                        break;

                }

                // Runs after the effects have been swapped, so the new scene fades and grows back
                // into view over 500 ms.
                FadeTransition fade = new FadeTransition(Duration.millis(500),
                        mellera.MelleRa.weatherScreen.WEATHER_ELEMENTS);
                fade.setToValue(1.0);

                ScaleTransition scale = new ScaleTransition(Duration.millis(500), mellera.MelleRa.weatherScreen.WEATHER_ELEMENTS);
                scale.setToX(1.0);
                scale.setToY(1.0);

                ParallelTransition paralel = new ParallelTransition();
                paralel.getChildren().add(fade);
                paralel.getChildren().add(scale);

                paralel.play();

                // currentWeatherCode is assigned before updateWeatherLabels, so the refresh sees the new
                // code string.
                mellera.MelleRa.weatherScreen.currentWeatherCode = code + "";
                mellera.MelleRa.weatherScreen.updateWeatherLabels();

            }
        });

    }

    /**
     * Performs the same code-to-effects switch as changeWeather but at once, with no
     * shrink-and-fade transition; the two tables must list the same cases.
     */
    public static void applyWeather(final int code, final boolean aditional_effects) {

        WeatherEffects.stopAllEffects();

        // Every case runs after stopAllEffects, so a case only needs to start what it wants shown.
        switch (code) {

            case 113:
                showSkyBody(aditional_effects);
                break;
            case 116:
                // showSkyBody runs before startClouds because it begins by stopping every effect.
                showSkyBody(aditional_effects);
                startClouds();
                break;
            case 119:
                startClouds();
                break;
            case 122:
                startClouds();
                break;
            case 143:
                startFog();
                break;
            case 176:
                startClouds();
                startRain(RAIN_MEDIUM_TYPE, RAIN_STORM_TYPE);
                break;
            case 179:
                startClouds();
                startSnow(SNOW_LIGHT_TYPE);
                break;
            case 182:
                startClouds();
                startRain(RAIN_MEDIUM_TYPE, RAIN_STORM_TYPE);
                startSnow(SNOW_LIGHT_TYPE);
                break;
            case 185:
                startClouds();
                startRain(RAIN_MEDIUM_TYPE, RAIN_STORM_TYPE);
                startFog();
                break;
            case 200:
                startClouds();
                startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                startLightning();
                break;
            case 227:
                startClouds();
                startSnow(SNOW_MEDIUM_TYPE);
                break;
            case 230:
                startClouds();
                startSnow(SNOW_MEDIUM_TYPE);
                break;
            case 248:
                startFog();
                break;
            case 260:
                startFog();
                break;
            case 263:
                startClouds();
                startRain(0, RAIN_STORM_TYPE);
                startFog();
                break;
            case 266:
                startClouds();
                startRain(0, RAIN_HEAVY_TYPE);
                startFog();
                break;
            case 281:
                startClouds();
                startRain(RAIN_MEDIUM_TYPE, RAIN_HEAVY_TYPE);
                startFog();
                break;
            case 284:
                startClouds();
                startRain(RAIN_MEDIUM_TYPE, RAIN_HEAVY_TYPE);
                startFog();
                break;
            case 293:
                startClouds();
                startRain(0, RAIN_STORM_TYPE);
                break;
            case 296:
                startClouds();
                startRain(0, RAIN_HEAVY_TYPE);
                break;
            case 299:
                startClouds();
                startRain(RAIN_MEDIUM_TYPE, RAIN_HEAVY_TYPE);
                break;
            case 302:
                startClouds();
                startRain(RAIN_MEDIUM_TYPE, RAIN_HEAVY_TYPE);
                break;
            case 305:
                startClouds();
                startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                break;
            case 308:
                startClouds();
                startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                break;
            case 311:
                startClouds();
                startRain(0, RAIN_HEAVY_TYPE);
                startSnow(0);
                break;
            case 314:
                startClouds();
                startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                startSnow(0);
                break;
            case 317:
                startClouds();
                startSnow(0);
                startRain(0, RAIN_HEAVY_TYPE);
                break;
            case 320:
                startClouds();
                startSnow(SNOW_MEDIUM_TYPE);
                startRain(RAIN_MEDIUM_TYPE, RAIN_HEAVY_TYPE);
                break;
            case 323:
                startClouds();
                startSnow(0);
                break;
            case 326:
                startClouds();
                startSnow(0);
                break;
            case 329:
                startClouds();
                startSnow(SNOW_LIGHT_TYPE);
                break;
            case 332:
                startClouds();
                startSnow(SNOW_LIGHT_TYPE);
                break;
            case 335:
                startClouds();
                startSnow(SNOW_MEDIUM_TYPE);
                break;
            case 338:
                startClouds();
                startSnow(SNOW_MEDIUM_TYPE);
                break;
            case 350:
                startClouds();
                startSnow(SNOW_LIGHT_TYPE);
                break;
            case 353:
                startClouds();
                startRain(0, RAIN_HEAVY_TYPE);
                break;
            case 356:
                startClouds();
                startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                break;
            case 359:
                startClouds();
                startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                break;
            case 362:
                startClouds();
                startSnow(SNOW_LIGHT_TYPE);
                startRain(0, RAIN_STORM_TYPE);
                break;
            case 365:
                startClouds();
                startSnow(SNOW_MEDIUM_TYPE);
                startRain(RAIN_MEDIUM_TYPE, RAIN_STORM_TYPE);
                break;
            case 368:
                startClouds();
                startSnow(0);
                break;
            case 371:
                startClouds();
                startSnow(SNOW_MEDIUM_TYPE);
                break;
            case 374:
                startClouds();
                startSnow(0);
                break;
            case 377:
                startClouds();
                startSnow(SNOW_MEDIUM_TYPE);
                startRain(0, RAIN_MEDIUM_TYPE);
                break;
            case 386:
                startClouds();
                startRain(0, RAIN_HEAVY_TYPE);
                startLightning();
                break;
            case 389:
                startClouds();
                startRain(RAIN_HEAVY_TYPE, RAIN_HEAVY_TYPE);
                startLightning();
                break;
            case 392:
                startClouds();
                startSnow(0);
                startLightning();
                break;
            case 395:
                startClouds();
                startSnow(SNOW_MEDIUM_TYPE);
                startLightning();
                break;
            default:
                WeatherEffects.showSkyBody(aditional_effects);
                break;

        }

        // The code is stored as a string before updateWeatherLabels runs, so the labels refresh
        // against the new code.
        mellera.MelleRa.weatherScreen.currentWeatherCode = code + "";
        mellera.MelleRa.weatherScreen.updateWeatherLabels();

    }

    public static boolean isBirdsActive() {
        return birdsActive;
    }

    /**
     * Runs one flock at a time. birdsActive stays true until the first bird animation finishes,
     * 1500 ms delay plus 4500 ms of movement, so 6000 ms after the call. Each call adds 15 new
     * ImageViews to ROOT_ANCHOR_PANE, each removed again when its flight ends.
     */
    public static void startBirds() {

        if (!birdsActive) {
            // MainScreenController.pause(2000) and the bird sound run on a new thread, keeping
            // that call off the thread that builds the flock below.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    MainScreenController.pause(2000);

                    if (mellera.MelleRa.settings.soundEnabled) {
                        mellera.MelleRa.soundPlayer.load("resource\\audio\\birds.mp3", true);
                        mellera.MelleRa.soundPlayer.play();
                    }

                }
            }).start();

            // Set before any bird is built so a second call during this one returns at the guard.
            birdsActive = true;

            int move_duration = 4500;
            int fade_duration = 2000;
            int COLUMNS = 5;
            int COUNT = 22;
            int OFFSET_X = 0;
            int OFFSET_Y = 0;
            int WIDTH = 22;
            int HEIGHT = 29;

            // Each flock has 15 birds, each with its own scale, start point and frame delay.
            for (int i = 0; i < 15; i++) {
                ImageView bird = new ImageView();
                bird.setOpacity(0.0);

                double size = mellera.MelleRa.randomInt(50, 100) / 100.0;
                bird.setScaleX(size);
                bird.setScaleY(size);

                // Birds start 200 to 450 px across and 550 to 600 px down ROOT_ANCHOR_PANE, then
                // fly 600 px to the right.
                double y = mellera.MelleRa.randomInt(550, 600);
                double x = mellera.MelleRa.randomInt(200, 450);

                bird.setLayoutX(x);
                bird.setLayoutY(y);
                bird.setFitWidth(WIDTH);
                bird.setFitHeight(HEIGHT);

                mellera.MelleRa.weatherScreen.ROOT_ANCHOR_PANE.getChildren().add(bird);
                bird.setImage(birdImage);

                // The viewport shows only the first 22 by 29 pixel cell of the sheet until
                // SpriteAnimation moves it.
                bird.setViewport(new Rectangle2D(0, 0, WIDTH, HEIGHT));

                double sizeAnim = mellera.MelleRa.randomInt(50, 100) / 100.0;

                bird.setScaleX(sizeAnim);
                bird.setScaleY(sizeAnim);

                // Arguments give 22 frames in 5 columns with no offset, each 22 by 29 pixels,
                // cycling in 500 ms.
                Animation animation = new SpriteAnimation(
                        bird,
                        Duration.millis(500),
                        COUNT, COLUMNS,
                        OFFSET_X, OFFSET_Y,
                        WIDTH, HEIGHT);
                // 4500 / 200 gives 22 cycles of the wing animation.
                animation.setCycleCount(move_duration / 200);

                // A random start of 0 to 300 ms keeps the birds from flapping in unison.
                animation.setDelay(Duration.millis(mellera.MelleRa.randomInt(0, 300)));

                animation.play();
                TranslateTransition move = new TranslateTransition(Duration.millis(move_duration), bird);

                move.setFromX(0);
                move.setToX(600);

                // Fades in over the first 2000 ms of the flight.
                FadeTransition fade = new FadeTransition(Duration.millis(fade_duration), bird);
                fade.setFromValue(0.0);
                fade.setToValue(1.0);

                // Has no start value and waits 4500 - 2000 = 2500 ms, so it fades the bird out
                // over the last 2000 ms of the flight.
                FadeTransition fade2 = new FadeTransition(Duration.millis(fade_duration), bird);
                fade2.setToValue(0.0);
                fade2.setDelay(Duration.millis(move_duration - fade_duration));

                ParallelTransition anim = new ParallelTransition();

                anim.getChildren().add(move);
                anim.getChildren().add(fade);
                anim.getChildren().add(fade2);
                // A linear interpolator keeps the birds moving at constant speed, without easing
                // at the start and end.
                anim.setInterpolator(Interpolator.LINEAR);

                anim.setCycleCount(1);
                // The 1500 ms delay plus 4500 ms of flight means each bird finishes about 6
                // seconds after startBirds returns.
                anim.setDelay(Duration.millis(1500));
                anim.playFromStart();

                anim.setOnFinished(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {
                        // Any bird finishing clears the flag, and each removes only its own node,
                        // so the root pane does not keep finished birds.
                        birdsActive = false;
                        mellera.MelleRa.weatherScreen.ROOT_ANCHOR_PANE.getChildren().remove(bird);
                    }
                });
            }
        }
    }
}
