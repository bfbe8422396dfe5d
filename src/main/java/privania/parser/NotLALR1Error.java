package privania.parser;

/**
 * This is thrown when the given grammar is not an LALR(1) grammar,
 * and an LALR(1) parser cannot parse the language properly.
 *
 * @see LALR1Parser#LALR1Parser
 */
public class NotLALR1Error extends Error {
    /**
     * Unchecked, so the LALR1Parser constructor throws it without a throws clause.
     */
    public NotLALR1Error() {
    }
    public NotLALR1Error(String msg) {
        super(msg);
    }
}
