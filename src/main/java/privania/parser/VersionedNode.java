package privania.parser;

/**
 * Represents nodes in the parsing tree. Each node can optionally hold a "reduction rule".
 * Each node has a list of children, each of which is a <code>VersionedObject</code>.
 *
 */
public class VersionedNode extends VersionedLeaf {

	// Children
	private Object[][] children;
	/**
	 * One rule per log slot, in step with children, which also holds one array per slot.
	 */
	private ReductionRule[] rules;
	
    /**
     * Values for the local argument of hasChanges.
     */
    public static final boolean LOCAL = true;
    public static final boolean NESTED = false;
    
	/**
	 * Bit 2 marks changes below this node and must not overlap LOCALCHANGE_MASK, or hasChanges
	 * could not tell local changes from nested ones.
	 */
	private static int CHILDCHANGE_MASK = 1 << 2;


    protected void initializeLog( )
    {
		super.initializeLog();
		// Create first entry in "children"
		children = new Object[1][];
		rules = new ReductionRule[1];
	}

    protected void appendLog( )
    {
    	super.appendLog();
    	Object[][] o1 = children;
		children = new Object[o1.length+1][];
		System.arraycopy( o1, 0, children, 0, o1.length );
		// Deep copy the last array in "children"; a slot without children yet stays without
		Object[] o2 = o1[o1.length-1]; 
		// Each slot owns its own children array, so setChild on the new slot never alters older
		// versions; the child objects themselves stay shared.
		if ( null!=o2 ) {
			Object[] n2 = new Object[o2.length];
			System.arraycopy( o2, 0, n2, 0, o2.length );
			children[o1.length] = n2;
		}
		
		ReductionRule[] o3 = rules;
		rules = new ReductionRule[o3.length+1];
		System.arraycopy( o3, 0, rules, 0, o3.length );
		// The rule carries forward from the previous slot.
		rules[o3.length] = rules[o3.length-1];
	}


    /* ---- Node interface ---- */
    
    protected void childChanged( int version )
    {
		// Through the recursion, the flag reaches every ancestor up to the root for this version.
		setFlag( version, CHILDCHANGE_MASK );
		
		Object obj = getParent(version);
		if ( !(obj instanceof VersionedNode) ) return;
		((VersionedNode)obj).childChanged(version);
	}


    /**
         * This is a wrapper to the {@link #getChild(int, int)} method which
         * automatically selects the first child in a node.
     *
         * @return the object which is in the first position into the node.
     */
    public Object getFirstChild( int version )
    {
    	return getChild( version, 0 );
    }

    /**
         * This is a wrapper to the {@link #getChild(int, int)} method which
         * automatically selects the last child in a node.
     *
         * @return the object which is in the last position into the node.
     */
    public Object getLastChild( int version )
    {
    	return getChild( version, getChildCount(version)-1 );
    }

    /**
         * Returns the total number of children this <code>VersionedNode</code> has.
     *
         * @return the total number of children this <code>VersionedNode</code> has.
     */
    public int getChildCount( int version )
    {
    	int idx = projectVersion(version);
    	// A node reduced by an empty rule never got a children array.
    	return children[idx] == null ? 0 : children[idx].length;
    }
    
    /**
         * Returns the child in this <code>VersionedObject</code> that is found
         * at the relative position <code>pos</code>.
     *
         * @param pos      the position (zero or higher) of the object to return.
         * @return the child, an <code>Object</code>, in the <code>pos</code>
         *     position. 
     */
    public Object getChild( int version, int pos )
    {
    	int idx = projectVersion( version );
    	return children[idx][pos];
    }

    
    /**
         * Returns the {@link ReductionRule} that applies to this <code>VersionedObject</code>.
     *
         * @return the applicable <code>ReductionRule</code>.
     */
    public ReductionRule getRule( int version )
    {
    	return rules[projectVersion(version)];
    }

    
    /**
         * Associates the given <code>rule</code> to this
         * <code>VersionedObject</code>.
     *
         * @param rule      the applicable <code>Rule</code> for this object.
     */
    public void setRule( int version, ReductionRule rule )
    {
    	markLocalChange( version );

    	int idx = projectVersion( version );
    	rules[idx] = rule;
	}
    
