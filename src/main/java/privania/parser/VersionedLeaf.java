/*
 * Keeps one parent entry per logged version, so tree navigation always reads the parent as it was
 * in the requested version.
 */
package privania.parser;

public class VersionedLeaf
extends VersionedObject
{
	private Object[] parent;

	protected void initializeLog( )
	{
		parent = new Object[1];
	}

	/**
	 * A new log entry starts as a copy of the newest parent, so later versions inherit it until it
	 * is set.
	 */
	protected void appendLog( )
	{
		Object[] o = parent;
		parent = new Object[o.length+1];
		System.arraycopy( o, 0, parent, 0, o.length );
		parent[o.length] = o[o.length-1];
	}

	/**
	 * Flags a local change, then marks ancestors through childChanged; returns the log index the
	 * caller writes into.
	 */
	protected int markLocalChange( int version )
	{
		int i = setFlag( version, LOCALCHANGE_MASK );
		Object obj = getParent(version);
		if ( obj instanceof VersionedNode )
			((VersionedNode) obj).childChanged( version );
		return i;
	}

	public Object getParent( int version )
	{
		try {
			int idx = projectVersion( version );
			return parent[idx];
		}
		catch( NoDataPresentError e ) {
			return null;
		}
	}
	
	protected void setParent( int version, Object newParent )
	{
		int idx = markLocalChange( version );
		parent[idx] = newParent;
	}

	public int getPositionInNode( int version )
	{
		Object par = getParent( version );
		if ( par instanceof VersionedNode )
			return ((VersionedNode) par).getPositionInNode( version, this );

		throw new IllegalArgumentException( "parent is not a VersionedNode" );
	}
	
	public Object nextSubtree( int version )
	{
		Object par = getParent( version );
		if ( null==par ) {
			return null;
		}
		else if ( par instanceof VersionedNode ) {
			VersionedNode node = (VersionedNode) par;
			// A last child continues at its parent's next subtree, climbing until a parentless
			// root yields null.
			if ( node.getLastChild(version)==this )
				return node.nextSubtree(version);
			else
				return node.getChild( version, node.getPositionInNode( version, this ) + 1 );
		} else {
			throw new IllegalArgumentException( "parent is not a VersionedNode" );
		}
	}

}
