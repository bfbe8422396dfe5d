package privania.parser;

public class Token
extends VersionedLeaf
{
	private int type;
	private int[] datalog;
	/**
	 * Each log slot takes DATASIZE consecutive ints in datalog: state, lookahead and lookback at
	 * offsets 0, 1 and 2, so slot 2 starts at index 6.
	 */
	private int DATASIZE = 3;
	private String[] lexemes;
	
	public Token( int type )
	{
		this.type = type;
	}
	
	public Token( String text )
	{
		setLexeme( 0, text );
	}
	
	public int getType( )
	{
		return type;
	}
	
	protected void initializeLog( )
	{
		super.initializeLog();
		datalog = new int[1*DATASIZE];
		lexemes = new String[1];
	}
	
	/**
	 * The new slot starts as a copy of the previous slot's state, lookahead, lookback and lexeme,
	 * so values carry forward until set again.
	 */
	protected void appendLog( )
	{
		super.appendLog();
		int[] o = datalog;
		datalog = new int[datalog.length+DATASIZE];
		System.arraycopy( o, 0, datalog, 0, o.length );
		for ( int i=DATASIZE-1; i>=0; i-- )
			datalog[o.length+i] = o[o.length-DATASIZE+i];
		
		String[] l = lexemes;
		lexemes = new String[l.length+1];
		System.arraycopy( l, 0, lexemes, 0, l.length );
		lexemes[l.length] = l[l.length-1];
	}
	
	public void setLexeme( int version, String lex )
	{
		// markLocalChange returns the log slot to write and also flags the parent chain as having
		// a changed child.
		int idx = markLocalChange(version);
		lexemes[idx] = lex;
	}
	
	public String getLexeme( int version )
	{
		return lexemes[projectVersion(version)];
	}
	
	public void setState( int version, int state )
	{
		int idx = markLocalChange(version);
		datalog[DATASIZE*idx] = state;
	}
	
	public int getState( int version )
	{
		return datalog[DATASIZE*projectVersion(version)];
	}
	
	public void setLookahead( int version, int look )
	{
		int idx = markLocalChange(version);
		datalog[DATASIZE*idx+1] = look;
	}
	
	public int getLookahead( int version )
	{
		return datalog[DATASIZE*projectVersion(version)+1];
	}
	
	public void setLookback( int version, int look )
	{
		int idx = markLocalChange(version);
		datalog[DATASIZE*idx+2] = look;
	}
	
	public int getLookback( int version )
	{
		return datalog[DATASIZE*projectVersion(version)+2];
	}

	/**
	 * Descends through first children until a Token appears; anything else on the way, including a
	 * null child, raises an Error.
	 */
	public static Token firstToken( VersionedObject root, int version )
	{
		VersionedObject obj = root;
		while ( !(obj instanceof Token) ) {
			if ( !(obj instanceof VersionedNode) )
				throw new Error( "unexpected object in tree "+obj );
			obj = (VersionedObject) ((VersionedNode) obj).getChild( version, 0 );
		}
		return (Token) obj;
	}

	/**
	 * Climbs until an ancestor has a later sibling, then returns the first Token of that sibling.
	 * Returns null for the last Token in the tree.
	 */
	public Token nextToken( int version )
	{
		VersionedLeaf obj = this;
		while ( true ) {
			Object p = obj.getParent( version );
			if ( null==p )
				return null;
			else if ( !(p instanceof VersionedNode) )
				throw new IllegalArgumentException( "parent is not a VersionedNode" );
			VersionedNode parent = (VersionedNode) p;
			int cnt = parent.getChildCount( version );
			int pos = parent.getPositionInNode( version, obj ) + 1;
			if ( pos < cnt ) {
				return firstToken( (VersionedObject) parent.getChild( version, pos ), version );
			} else {
				obj = parent;
			}
		}
	}

	public static Token lastToken( VersionedObject root, int version )
	{
		VersionedObject obj = root;
		while ( !(obj instanceof Token) ) {
			if ( !(obj instanceof VersionedNode) )
				throw new Error( "unexpected object in tree "+obj );
			VersionedNode node = (VersionedNode) obj;
			obj = (VersionedObject) node.getChild( version, node.getChildCount(version)-1 );
		}
		return (Token) obj;
	}

	public Token previousToken( int version )
	{
		VersionedLeaf obj = this;
		while ( true ) {
			Object p = obj.getParent( version );
			if ( null==p )
				return null;
			else if ( !(p instanceof VersionedNode) )
				throw new IllegalArgumentException( "parent is not a VersionedNode" );
			VersionedNode parent = (VersionedNode) p;
			int pos = parent.getPositionInNode( version, obj ) - 1;
			if ( pos >= 0 ) {
				return lastToken( (VersionedObject) parent.getChild( version, pos ), version );
			} else {
				obj = parent;
			}
		}
	}

	/**
	 * Computes the difference in length between two chunks of text. The chunks of text
	 * must be delimited by two <code>Token</code>s, and two offsets in characters (for each Token),
	 * which identify the exact location where the text begins and the exact location where
	 * the text ends. Recall that <code>Token</code>s contain their lexemes, which may be
	 * multi-character strings.
	 * 
	 * The method expects that both arguments <code>tok1</code> and <code>tok2</code> exist and
	 * their respective offsets <code>offset1</code> and <code>offset2</code>, respectively,
	 * are within their lengths. The length difference is computed assuming that
	 * <code>tok1</code> comes before <code>tok2</code>.
	 * 
	 * @return the length difference in number of character positions.
	 **/
	public static int deltaInChars( Token tok1, int offset1, Token tok2, int offset2, int version )
	{
		int ret = 0;
		// A null tok1 is accepted only with offset 0, and only against a null tok2 with offset 0
		// or the end of the last Token; both give 0.
		if ( null == tok1 ) {
			if ( 0 != offset1 )
				throw new Error( "tok1==null and offset1=="+offset1 );
			if ( null == tok2 ) {
				if ( 0 != offset2 )
					throw new Error( "tok2==null and offset2=="+offset2 );
				else
					return 0;
			} else if ( null==tok2.nextToken(version) && offset2==tok2.getLexeme(version).length() ) {
				return 0;
			} else {
				throw new Error( "tok2 is to the left of tok1" );
			}
		}
		
		// It is guaranteed now that tok1 points to an existing Token.
		// Proceed by counting all "tokens" in between until we reach tok2. Of course,
		// the easiest case is when tok1 and tok2 are the same Token.
		
		for ( Token tok=tok1; tok!=tok2; tok=tok.nextToken(version) ) {
			ret += tok.getLexeme(version).length() - offset1;	// in first iteration offset1 is meaningful,
			offset1= 0;											// in all other iterations we count from the beginning.
		}
		ret += offset2 - offset1;
		
		return ret;
	}

	public String toString( )
	{
		String lvl = "";
		// Before the log exists, the token prints as "Token []".
		if (datalog != null)
			lvl = "v"+firstVersion()+ " '"+getLexeme(firstVersion())+ "' ... v"+lastVersion() + " '"+getLexeme(lastVersion())+"'";
		return "Token [" + lvl + "]";
	}

}