    /**
         * Sets the child in this <code>VersionedObject</code> that is found
         * at the relative position <code>pos</code>.
     *
         * <B>NOTE:</B> When a child is replaced with {@code setChild},
         * the parent of the replaced subtree is set to {@code null}.
         * Use getParent() to determine if some subtree is disconnected from the main tree.
     *
     *
         * @param obj      the child object to be located in the <code>pos</code>
         *     position.
         * @param pos      the position (zero or higher) of the object to fill.
     * @exception IllegalArgumentException if trying to add an element which does not
     *     continue after the last element of this node.
     */
    public void setChild( int version, Object obj, int pos )
    {
    	// Writes go to the slot returned by markLocalChange; the extra CHILDCHANGE flag also marks
    	// this node as changed below.
    	int idx = markLocalChange( version );
		setFlag( version, CHILDCHANGE_MASK );

		Object repl = null;
		// Store new object in children array
		Object[] arr = children[idx];
		// A null array means this slot has no children yet, so only position 0 can be filled.
		if ( null==arr ) {
			if ( pos!=0 )
				throw new IllegalArgumentException( "Can only add children at end (pos="+pos+")" );
			children[idx] = new Object[1];
			children[idx][0] = obj;
		}
		else if ( pos < arr.length ) {
			repl = children[idx][pos];
			children[idx][pos] = obj;
		}
		else if ( pos== arr.length ) {
			Object[] n = new Object[ arr.length+1 ];
			System.arraycopy( arr, 0, n, 0, arr.length );
			n[arr.length] = obj;
			children[idx] = n;
		}
		else {
			throw new IllegalArgumentException( "Can only add children at end (pos="+pos+")" );
		}
		
		// If the input is a node, it needs to refer to this one
		// instead of the current parent. 
		// Note that obj can be null, e.g. if the node is to be
		// disconnected from the tree.
		if ( obj instanceof VersionedLeaf ) {
			// The leaf is first detached from its old parent, whose position keeps a null entry
			// without shrinking the array; that detach sets the leaf's parent to null, and
			// setParent below then points it at this node.
			VersionedLeaf leaf = (VersionedLeaf) obj;
			
			// Remove (in nested form) leaf from existing parent (if leaf has one)
			Object oldpar = leaf.getParent( version );
			if ( oldpar instanceof VersionedNode ) {
				// Note that if we remove leaf from the parent with "nested"
				// semantics, setParent below will put it correctly.
				((VersionedNode)oldpar).replaceChild( version, leaf, null );
			}
			
			// Now set new parent
			leaf.setParent( version, this );
		}
		
		// The parent of the replaced object is set to null.
		// KEEP IN MIND: an object whose parent is null can be regarded
		// as an object which has been "removed" from the tree.
		if ( repl instanceof VersionedLeaf ) {
			((VersionedLeaf) repl).setParent( version, null );
		}
	}

    /**
     * Tells whether this node has changes flagged in the given version,
     * either local ones (<code>LOCAL</code>) or in its children (<code>NESTED</code>).
     */
    public boolean hasChanges( int version, boolean local )
    {
    	if ( local )
    		return getFlag( version, LOCALCHANGE_MASK ) == 1;
    	return getFlag( version, CHILDCHANGE_MASK ) == 1;
    }

    /**
     * Tells whether this node has changes between the two given versions,
     * either local ones (<code>LOCAL</code>) or in its children (<code>NESTED</code>).
     */
    public boolean hasChanges( int v1, int v2, boolean local )
    {
    	if ( local )
    		return changed( v1, v2, LOCALCHANGE_MASK );
    	return changed( v1, v2, CHILDCHANGE_MASK );
    }

