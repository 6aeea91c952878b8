/*
 * Plays an MP3 with the JLayer AdvancedPlayer on a new thread, so callers such as hover handlers
 * are not blocked. load only records the source and whether it is a local path. play then opens
 * the stream, builds a player on the system audio device and starts a thread whose run blocks
 * until playback ends. Each play call replaces the player field with a new one.
 */
package mellera;

import java.io.IOException;
import java.net.URL;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.FactoryRegistry;
import javazoom.jl.player.advanced.AdvancedPlayer;
import javazoom.jl.player.advanced.PlaybackEvent;
import javazoom.jl.player.advanced.PlaybackListener;

//use for playing sounds
class SoundPlayer extends PlaybackListener implements Runnable {

    private String source;
    private AdvancedPlayer player;
    private Thread playerThread;
    private boolean local = false;
    
    public boolean isLocal() {
        return local;
    }
    
    public String getSource(){
        return source;
    }
    
    public  void load(String filePath, boolean local) {
        this.source = filePath;
        this.local = local;
    }

    public void play() {
        try {
            String urlAsString;
            //local resources are opened as files, anything else as a URL
            if(!local){
                urlAsString = source;
            }else{
                // Local paths become file URLs with forward slashes: "resource\audio\tick.mp3"
                // turns into "file:resource/audio/tick.mp3", resolved against the working
                // directory.
                urlAsString = "file:" + source.replace('\\', '/');
            }
            
            // If the stream or the audio device cannot be opened, the error is printed and no
            // thread starts.
            player = new AdvancedPlayer(new URL(urlAsString).openStream(),
                FactoryRegistry.systemRegistry().createAudioDevice());
            player.setPlayBackListener(this);

            playerThread = new Thread(this, "AudioPlayerThread");
            playerThread.start();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JavaLayerException ex) {
            ex.printStackTrace();
        }
    }
    
    public void playbackStarted(PlaybackEvent playbackEvent) {
    }
    
    public void playbackFinished(PlaybackEvent playbackEvent) {
    }
    
    @Override
    public void run() {
        try {
            // Blocks this thread until the whole file has played.
            player.play();
        } catch (JavaLayerException ex) {
            System.err.println("Could not play the sound!");
        }
    }
}
