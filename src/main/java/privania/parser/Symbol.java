package privania.parser;

public class Symbol
{

	private String name;
	private byte type;

    public static final byte NONTERMINAL = 0;
    public static final byte TERMINAL_LITERAL = 1;
    public static final byte TERMINAL_CLASS = 2;


	public Symbol( String name, byte type )
	{
		this.name = name;
		this.type = type;
	}

	public boolean isTerminal( )
	{
		return type==TERMINAL_LITERAL || type==TERMINAL_CLASS;
	}

	public boolean isNonterminal( )
	{
		return type == NONTERMINAL;
	}

	public String getName( )
	{
		return name;
	}

	public int getType( )
	{
		return type;
	}
	
	/**
	 * Shifts the name's hash left by two and adds the type, so the types 0 to 2 fit in the freed
	 * low bits. It agrees with equals, which compares the same two fields. A null name throws here
	 * and in equals.
	 */
	public int hashCode( )
	{
		int ret = name.hashCode();
		ret <<= 2;
		ret += type;
		return ret;
	}

	public boolean equals( Object obj )
	{
		if ( !(obj instanceof Symbol) )
			return false;
		
		Symbol other = (Symbol) obj;
		return other.name.equals( name )  &&  other.type==type;
	}
	
	/**
	 * Return a string representation of this symbol.
	 * Literal terminals are returned in quotes: single quotes for one-character
	 * names, double quotes otherwise. Other symbols are returned as their name.
	 * 
	 * @return the String representation, suitable for human interpretation.
	 */
	public String toHumanString()
	{
        if(type==TERMINAL_LITERAL)
        {
            if(name.length()==1)
            {
                return "'"+name+"'";
            }
            else
                return '"'+name+'"';
        }
		else
			return name;
	}

	public String toString( )
	{
		String t;
		switch( type )
		{
			case NONTERMINAL : t="NONTERMINAL"; break;
			case TERMINAL_LITERAL : t="TERMINAL LITERAL"; break;
			case TERMINAL_CLASS : t="TERMINAL CLASS"; break;
			default : t="*** ERROR ***";
		}
		return "Symbol["+name+","+t+"]";
	}

}
