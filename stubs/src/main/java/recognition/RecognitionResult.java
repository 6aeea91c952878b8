package recognition;

import java.util.ArrayList;
import java.util.List;

public class RecognitionResult {

    private String response;
    private String confidence;
    private List<String> alternatives;

    public RecognitionResult() {
        alternatives = new ArrayList<String>(20);
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getConfidence() {
        return confidence;
    }

    public void setConfidence(String confidence) {
        this.confidence = confidence;
    }

    /**
     * This is the live list, so alternatives are added through it, and those additions show up in
     * later getAllCandidates calls.
     */
    public List<String> getAlternatives() {
        return alternatives;
    }

    /**
     * Returns the alternative results as well as the standard response in one
     * list. The standard response will be listed first.
     * 
     * @return list of speech guesses, first one is the standard response
     */
    public List<String> getAllCandidates() {
        // A copy, so inserting the response leaves alternatives unchanged. The response goes first
        // even when it is null.
        List<String> candidates = new ArrayList<String>(alternatives);
        candidates.add(0, response);
        return candidates;
    }

}
