/*
 * Holds a named OpenMath variable, the leaf where name-based substitution actually replaces a
 * term.
 */
package privania;

import java.util.Vector;

import nanoxml.XMLElement;

public class OMVar extends OpenMath
{
    private String name;

    public OMVar(String name)
    {
	this.name=name;
    }

    public String getName()
    {
	return name;
    }

    public XMLElement toXMLimpl()
    {
	XMLElement x=new XMLElement();
	x.setName("OMV");
	x.setAttribute("name", name);
	return x;
    }

    public OpenMath substitute(String name, OpenMath val, Vector bound) 
	throws FreeVariableCapturedException
    {
	if (this.name.equals(name)) {
	    Vector freeVars=val.freeVars();
	    // Throws if any free variable of val is among the names bound by enclosing OMBind objects,
	    // because inserting val would capture it.
	    if (freeVars!=null && bound!=null && 
		freeVars.size()>0 && bound.size()>0) {
		for (int i=bound.size()-1; i>=0; --i) {
		    if (freeVars.contains(bound.elementAt(i)))
			throw new FreeVariableCapturedException
			    ("Variable "+bound.elementAt(i)+
			     " would become captured");
		}
	    }
	    return val;
	}
	return this;
    }

    public boolean equals(Object o)
    {
	if (!(o instanceof OMVar))
	    return false;
	return ((OMVar)o).name.equals(name);
    }

    public Vector freeVars()
    {
	// Returns a new Vector on each call, which OMApply.freeVars may extend in place.
	Vector result=new Vector();
	result.addElement(name);
	return result;
    }

    public Vector vars()
    {
	return freeVars();
    }
}
