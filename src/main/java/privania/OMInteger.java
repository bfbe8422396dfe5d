/*
 * Holds an OpenMath integer as a long, written as an OMI element with decimal content and compared
 * by value only.
 */
package privania;

import nanoxml.XMLElement;

public class OMInteger extends OpenMath
{
    private long value;

    public OMInteger(long l)
    {
	this.value=l;
    }
    public OMInteger(int i)
    {
	this.value=i;
    }
    
    public long getValue()
    {
	return value;
    }

    public int getIntValue()
    {
	// The cast keeps the low 32 bits, so 4294967297 yields 1.
	return (int)value;
    }

    public XMLElement toXMLimpl()
    {
	XMLElement x=new XMLElement();
	x.setName("OMI");
	x.setContent(""+value);
	return x;
    }

    public boolean equals(Object o)
    {
	if (!(o instanceof OMInteger))
	    return false;
	OMInteger i=(OMInteger)o;
	return i.value==value;
    }
}
