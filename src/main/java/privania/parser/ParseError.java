/*
 * Error raised during parsing that records the version, the lookahead leaf and the topmost tree
 * node above the given leaf. getErrorIndex uses these to turn the lookahead's position into a
 * character offset.
 */
package privania.parser;

public class ParseError
extends Error
{
	private VersionedLeaf lookahead;
	private int version;
	private VersionedNode tree;
	
	public ParseError( )
	{
		super();
	}
	
	public ParseError( String msg )
	{
		super( msg );
	}
	
	public ParseError( String msg, int version, VersionedLeaf tree, VersionedLeaf lookahead )
	{
		super( msg );
		this.lookahead = lookahead;
		this.version = version;
		if ( tree instanceof VersionedNode ) this.tree = (VersionedNode) tree;
		// Climb parents in this version, keeping the highest VersionedNode reached, so tree ends
		// up as the root.
		for ( VersionedLeaf nxt= tree; nxt instanceof VersionedLeaf; ) {
			Object parent = nxt.getParent(version);
			if ( parent instanceof VersionedLeaf ) {
				nxt = (VersionedLeaf) parent;
				if ( nxt instanceof VersionedNode ) this.tree = (VersionedNode) nxt;
			} else {
				break;
			}
		}
	}
	
	public VersionedLeaf getLookahead( )
	{
		return lookahead;
	}
	
	public int getErrorIndex( )
	{
		int offset = 0;
		VersionedLeaf nxt= (VersionedLeaf) tree.getFirstChild(version);
		// Pre-order walk that adds up token lexeme lengths before the lookahead. For example,
		// tokens ab and c followed by the lookahead give 3, and the result is -1 if the walk runs
		// out first.
		while ( lookahead != nxt ) {
			if ( nxt==null ) return -1;
			if ( nxt instanceof Token ) {
				offset += ((Token)nxt).getLexeme(version).length();
			}
			if ( nxt instanceof VersionedNode && ((VersionedNode)nxt).getChildCount(version)>0 ) {
				nxt= (VersionedLeaf) ((VersionedNode)nxt).getFirstChild(version);
			} else {
				nxt = (VersionedLeaf) nxt.nextSubtree(version);
			}
		}
		return offset;
	}

	public String getOffendingToken( )
	{
		if ( lookahead==null ) return null;
		return ((Token)lookahead).getLexeme(version);
	}	

}