    /**
         * Returns the relative position of the given object within this node.
         * This method is called by object direction methods to determine the
         * next sibling or previous sibling
     *
     *
         * @return the object's relative position (0 or higher).
     * @exception IllegalArgumentException if the given object is not a child of this node.
     */
    public int getPositionInNode( int version, Object obj )
    {
    	int n = getChildCount(version);
    	for ( int i=0; i<n; i++ )
    		if ( getChild(version,i) == obj )
    			return i;
    	throw new IllegalArgumentException( "object "+obj+" v"+version+" is not a child of its parent "+this );
    }

    /**
     * Replaces an object in the tree with another one.
     * This is a wrapper to {@link #setChild}.
     * It is useful if the programmer does not have a
     * "pointer" to the node, but wants to replace a subtree by
     * looking for the subtree in the tree.
     *
     * @param oldObj	The object to search for. Its child position in the parent node is searched.
     * @param newObj	The object to replace in place of oldObj.
     */
    public void replaceChild( int version, Object oldObj, Object newObj )
    {
    	// Throws IllegalArgumentException when oldObj is not a child; a null newObj leaves a null
    	// entry and detaches oldObj.
    	setChild( version, newObj, getPositionInNode(version,oldObj) );
    }

    public void dumpAll( )
    {
    	dumpAll( firstVersion(), lastVersion() );
    }

    /**
     * Prints the tree as it stood in each version from v1 to v2, inclusive.
     */
    public void dumpAll( int v1, int v2 )
    {
    	for ( int i=v1; i<=v2; i++ ) {
    		System.out.println( "version "+i );
    		dump( i, 2 );
    	}
    }
    
    /**
     * Markers: * for no parent in that version, l for a local change and n for a change below,
     * each since the previous version; e.g. "[*l]", or an empty string when none apply.
     */
    private String flagstr( int version, Object j )
    {
    	String str = "";
    	
    	// Mark parentless (disconnected) nodes/leaves with asterisk
    	if ( j instanceof VersionedLeaf && ((VersionedLeaf) j).getParent(version)==null )
    		str += "*";
    	
    	if ( j instanceof VersionedObject ) {
    		VersionedObject obj = (VersionedObject) j;
    		if ( obj.changed(version-1,version,LOCALCHANGE_MASK) ) str+="l"; 
    		if ( obj.changed(version-1,version,CHILDCHANGE_MASK) ) str+="n";
    	}
    	
    	if ( str.length()>0 ) return "["+str+"]";
    	else return str;
    }
    
    /**
         * Prints the VersionedObject tree, along with supporting information, to {@code System.out}.
     *
     * @param version the version for which the tree is to be printed
         * @param indent the indentation level (total number of spaces to print
         *      to the left of the printed item).
     */
    public void dump( int version, int indent )
    {
    	String indstr = "";
    	for ( int i=0; i<indent; i++ )
    		indstr += " ";
    	
        // Child nodes recurse with two more spaces of indent; Tokens also show their lookahead and
        // lookback.
        System.out.println( indstr + flagstr(version,this) + this );
        for ( int i=0; i<getChildCount(version); i++ ) {
        	Object ch = getChild(version,i);
        	if ( ch instanceof VersionedNode )
        		((VersionedNode)ch).dump( version, indent+2 );
        	else if ( ch instanceof Token ) {
        		Token tok = (Token) ch;
        		System.out.println( indstr + "  " + flagstr(version,ch) + ch + " (la=" + tok.getLookahead(version) + ", lb=" + tok.getLookback(version) + ")" );
        	}
        	else
        		System.out.println( indstr + "  " + flagstr(version,ch) + ch );
        }
    }

    /**
     * True if either a local change or a change below is flagged between v1 and v2.
     */
    public boolean changed( int v1, int v2 )
    {
    	return changed( v1, v2, LOCALCHANGE_MASK | CHILDCHANGE_MASK )	;
    }

}
