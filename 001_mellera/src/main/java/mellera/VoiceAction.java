package mellera;

import java.util.Objects;

/**
 * One voice-command rule: when the spoken text matches the pattern (by match type), the action
 * type runs with the parameter. The *Prop getters are the texts of the action editor's table
 * columns.
 */
public class VoiceAction {

    /** Match type names, indexed by the match type code. */
    static final String[] MATCH_TYPES = {"REG_EX", "CONTAINS", "EXACT_MATCH"};
    /** Share policy names, indexed by the share policy code minus 3. */
    static final String[] SHARE_POLICIES = {"PUBLIC", "PRIVATE", "PROTECTED"};

    private String pattern = "";
    private String parameter = "";
    private int actionType;
    private int matchType;
    private int sharePolicy;
    private int status;
    // The row id of a rule that is stored in the feedback database, else 0.
    int id;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getSharePolicy() {
        return sharePolicy;
    }

    public void setSharePolicy(int sharePolicy) {
        this.sharePolicy = sharePolicy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPatternProp() {
        return pattern;
    }

    public String getParameterProp() {
        return parameter;
    }

    public String getMatchTypeProp() {
        return name(MATCH_TYPES, 0, matchType);
    }

    public String getSharingProp() {
        return name(SHARE_POLICIES, 3, sharePolicy);
    }

    public String getStatusProp() {
        return String.valueOf(status);
    }

    // The action names live in the editor's combo list, so the table shows the action type code.
    public String getActionProp() {
        return String.valueOf(actionType);
    }

    // names[0] belongs to code first. A code outside the names (such as the one an empty combo
    // selection stores) is shown as a number.
    private static String name(String[] names, int first, int code) {
        int index = code - first;
        return index >= 0 && index < names.length ? names[index] : String.valueOf(code);
    }

    /**
     * Two rules are the same rule when they react to the same pattern with the same action, so
     * MelleRa.addVoiceAction replaces a rule instead of listing it twice.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VoiceAction)) {
            return false;
        }
        VoiceAction other = (VoiceAction) obj;
        return Objects.equals(pattern, other.pattern) && actionType == other.actionType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(pattern, actionType);
    }
}
