package privania.parser;

/**
 * Thrown when a rule that does not exist is referenced.
 */
public class NonexistentRuleError extends Error {
    /**
     * Extends Error, so callers need not declare or catch it.
     */
    public NonexistentRuleError() {
    }
    public NonexistentRuleError(String msg) {
        super(msg);
    }
}
