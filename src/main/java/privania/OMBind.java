/*
 * Represents a single-variable OpenMath binding made of a binder object, the bound variable and
 * the body. fromXML turns several bound variables into nested OMBind objects, so each instance
 * binds exactly one name. During substitution, the names in scope are tracked in a shared Vector
 * so that OMVar can detect capture.
 */
package privania;

import java.util.Vector;

import nanoxml.XMLElement;

public class OMBind extends OpenMath
{
    private OpenMath binder;
    private OMVar var;
    private OpenMath bound;

    public OMBind(OpenMath binder, OMVar var, OpenMath bound)
    {
	this.binder=binder;
	this.var=var;
	this.bound=bound;
    }

    public OMBind(String cd, String name, OMVar var, OpenMath bound)
    {
	this(new OMSymbol(cd, name), var, bound);
    }

    public OpenMath getBinder()
    {
	return binder;
    }

    public OMVar getVar()
    {
	return var;
    }

    public OpenMath getBound()
    {
	return bound;
    }

    public XMLElement toXMLimpl()
    {
	XMLElement x=new XMLElement();
	x.setName("OMBIND");
	x.addChild(binder.toXML());
	XMLElement v=new XMLElement();
	v.setName("OMBVAR");
	v.addChild(var.toXML());
	x.addChild(v);
	x.addChild(bound.toXML());
	return x;
    }

    public OpenMath replace(OpenMath dest, OpenMath newRef)
    {
	if (dest==this)
	    return newRef;
	// Always builds a new object, even when nothing inside matched dest.
	OMBind b=new OMBind(binder.replace(dest, newRef), 
			    (OMVar)var.replace(dest, newRef), 
			    bound.replace(dest, newRef));
	this.copyAttributesTo(b);
	return b;
    }

    public OpenMath substitute(String name, OpenMath val, Vector bound) 
	throws FreeVariableCapturedException
    {
	// This binder shadows name, so the body holds no free occurrence of it.
	if (name.equals(var.getName()))
	    return this;	// Name is no longer free in this term

	boolean modifiedBound=false;

	// Puts the bound variable into the names in scope while the body is processed, and removes it
	// afterwards only if it was added here, so the caller's Vector ends as it began. For example,
	// substituting y for x in a binding of y over x throws FreeVariableCapturedException from
	// OMVar.
	if (bound==null) {
	    bound=new Vector();
	    bound.addElement(var.getName());
	    modifiedBound=true;
	} else {
	    if (!bound.contains(var.getName())) {
		bound.add(var.getName());
		modifiedBound=true;
	    }
	}

	OpenMath bound2=this.bound.substitute(name, val, bound);

	OMBind b;
	if (bound2==this.bound)
	    b=this;
	else {
	    b=new OMBind(binder, var, bound2);
	    this.copyAttributesTo(b);
	}
	if (modifiedBound)
	    bound.removeElement(var.getName());
	return b;
    }

    public OpenMath substitute(OpenMath dest, OpenMath newRef)
    {
	if (this.equals(dest))
	    return newRef;

	// Only the body is searched; the binder and the variable are kept.
	OpenMath bound2=bound.substitute(dest, newRef);

	if (bound2==bound)
	    return this;
	OMBind b=new OMBind(binder, var, bound2);
	this.copyAttributesTo(b);
	return b;
    }

    public boolean equals(Object o)
    {
	if (!(o instanceof OMBind))
	    return false;
	OMBind b=(OMBind)o;
	return b.binder.equals(binder) && b.var.equals(var) && 
	       b.bound.equals(bound);
    }

    public Vector freeVars()
    {
	// May be null when the body reports no free variables.
	Vector result=bound.freeVars();
	if (result!=null)
	    result.removeElement(var.getName());
	return result;
    }

    public Vector vars()
    {
	Vector result=bound.vars();
	if (result==null)
	    result=new Vector();
	if (!result.contains(var.getName()))
	    result.addElement(var.getName());
	return result;
    }

    public boolean isStatement()
    {
	return bound.isStatement();
    }
}
