// Stand-in for the microphone (this machine has no sound card): a TargetDataLine that records
// silence in real time at its format's rate. A read waits until the sound it asks for "has been
// recorded"; what a full buffer cannot hold is dropped, as a sound card drops what is not read.
package sounddevice;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

class Microphone extends DeviceLine implements TargetDataLine {

    private long openedAt;

    Microphone(DataLine.Info info, AudioFormat format) {
        super(info, format);
    }

    @Override
    public void open(AudioFormat format, int bufferSize) {
        super.open(format, bufferSize);
        openedAt = System.nanoTime();
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (len % format.getFrameSize() != 0) {
            throw new IllegalArgumentException("Not a whole number of frames: " + len);
        }
        if (!open) {
            return 0;
        }
        openedAt = Math.max(openedAt, System.nanoTime() - nanos(bytes + bufferSize));
        long wait = openedAt + nanos(bytes + len) - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            }
        }
        Arrays.fill(b, off, off + len, (byte) 0);
        if (AudioFormat.Encoding.PCM_UNSIGNED.equals(format.getEncoding())) {
            int sampleSize = format.getSampleSizeInBits() / 8;
            for (int i = off + (format.isBigEndian() ? 0 : sampleSize - 1); i < off + len; i += sampleSize) {
                b[i] = (byte) 0x80;
            }
        }
        bytes += len;
        return len;
    }

    @Override
    public int available() {
        if (!open) {
            return 0;
        }
        long recorded = (long) ((System.nanoTime() - openedAt) / 1e9 * format.getFrameRate()) * format.getFrameSize();
        return (int) Math.max(0, Math.min(bufferSize, recorded - bytes));
    }

    private long nanos(long byteCount) {
        return (long) (byteCount * 1e9 / (format.getFrameRate() * format.getFrameSize()));
    }
}
