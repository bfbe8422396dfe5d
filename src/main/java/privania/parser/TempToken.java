/*
 * Mutable holder pairing a Token with an int lookahead and a count.
 */
package privania.parser;

class TempToken {

	public Token token;
	public int lookahead;
	public int count;
	
	public TempToken( )
	{
		super();
	}
	
	public TempToken( Token t, int l )
	{
		super();
		token = t;
		lookahead = l;
	}

}
