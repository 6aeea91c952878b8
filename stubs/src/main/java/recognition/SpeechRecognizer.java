// Stand-in for a speech recogniser (none can be had here): what it "hears" are the lines of the
// text file named by the system property recognizer.input, one utterance a line. It follows the
// file like tail -f: each whole line added after the recogniser was made is heard once, at the
// next recognize().
package recognition;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class SpeechRecognizer {

    private final File input = new File(System.getProperty("recognizer.input", ""));
    private final RecognitionListener listener;
    private long position;

    public SpeechRecognizer(RecognitionListener listener) {
        this.listener = listener;
        position = input.length();
    }

    /**
     * Hands the listener one result for each line added since the last call.
     */
    public void recognize() throws IOException {
        if (!input.isFile()) {
            return;
        }
        byte[] added;
        try (RandomAccessFile file = new RandomAccessFile(input, "r")) {
            long length = file.length();
            // A file that got shorter was written anew.
            if (length < position) {
                position = 0;
            }
            added = new byte[(int) (length - position)];
            file.seek(position);
            file.readFully(added);
        }
        // A line still being written is left for the next call.
        int end = added.length;
        while (end > 0 && added[end - 1] != '\n') {
            end--;
        }
        position += end;
        for (String line : new String(added, 0, end, StandardCharsets.UTF_8).split("\r?\n")) {
            if (!line.isBlank()) {
                RecognitionResult result = new RecognitionResult();
                result.setResponse(line.trim());
                listener.onRecognitionResult(result);
            }
        }
    }
}
