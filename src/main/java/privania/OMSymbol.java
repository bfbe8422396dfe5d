/*
 * Holds an OpenMath symbol as a content dictionary and a name; equals and hashCode both use the
 * pair, and XML output is an OMS element.
 */
package privania;

import nanoxml.XMLElement;

public class OMSymbol extends OpenMath
{
    private String cd;
    private String name;

    public OMSymbol(String cd, String name)
    {
	this.cd=cd;
	this.name=name;
    }

    public OMSymbol(String symbol)
    {
	// Splits at the last dot: "a.b.c" gives cd "a.b" and name "c"; a string without a dot throws
	// StringIndexOutOfBoundsException.
	int pos=symbol.lastIndexOf('.');
	cd=symbol.substring(0, pos);
	name=symbol.substring(pos+1);
    }

    public String getName()
    {
	return name;
    }

    public String getCD()
    {
	return cd;
    }

    public int hashCode() 
    {
	return cd.hashCode()+name.hashCode();
    }

    public boolean equals(Object o)
    {
	if (!(o instanceof OMSymbol))
	    return false;
	OMSymbol s=(OMSymbol)o;
	return s.cd.equals(cd) && s.name.equals(name);
    }

    public XMLElement toXMLimpl()
    {
	XMLElement x=new XMLElement();
	x.setName("OMS");
	x.setAttribute("cd", cd);
	x.setAttribute("name", name);
	return x;
    }
}
