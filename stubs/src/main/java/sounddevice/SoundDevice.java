// Stand-in for the sound device (this machine has no sound card): a mixer with speaker lines
// (Speaker) and microphone lines (Microphone) for 8 and 16 bit PCM, mono or stereo, signed or
// unsigned, either byte order, any sample rate.
package sounddevice;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

class SoundDevice implements Mixer {

    static final Mixer.Info INFO = new Mixer.Info("Sound device stand-in", "sounddevice",
        "Speakers write to the WAV file of sounddevice.out, the microphone records silence", "1.0") {};

    private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100, 16, 2, true, false);
    private static final DataLine.Info SPEAKER = new DataLine.Info(SourceDataLine.class, formats(),
        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
    private static final DataLine.Info MICROPHONE = new DataLine.Info(TargetDataLine.class, formats(),
        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    private volatile boolean open;

    private static AudioFormat[] formats() {
        List<AudioFormat> formats = new ArrayList<>();
        for (AudioFormat.Encoding encoding : new AudioFormat.Encoding[] {
                AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_UNSIGNED}) {
            for (int bits = 8; bits <= 16; bits += 8) {
                for (int channels = 1; channels <= 2; channels++) {
                    for (boolean bigEndian : new boolean[] {false, true}) {
                        formats.add(new AudioFormat(encoding, AudioSystem.NOT_SPECIFIED, bits, channels,
                            bits / 8 * channels, AudioSystem.NOT_SPECIFIED, bigEndian));
                    }
                }
            }
        }
        return formats.toArray(new AudioFormat[0]);
    }

    @Override
    public Mixer.Info getMixerInfo() {
        return INFO;
    }

    @Override
    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] {SPEAKER};
    }

    @Override
    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[] {MICROPHONE};
    }

    @Override
    public Line.Info[] getSourceLineInfo(Line.Info info) {
        return info.matches(SPEAKER) ? getSourceLineInfo() : new Line.Info[0];
    }

    @Override
    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return info.matches(MICROPHONE) ? getTargetLineInfo() : new Line.Info[0];
    }

    @Override
    public boolean isLineSupported(Line.Info info) {
        return info.matches(SPEAKER) || info.matches(MICROPHONE);
    }

    /** A new line; the format asked for (when complete) is the one open() without arguments uses. */
    @Override
    public Line getLine(Line.Info info) {
        AudioFormat format = DEFAULT_FORMAT;
        if (info instanceof DataLine.Info && ((DataLine.Info) info).getFormats().length > 0) {
            AudioFormat asked = ((DataLine.Info) info).getFormats()[0];
            if (asked.getSampleRate() > 0 && asked.getFrameSize() > 0) {
                format = asked;
            }
        }
        if (info.matches(SPEAKER)) {
            return new Speaker(SPEAKER, format);
        }
        if (info.matches(MICROPHONE)) {
            return new Microphone(MICROPHONE, format);
        }
        throw new IllegalArgumentException("Line not supported: " + info);
    }

    /** Any number of lines: sounds may overlap. */
    @Override
    public int getMaxLines(Line.Info info) {
        return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    /**
     * Lines handed out by getLine are not tracked, so this method and getTargetLines report no
     * lines even while some are open. The Java Sound Mixer instead lists the lines currently open
     * on it.
     */
    @Override
    public Line[] getSourceLines() {
        return new Line[0];
    }

    @Override
    public Line[] getTargetLines() {
        return new Line[0];
    }

    @Override
    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("Synchronization not supported");
    }

    @Override
    public void unsynchronize(Line[] lines) {
    }

    @Override
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    @Override
    public Line.Info getLineInfo() {
        return new Line.Info(Mixer.class);
    }

    @Override
    public void open() {
        open = true;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public boolean isOpen() {
        return open;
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

    /** The mixer itself sends no events. */
    @Override
    public void addLineListener(LineListener listener) {
    }

    @Override
    public void removeLineListener(LineListener listener) {
    }
}
