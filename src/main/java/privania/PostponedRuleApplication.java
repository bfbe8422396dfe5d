package privania;

/**
 * This is a dummy subclass of <code>RuleApplication</code> that represents
 * a rule application that doesn't exist yet, because it is still being
 * parsed. It only holds the index of the referenced rule application.
 */
public class PostponedRuleApplication extends RuleApplication {

    /**
     * Index of the referenced rule in the proof's rule array. Proof.fixup replaces this
     * placeholder with that rule.
     */
    private int reference;

    public OpenMath getResult() {
        return null;
    }

    /**
     * Create a new <code>PostponedRuleApplication</code> with numeric
     * reference given in <code>s</code>.
     */
    public PostponedRuleApplication(String s) {
        // A non-numeric string throws NumberFormatException.
        reference = Integer.parseInt(s);
    }

    /**
     * Create a new <code>PostponedRuleApplication</code> with numeric
     * reference <code>i</code>.
     */
    public PostponedRuleApplication(int i) {
        reference = i;
    }

    public int getReference() {
        return reference;
    }
}
