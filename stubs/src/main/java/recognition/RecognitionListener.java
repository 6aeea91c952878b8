package recognition;

/**
 * Listener for speech recognition results.
 */
public interface RecognitionListener {

    /**
     * Called every time the speech recognizer generates a result. The result
     * holds the recognized response, its confidence and the alternatives.
     * 
     * @see RecognitionResult
     * 
     * @param result the recognized response along with its alternatives
     */
    void onRecognitionResult(RecognitionResult result);

}
