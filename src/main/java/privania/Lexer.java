/*
 * Splits openmath text into tokens, one token per getTokens call, and returns null once the input
 * is used up. Leading whitespace is skipped, and then one of three kinds of lexeme is read: a run
 * of letters, digits and dots that starts with a letter or digit, a single parenthesis, or a run
 * of other symbols. Every token gets the IDENTIFIER type, and the lexer has only the single
 * INITIAL state. For example, "f.g(x)->y" gives "f.g", "(", "x", ")", "->" and "y".
 */
package privania;

import java.io.IOException;

import privania.parser.Token;

/** Lexer implementation for openmath.

<p>A simple lexer producing &quot;ident&quot; tokens and single tokens for
	'(' and ')'.</p>
*/
public class Lexer extends privania.parser.Lexer {

	public static final int IDENTIFIER	=  1;

	/**
	 * State is fixed at INITIAL, so setState ignores whatever it is given.
	 */
	public int getState () { return INITIAL; }
	public void setState (int state) { ; }
	public int type (String s) {
		if (s.equals("ident")) return IDENTIFIER;
		return -1;
	}
	public String type (int i) {
		switch (i) {
		case IDENTIFIER: return "ident";
		}
		return null;
	}

	public Token[] getTokens (int version) throws IOException {

		int i = reader.read();

		if (i<0) return null;

		StringBuffer buf = new StringBuffer();

		if (Character.isWhitespace((char) i)) {
			do {
				i = reader.read();
			} while (i>=0 && Character.isWhitespace((char) i));
		}

		if (i<0) return null;

		// A dot may continue a name but cannot start one, so ".5" gives the symbol run "." and
		// then "5".
		if (Character.isLetter((char) i) || (i>='0' && i<='9')) {
			do {
				buf.append((char) i);
				// Each character is marked before it is read, so reset() puts back the first
				// character that ends the run and the next call starts there.
				reader.mark(1);
				i = reader.read();
			} while (
				i>=0 && (
					i=='.' ||
					Character.isLetter((char) i) ||
					(i>='0' && i<='9')
				)
			);
			reader.reset();
		} else if (i=='(' || i==')') {
			buf.append((char) i);
		} else {
			// The symbol run stops at a letter, digit, whitespace or parenthesis, so "+1" gives
			// "+" and then "1".
			do {
				buf.append((char) i);
				reader.mark(1);
				i = reader.read();
			} while (
				i>=0 &&
				(
					!Character.isLetter((char) i)
				) && (
					i<'0' || i>'9'
				) && (
					!Character.isWhitespace((char) i)
				) && (
					i!='('
				) && (
					i!=')'
				)
			);
			reader.reset();
		}

		Token[] t = new Token[1];
		t[0] = new Token(IDENTIFIER);
		t[0].setLexeme(version, buf.toString());
		return t;

	}

}
