// Stand-in for the speakers (this machine has no sound card): a SourceDataLine that appends what
// is written to it to the WAV file named by the system property "sounddevice.out" (without the
// property the sound is dropped). The first sound of a run, or a sound in another format than the
// file's, starts the file anew; later sounds in the same format are appended. The header's sizes
// are rewritten on each write, so the file is always a valid WAV. Writes return at once.
package sounddevice;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

class Speaker extends DeviceLine implements SourceDataLine {

    static final String OUT_PROPERTY = "sounddevice.out";
    private static final int HEADER_SIZE = 44;

    private static String wavPath;
    private static AudioFormat wavFormat;

    Speaker(DataLine.Info info, AudioFormat format) {
        super(info, format);
    }

    @Override
    public int write(byte[] b, int off, int len) {
        if (len % format.getFrameSize() != 0) {
            throw new IllegalArgumentException("Not a whole number of frames: " + len);
        }
        if (!open) {
            return 0;
        }
        try {
            record(format, b, off, len);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        bytes += len;
        return len;
    }

    @Override
    public int available() {
        return open ? bufferSize : 0;
    }

    private static synchronized void record(AudioFormat format, byte[] b, int off, int len) throws IOException {
        String path = System.getProperty(OUT_PROPERTY);
        if (path == null) {
            return;
        }
        try (RandomAccessFile wav = new RandomAccessFile(path, "rw")) {
            if (!path.equals(wavPath) || !format.matches(wavFormat) || wav.length() < HEADER_SIZE) {
                wavPath = path;
                wavFormat = format;
                wav.setLength(0);
                wav.write(header(format));
            }
            wav.seek(wav.length());
            wav.write(toWav(format, b, off, len));
            int size = (int) wav.length();
            wav.seek(4);
            wav.writeInt(Integer.reverseBytes(size - 8));
            wav.seek(HEADER_SIZE - 4);
            wav.writeInt(Integer.reverseBytes(size - HEADER_SIZE));
        }
    }

    private static byte[] header(AudioFormat format) {
        int frameSize = format.getFrameSize();
        int rate = Math.round(format.getSampleRate());
        return ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(HEADER_SIZE - 8)
            .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
            .putShort((short) 1).putShort((short) format.getChannels()).putInt(rate).putInt(rate * frameSize)
            .putShort((short) frameSize).putShort((short) format.getSampleSizeInBits())
            .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(0)
            .array();
    }

    /** WAV keeps 8 bit samples unsigned and 16 bit samples signed little-endian. */
    private static byte[] toWav(AudioFormat format, byte[] b, int off, int len) {
        byte[] data = Arrays.copyOfRange(b, off, off + len);
        int sampleSize = format.getSampleSizeInBits() / 8;
        boolean signed = AudioFormat.Encoding.PCM_SIGNED.equals(format.getEncoding());
        for (int i = 0; i < len; i += sampleSize) {
            if (sampleSize == 2 && format.isBigEndian()) {
                byte high = data[i];
                data[i] = data[i + 1];
                data[i + 1] = high;
            }
            if (signed == (sampleSize == 1)) {
                data[i + sampleSize - 1] ^= (byte) 0x80;
            }
        }
        return data;
    }
}
