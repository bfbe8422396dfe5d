/*
 * Represents an OpenMath application: a function symbol plus an ordered Vector of arguments. No
 * method here changes an existing instance's function or argument list. removeArg, addArg, replace
 * and substitute build a new OMApply and copy the attributes into it with copyAttributesTo. They
 * return this unchanged object when the OpenMath helpers report that no argument changed.
 * freeVars, vars, isStatement and toXMLimpl walk the arguments recursively.
 */
package privania;

import java.util.Vector;

import nanoxml.XMLElement;

/** A "Apply" in OpenMath
 */

public class OMApply extends OpenMath
{
    private OMSymbol function;
    /**
     * Constructors that take a Vector, and getArgs, use a shallow clone, so the argument objects
     * themselves are shared between copies.
     */
    private Vector args=new Vector();

    /** This Apply is of the function.
     */
    public OMApply(OMSymbol function)
    {
	this.function=function;
    }
    public OMApply(String cd, String name)
    {
	this.function=new OMSymbol(cd, name);
    }
    /** This Apply is of the function to the arg.
     */
    public OMApply(OMSymbol function, OpenMath a)
    {
	this.function=function;
	args.addElement(a);
    }
    /** This Apply is of the function to the arg.
     */
    public OMApply(String cd, String name, OpenMath a)
    {
	this.function=new OMSymbol(cd, name);
	args.addElement(a);
    }
    /** This Apply is of the function to the a and a2.
     */
    public OMApply(OMSymbol function, OpenMath a, OpenMath a2)
    {
	this.function=function;
	args.addElement(a);
	args.addElement(a2);
    }
    public OMApply(String cd, String name, OpenMath a, OpenMath a2)
    {
	this(new OMSymbol(cd, name), a, a2);
    }
    /** This Apply is the function of the specified arguments.
     */
    public OMApply(String cd, String name, OpenMath[] args) 
    {
	this(cd, name);
	for (int i=0; i<args.length; i++)
	    this.args.addElement(args[i]);
    }
    public OMApply(OMSymbol f, Vector args) 
    {
	this(f);
	this.args=(Vector)args.clone();
    }
    public OMApply(String cd, String name, Vector args) 
    {
	this(cd, name);
	this.args=(Vector)args.clone();
    }
    public OMApply removeArg(int i)
    {
	// Works on a copy so this instance keeps its arguments; an index outside 0..getArgCount()-1
	// throws from removeElementAt.
	OMApply a=new OMApply(function);
	a.args=(Vector)args.clone();
	a.args.removeElementAt(i);
	this.copyAttributesTo(a);
	return a;
    }
    public OMApply addArg(OpenMath newArg)
    {	
	OMApply a=new OMApply(function);
	a.args=(Vector)args.clone();
	a.args.addElement(newArg);
	this.copyAttributesTo(a);
	return a;
    }

    public OMSymbol getFunction()
    {
	return function;
    }
    public String getCD()
    {
	return function.getCD();
    }
    public String getName()
    {
	return function.getName();
    }
    public int getArgCount()
    {
	return args.size();
    }
    public OpenMath getArg(int i)
    {
	return (OpenMath)args.elementAt(i);
    }
    public Vector getArgs()
    {
	return (Vector)args.clone();
    }

    public XMLElement toXMLimpl()
    {
	XMLElement x=new XMLElement();
	x.setName("OMA");
	x.addChild(function.toXML());
	if (args!=null)
	    for (int i=0; i<args.size(); i++) {
		x.addChild(((OpenMath)args.elementAt(i)).toXML());
	    }
	return x;
    }

    public OpenMath replace(OpenMath dest, OpenMath newRef)
    {
	if (dest==this)
	    return newRef;
	// Matching is by identity (==), not equals; the helper returns the very same Vector when
	// nothing changed, which lets the check below skip building a new object.
	Vector args2=OpenMath.replace(args, dest, newRef);
	if (args2==args)
	    return this;	// Nothing replaced
	OMApply a=new OMApply((OMSymbol)function.replace(dest, newRef), 
			      args2);
	this.copyAttributesTo(a);
	return a;
    }

    public OpenMath substitute(String name, OpenMath val, Vector bound) 
	throws FreeVariableCapturedException
    {
	Vector args2=OpenMath.substitute(name, val, bound, args);

	if (args2==args)
	    return this;
	// Only the arguments are searched; the function symbol is kept as is.
	OMApply a=new OMApply(function, args2);
	this.copyAttributesTo(a);
	return a;
    }

    public OpenMath substitute(OpenMath dest, OpenMath newRef)
    {
	// Unlike replace, this matches with equals, so every structurally equal subterm is swapped,
	// not just one instance.
	if (this.equals(dest))
	    return newRef;
	Vector args2=OpenMath.substitute(args, dest, newRef);

	if (args2==args)
	    return this;
	OMApply a=new OMApply(function, args2);
	this.copyAttributesTo(a);
	return a;
    }

    /**
     * Compares the function and then the arguments pairwise in order; attributes are not compared.
     */
    public boolean equals(Object o)
    {
	if (!(o instanceof OMApply))
	    return false;
	OMApply p=(OMApply)o;

	if (!p.function.equals(function))
	    return false;

	int size=args.size();

	if (p.args.size()!=size)
	    return false;

	for (int i=size-1; i>=0; --i) {
	    if (!p.args.elementAt(i).equals(args.elementAt(i)))
		return false;
	}
	return true;
    }

    public String toString()
    {
	// For example a two-argument arith1.plus prints as Apply[arith1.plus/2].
	return "Apply["+getCD()+"."+getName()+"/"+args.size()+"]";
    }

    public Vector freeVars()
    {
	// Stays null when no argument has variables. The first non-empty child Vector becomes the
	// result, and later names are appended only if absent: arguments x+y and y, walked last to
	// first, give [y, x].
	Vector result=null;
	for (int i=args.size()-1; i>=0; --i) {
	    Vector moreVars=getArg(i).freeVars();
	    if (moreVars==null || moreVars.size()==0)
		continue;
	    if (result==null) {
		result=moreVars;
	    } else {
		for (int j=moreVars.size()-1; j>=0; --j) {
		    Object varName=moreVars.elementAt(j);
		    if (!result.contains(varName))
			result.addElement(varName);
		}
	    }
	}
	return result;
    }

    public Vector vars()
    {
	// Same merge as freeVars, but bound variables are included too.
	Vector result=null;
	for (int i=args.size()-1; i>=0; --i) {
	    Vector moreVars=getArg(i).vars();
	    if (moreVars==null || moreVars.size()==0)
		continue;
	    if (result==null) {
		result=moreVars;
	    } else {
		for (int j=moreVars.size()-1; j>=0; --j) {
		    Object varName=moreVars.elementAt(j);
		    if (!result.contains(varName))
			result.addElement(varName);
		}
	    }
	}
	return result;
    }

    /** <p>
     * We're a statement if we're not a sequent.  Also, all of our 
     * children should be statements.
     */
    public boolean isStatement()
    {
	// A sequent is never a statement itself, so a sequent nested in any argument makes the whole
	// apply fail; an apply with no arguments is a statement.
	if (getCD().equals("privania") && getName().equals("sequent"))
	    return false;
	for (int i=getArgCount()-1; i>=0; --i) {
	    if (!getArg(i).isStatement())
		return false;
	}
	return true;
    }
}
