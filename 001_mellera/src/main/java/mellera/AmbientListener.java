package mellera;

import java.util.regex.Pattern;

import recognition.RecognitionListener;
import recognition.RecognitionResult;

/**
 * The ambient listening thread: it runs while MelleRa.settings.listening is on and answers each
 * recognised utterance with the first voice-command rule of MelleRa.savedLocations it matches.
 */
public class AmbientListener implements Runnable, RecognitionListener {

    public AmbientListener() {
    }

    @Override
    public void run() {
        // TODO: microphone capture and speech recognition come with the voice-command issue; they
        // hand their results to onRecognitionResult.
        while (MelleRa.settings.listening) {
            MainScreenController.pause(200);
        }
    }

    @Override
    public void onRecognitionResult(RecognitionResult result) {
        for (String utterance : result.getAllCandidates()) {
            VoiceAction action = findAction(utterance);
            if (action != null) {
                perform(action, utterance);
                return;
            }
        }
    }

    /**
     * @return the first rule the utterance matches, or null
     */
    static VoiceAction findAction(String utterance) {
        // The recogniser's response is listed first even when it is null.
        if (utterance == null) {
            return null;
        }
        for (VoiceAction action : MelleRa.savedLocations) {
            if (matches(action, utterance)) {
                return action;
            }
        }
        return null;
    }

    // Match type 0 searches the pattern as a regular expression, 1 looks for it as text and 2
    // needs the whole utterance; case is ignored in all three.
    static boolean matches(VoiceAction action, String utterance) {
        switch (action.getMatchType()) {
            case 0:
                return Pattern.compile(action.getPattern(), Pattern.CASE_INSENSITIVE).matcher(utterance).find();
            case 1:
                return utterance.toLowerCase().contains(action.getPattern().toLowerCase());
            case 2:
                return utterance.equalsIgnoreCase(action.getPattern());
            default:
                return false;
        }
    }

    /**
     * Runs the rule's action for the utterance.
     */
    void perform(VoiceAction action, String utterance) {
        // TODO: the actions (the action editor's list, by action type) come with the voice-command
        // issue.
    }
}
