/*
 * Splits the input into one token per call, choosing number, identifier, whitespace or symbol run
 * by the first character. Each branch calls mark(1) before reading ahead, then reset() pushes back
 * the character that ended the run, so the next call starts on it. getState always returns INITIAL
 * and setState ignores its argument, so no mode is kept between calls. The two type methods map
 * the four names to their codes, giving -1 or null for anything else.
 */
package privania.parser;

import java.io.IOException;

/**
 * This class represents a lexer for HOL logic
 */
public class HolLexer extends Lexer {
    public final static int IDENTIFIER = 1;
    public final static int NUMBER = 2;
    public final static int WS = 3;
    public final static int SYMBOLID = 4;

    public int getState() {
	return INITIAL;
    }

    public void setState(int state) {
    }

    public int type(String name) {
	if (name.equals("IDENTIFIER"))
	    return IDENTIFIER;
	if (name.equals("NUMBER"))
	    return NUMBER;
	if (name.equals("WS"))
	    return WS;
	if (name.equals("SYMBOLID"))
	    return SYMBOLID;
	return -1;
    }

    public String type(int num) {
	switch (num) {
	case IDENTIFIER:
	    return "IDENTIFIER";
	case NUMBER:
	    return "NUMBER";
	case WS:
	    return "WS";
	case SYMBOLID:
	    return "SYMBOLID";
	default:
	    return null;
	}
    }

    /**
     * Return the (Token) nodes for the next token in the input stream. If EOF
     * is reached, return <code>null</code>.
     */
    public Token[] getTokens(int version) throws IOException {
	int c = reader.read();
	int type;
	if (c < 0) {
	    return null;
	}
	StringBuffer accum = new StringBuffer();
	accum.append((char) c);
	// At most one dot is taken: "3.14.5" yields NUMBER "3.14", and the second dot starts the next
	// token.
	if ((c >= '0') && (c <= '9')) {
	    /* NUMBER */
	    boolean dotSeen = false;
	    while (true) {
		reader.mark(1);
		c = reader.read();
		if (c < 0)
		    break;
		if ((c < '0' || c > '9') && (c != '.'))
		    break;
		if (c == '.' && dotSeen)
		    break;
		if (c == '.')
		    dotSeen = true;
		accum.append((char) c);
	    }
	    type = NUMBER;
	    // At end of input, reset returns to the last mark, so the next call reads EOF and returns
	    // null.
	    reader.reset();
	} else if (Character.isLetter((char) c) || (c == '$')) {
	    /* IDENTIFIER */
	    while (true) {
		reader.mark(1);
		c = reader.read();
		if (c < 0)
		    break;
		// '$' may start an identifier but not continue one: "$a$b" yields IDENTIFIER "$a", then
		// IDENTIFIER "$b".
		if (!Character.isLetter((char) c) && ((c < '0') || (c > '9'))) {
		    break;
		}
		accum.append((char) c);
	    }
	    type = IDENTIFIER;
	    reader.reset();
	} else if (Character.isWhitespace((char) c)) {
	    /* WS */
	    while (true) {
		reader.mark(1);
		c = reader.read();
		if (c < 0)
		    break;
		if (Character.isWhitespace((char) c)) {
		    accum.append((char) c);
		    continue;
		}
		break;
	    }
	    type = WS;
	    reader.reset();
	} else {
	    /* SYMBOLID */
	    while (true) {
		reader.mark(1);
		c = reader.read();
		if (c < 0)
		    break;
		// Any other character, '$' included, extends the run: "->x" yields SYMBOLID "->", then
		// IDENTIFIER "x".
		if (((c >= '0') && (c <= '9'))
			|| Character.isLetter((char) c)
			|| Character.isWhitespace((char) c))
		    break;
		accum.append((char) c);
	    }
	    type = SYMBOLID;
	    reader.reset();
	}
	Token[] ret = new Token[1];
	ret[0] = new Token(type);
	ret[0].setLexeme(version, accum.toString());
	return ret;
    }
}
