package privania.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * Base class for lexers whose state can be saved
 * and restored.
 */
public abstract class Lexer {

    /**
     * Protected so subclasses read it directly; setReader replaces it.
     */
    protected Reader reader;

    /**
     * <b>Return value:</b> getState() returns this
     * value if a deadend was reached;
     * this state is not startable.
     *
     * @see #isStartableState
     */
    public final static int UNSTARTABLE = -1;

    /**
     * This is the initial state of a token.
     */
    public final static int INITIAL = 0;

    /**
     * Save the current state.
     *
     * @return the current state
     */
    abstract public int getState();

    /**
     * Restore a state.
     *
     * @param newstate the new state to restore; the value of
     *                 this argument can be determined by calling
     *                 getState.
     */
    abstract public void setState(int newstate);

    /**
     * Test whether a given state is startable.  When a state
     * was retrieved via getState, the returned value can be tested
     * by this method.  The default implementation returns
     * true for every state except UNSTARTABLE.
     *
     * @param state the state to check
     */
    public boolean isStartableState(int state) {
        // Subclasses may narrow this. Values from getState can be checked here before setState.
        return state != UNSTARTABLE;
    }

    /**
     * Determine the type of a terminal by its regular expression.
     * The default implementation returns UNSTARTABLE.
     */
    public int type(String rule) {
        // UNSTARTABLE here means no type is known for the rule.
        return UNSTARTABLE;
    }

    /**
     * Get the rule of a certain lexer rule enumeration.
     *
     * @param type the type to retreive the rule for
     *
     * @return the rule responsible for this type, null if the type is not found
     */
    public String type(int type) {
        // Without an override every type maps to null; parse uses this name to look a token up by
        // type.
        return null;
    }

    /**
     * Find out what tokens the lexer can produce in
     * its current state.
     *
     * @param version the version the lexemes of the tokens are set in.
     *
     * @return an array of all tokens possible at this time.
     */
    public abstract Token[] getTokens(int version) throws IOException;

    /**
     * Overrides the reader which this lexer reads from.
     */
    public void setReader(Reader reader) {
        // Only the field changes here; the state from getState is untouched.
        this.reader = reader;
    }

    /**
     * Gets the current reader, as per latest call to setReader.
     */
    public Reader getReader() {
        return reader;
    }
}
