package privania.parser;

/**
 * Represents a grammar rule.
 *
 */
public class ReductionRule {

	private Symbol lhs;
	private String name;
	private Symbol[] rhs;
	private String[] labels;

	public ReductionRule( String lhsname )
	{
		this( lhsname, null );
	}

	public ReductionRule( Symbol lhs )
	{
		this( lhs, null );
	}

	/**
	 * A rule given only by names gets a NONTERMINAL left-hand side.
	 */
	public ReductionRule( String lhsname, String name )
	{
		this( new Symbol( lhsname, Symbol.NONTERMINAL ), name );
	}

	/**
	 * Every constructor ends here; lhs is required, while name may stay null until setName is
	 * called.
	 */
	public ReductionRule( Symbol lhs, String name )
	{
		if ( null==lhs )
			throw new IllegalArgumentException( "lhs == null" );
		this.lhs = lhs;
		this.name = name;
	}

	/**
	 * Folds the right-hand side from last to first, adding each symbol's hash and shifting left by
	 * one. E.g. hashes 5 then 3 give ((3<<1)+5)<<1 = 22. An empty rule gives 0.
	 */
	public int hashCode( )
	{
		if ( null==rhs )
			return 0;
		int code = 0;
		for( int i=rhs.length-1; i>=0; i-- ) {
			code += rhs[i].hashCode();
			code <<= 1;
		}
		return code;
	}

	/**
	 * Equal only when lhs, name, every rhs symbol and every label match; a null name matches only
	 * another null name.
	 */
	public boolean equals( Object obj )
	{
		if ( !(obj instanceof ReductionRule) )
			return false;
		
		ReductionRule r = (ReductionRule) obj;

		// Compare left-hand sides
		if ( !lhs.equals(r.lhs) )
			return false;

		// Compare names (they can be null)
		if ( name == null ) {
			if ( r.name != null )
				return false;
		}
		else {
			if ( r.name == null )
				return false;
			if ( !name.equals(r.name) )
				return false;
		}

		// Compare right-hand sides
		if ( !arrayEquals(rhs, r.rhs) )
			return false;
		
		// Compare labels
		if ( !arrayEquals( labels, r.labels) )
			return false;
		
		return true;
	}
	
