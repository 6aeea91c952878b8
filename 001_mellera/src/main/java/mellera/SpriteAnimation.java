package mellera;

import javafx.animation.Interpolator;
import javafx.animation.Transition;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

/**
 * Plays a sprite sheet in an ImageView: over one cycle the viewport steps through count frames of
 * width by height, laid out in rows of columns frames starting at (offsetX, offsetY).
 */
public class SpriteAnimation extends Transition {

    private final ImageView imageView;
    private final int count;
    private final int columns;
    private final int offsetX;
    private final int offsetY;
    private final int width;
    private final int height;

    public SpriteAnimation(ImageView imageView, Duration duration, int count, int columns,
            int offsetX, int offsetY, int width, int height) {
        this.imageView = imageView;
        this.count = count;
        this.columns = columns;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        setCycleDuration(duration);
        setInterpolator(Interpolator.LINEAR);
    }

    @Override
    protected void interpolate(double k) {
        // k runs from 0 to 1; at 1 the last frame stays shown.
        int index = Math.min((int) Math.floor(k * count), count - 1);
        double x = (index % columns) * width + offsetX;
        double y = (index / columns) * height + offsetY;
        imageView.setViewport(new Rectangle2D(x, y, width, height));
    }
}
