// Stand-in for a line of the sound device (this machine has no sound card): what the speaker and
// microphone lines share. The position counts the bytes written or read since open; listeners hear
// OPEN, START, STOP and CLOSE on their own thread, as from a real device.
package sounddevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

abstract class DeviceLine implements DataLine {

    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Sound device events");
        thread.setDaemon(true);
        return thread;
    });

    private final DataLine.Info info;
    private final List<LineListener> listeners = new CopyOnWriteArrayList<>();
    protected AudioFormat format;
    protected int bufferSize;
    protected volatile boolean open;
    private volatile boolean running;
    protected long bytes;

    DeviceLine(DataLine.Info info, AudioFormat format) {
        this.info = info;
        this.format = format;
    }

    /** A buffer size not given means one second of sound. */
    public void open(AudioFormat format, int bufferSize) {
        if (!info.isFormatSupported(format)) {
            throw new IllegalArgumentException("Format not supported: " + format);
        }
        if (open) {
            return;
        }
        int frameSize = format.getFrameSize();
        this.format = format;
        this.bufferSize = bufferSize > 0 ? Math.max(frameSize, bufferSize - bufferSize % frameSize)
            : (int) format.getFrameRate() * frameSize;
        bytes = 0;
        open = true;
        fire(LineEvent.Type.OPEN);
    }

    public void open(AudioFormat format) {
        open(format, AudioSystem.NOT_SPECIFIED);
    }

    @Override
    public void open() {
        open(format);
    }

    @Override
    public void close() {
        if (open) {
            stop();
            open = false;
            fire(LineEvent.Type.CLOSE);
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void start() {
        // Running, active and the START event all begin at start() itself, even before any data is
        // written. In the Java Sound API, a line begins running and sends START only once data is
        // first presented after start(), and isActive stays false while no data flows.
        if (open && !running) {
            running = true;
            fire(LineEvent.Type.START);
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            fire(LineEvent.Type.STOP);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isActive() {
        return running;
    }

    /** Nothing is held back: what was written is already in the file, what is read is made on demand. */
    @Override
    public void drain() {
    }

    @Override
    public void flush() {
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    @Override
    public int getBufferSize() {
        return bufferSize;
    }

    @Override
    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    @Override
    public long getLongFramePosition() {
        return bytes / format.getFrameSize();
    }

    @Override
    public long getMicrosecondPosition() {
        return (long) (getLongFramePosition() * 1000000.0 / format.getFrameRate());
    }

    @Override
    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public Line.Info getLineInfo() {
        return info;
    }

    @Override
    public Control[] getControls() {
        return new Control[0];
    }

    @Override
    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    @Override
    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("Unsupported control type: " + control);
    }

    @Override
    public void addLineListener(LineListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeLineListener(LineListener listener) {
        listeners.remove(listener);
    }

    private void fire(LineEvent.Type type) {
        LineEvent event = new LineEvent(this, type, getLongFramePosition());
        EVENTS.execute(() -> listeners.forEach(listener -> listener.update(event)));
    }
}