	/**
	 * A null array equals only null; elements are compared pairwise, and a null slot matches only
	 * null.
	 */
	private boolean arrayEquals( Object[] o1, Object[] o2 )
	{
		if ( o1 == null )
			return o2 == null;

		if ( o2 == null )
			return false;
		
		if ( o1.length != o2.length )
			return false;

		for ( int i=o1.length-1; i>=0; i-- ) {
			if ( o1[i] == null ) {
				if ( o2[i] != null )
					return false;
			} else {
				if ( !o1[i].equals(o2[i]) )
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Every ReductionRule gives a (left-hand-side) variable to be
	 * substituted. This method returns this LHS symbol.
	 *
	 * @return	the LHS symbol of the rule
	 */
	public Symbol getLhs( )
	{
		return lhs;
	}

	/**
	 * Gets a "name" for the rule. A name can be assigned to a rule when a reduce operation is performed.
	 * A <code>null</code> value may be returned if no name has been assigned to this rule yet.
	 *
	 * @return		the name of this rule, or <code>null</code> if no name has been assigned.
	 */
	public String getName( )
	{
		return name;
	}

	/**
	 * Sets the "name" for the rule. A name can be assigned to a rule when a reduce operation is performed.
	 * An exception will be thrown if a name has already been set.
	 *
	 * @param name		the name to be assigned to this rule
	 * @exception IllegalArgumentException if a name has already been assigned to this rule.
	 */
	public void setName( String name )
	throws IllegalArgumentException
	{
		// Passing null while unnamed leaves the rule unnamed, so a later call can still set a
		// name.
		if ( this.name != null )
			throw new IllegalArgumentException( "ReductionRule already had a name: " + this.name );

		this.name = name;
	}

	/**
	 * Appends a symbol to the right-hand side of this ReductionRule.
	 *
	 * @param newrhs		the symbol to be appended to the end of the list of symbols
	 *						on the right-hand side.
	 */
	public void addRhs( Symbol newrhs )
	{
		addRhs( newrhs, null );
	}

	/**
	 * Appends a symbol to the right-hand side of this ReductionRule,
	 * providing also a label for the symbol, which can be later used to query
	 * get the symbol. It is the programmer's responsibility to make sure that
	 * labels are unique within the rule; this method will not check for that.
	 *
	 * @param newrhs		the symbol to be appended to the end of the list of symbols
	 *						on the right-hand side.
	 * @param label			the label for the appended symbol, or <code>null</code>.
	 */
	public void addRhs( Symbol newrhs, String label )
	{
		if ( null == newrhs )
			throw new IllegalArgumentException( "newrhs == null" );

		// rhs and labels grow together by one slot per call, so labels[i] always belongs to
		// rhs[i]; toString and toHumanString index labels by the rhs length and rely on this. Each
		// call copies both arrays.
		Symbol[] ns;
		String[] labs;
		if ( null==rhs ) {
			ns = new Symbol[1];
			labs = new String[1];
		} else {
			ns = new Symbol[rhs.length+1];
			System.arraycopy( rhs, 0, ns, 0, rhs.length );
			labs = new String[labels.length+1];
			System.arraycopy( labels, 0, labs, 0, labels.length );
		}

		ns[ ns.length-1 ] = newrhs;
		labs[ labs.length-1 ] = label;
		rhs = ns;
		labels = labs;
	}

	/**
	 * Gets the symbol on the right-hand side of this rule, located at the given index.
	 * The given index must be larger than 0 and smaller than the total number of symbols
	 * of this rule (i.e. 0 &lt;= index &lt; {@code getRhsCount()} ).
	 *
	 * @param index		the index at which the requested symbol resides.
	 * @return			the symbol at the given index in this ReductionRule.
	 * @exception ArrayIndexOutOfBoundsException if the given index is not in the expected range.
	 */
	public Symbol getRhsSymbol( int index )
	{
		return rhs[ index ];
	}

	/**
	 * Gets the label for the symbol which resides at the given index on the right-hand side of this
	 * ReductionRule.
	 * The given index must be larger than 0 and smaller than the total number of symbols
	 * of this rule (i.e. 0 &lt;= index &lt; {@code getRhsCount()} ).
	 *
	 * @param index		the index at which the requested symbol's label has been assigned.
	 * @return			the label that was assigned to the symbol found at position <code>index</code>.
	 * @exception ArrayIndexOutOfBoundsException if the given index is not in the expected range.
	 * @see #addRhs( Symbol, String)
	 */
	public String getRhsLabel( int index )
	{
		return labels[ index ];
	}

	/**
	 * Returns the total number of symbols on the right-hand side of this ReductionRule.
	 *
	 * @return	the total number of symbols on the right-hand side of this ReductionRule.
	 */
	public int getRhsCount( )
	{
		return rhs==null ? 0 : rhs.length;
	}

	/**
	 * Returns the index at which the first occurrence of the symbol with the given label exists.
	 * If there are no symbols with that label, -1 is returned. This might e.g. happen if the
	 * given label was not used to identify a symbol, or if no symbol with such a label exists yet.
	 *
	 * @return	the index of the symbol which has the given label, or -1 if there is no such symbol.
	 */
	public int getLabelIdx( String label )
	{
		if ( labels == null )
			return -1;
		// Scans from the end, so a label used twice yields the higher index. A null label never
		// matches.
		for ( int i=labels.length-1; i>=0; i-- )
			if ( labels[i] != null && labels[i].equals(label) )
				return i;
		return -1;
	}

	/**
	 * Unlike toHumanString, symbols print in their toString form and the result is wrapped in
	 * ReductionRule[...].
	 */
	public String toString( )
	{
		String ret = "";
		if ( name != null )
			ret += name + ":: ";
		ret += lhs + " -> ";
		
		if ( rhs != null ) {
			for ( int i=0; i<rhs.length; i++ ) {
				if ( labels[i] != null )
					ret += labels[i] + ": ";
				ret += rhs[i] + " ";
			}
		}
		return "ReductionRule["+ret+"]";
	}
	
	public String toHumanString()
	{
	    return toHumanString(-1);
	}
	
	/**
	 * A dot is printed before the symbol at dotPosition; a value equal to the rhs length puts it
	 * after the last symbol, and -1 prints none. E.g. A -> B C with dot 1 gives "A -> B . C ".
	 */
	public String toHumanString(int dotPosition)
	{
		String ret = "";
		if ( name != null )
			ret += name + ":: ";
		ret += lhs.toHumanString() + " -> ";	// LhS is a Symbol object
		
		if ( rhs != null ) {
			for ( int i=0; i<rhs.length; i++ ) {
	            if ( dotPosition==i )
	                ret += ". ";
				if ( labels[i] != null )
					ret += labels[i] + ": ";
				ret += rhs[i].toHumanString() + " ";	// each element is a Symbol object
			}
            if ( dotPosition==rhs.length )
                ret += ".";
		}
		return ret;
	}

}
