// Stand-in for the sound device (this machine has no sound card): hands Java Sound the one mixer
// of SoundDevice, whose speakers write what is played to the WAV file named by the system
// property "sounddevice.out" and whose microphone records silence.
package sounddevice;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SoundDeviceProvider extends MixerProvider {

    private static final SoundDevice DEVICE = new SoundDevice();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {SoundDevice.INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info == SoundDevice.INFO) {
            return DEVICE;
        }
        throw new IllegalArgumentException("Mixer not supported: " + info);
    }
}
