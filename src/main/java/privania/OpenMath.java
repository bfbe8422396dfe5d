package privania;

import java.util.Vector;

import nanoxml.XMLElement;

/** Open Math Element
 */
public abstract class OpenMath
{
    /**
     * Parallel Vectors: entry i of attrNames names entry i of attribs. Both are null until the
     * first attribute is added.
     */
    private Vector attrNames, attribs;

    /** Accepts an OMOBJ and processes the XML.  This method will
     *  recursively call itself to process all the XML subelements.
     */
    static public OpenMath fromXML(XMLElement xml)
    {
	String name=xml.getName();
	if (name.equals("OMATTR")) {
	    Vector e=xml.getChildren();
	    // The first child of OMATTR is the OMATP holding symbol, value, symbol, value...; the
	    // second child is the attributed object.
	    XMLElement attribs=(XMLElement)e.elementAt(0);
	    OpenMath math=fromXML((XMLElement)e.elementAt(1));
	    e=attribs.getChildren();
	    for (int i=0; i<e.size(); i+=2) {
		XMLElement sym=(XMLElement)e.elementAt(i);
		XMLElement att=(XMLElement)e.elementAt(i+1);
// Add the attribute
		math.addAttribute((OMSymbol)fromXML(sym), fromXML(att));
	    }
	    return math;
	} else if (name.equals("OMOBJ")) {
	    Vector e=xml.getChildren();
	    return fromXML((XMLElement)e.elementAt(0));
	} else if (name.equals("OMS")) {
	    return new OMSymbol((String)xml.getAttribute("cd"),
				(String)xml.getAttribute("name"));
	} else if (name.equals("OMV")) {
	    return new OMVar((String)xml.getAttribute("name"));
	} else if (name.equals("OMI")) {
	    String val=xml.getContent();
	    long v;
	    try {
		v=Long.parseLong(val);
	    } catch (NumberFormatException e) {
		/* The OpenMath specs indicate that not just decimal numbers
		 * are allowed, but other bases as well.  For the moment,
		 * we'll test for hexadecimal numbers.
		 */
		int i=0;
		// Accepts an optional '-' followed by 'x' and hex digits, so "-xFF" gives -255. Any other
		// non-decimal form throws NumberFormatException.
		if (val.charAt(0)=='-')
		    val=val.substring(++i);
		if (val.charAt(0)=='x') {
		    v=Long.valueOf(val.substring(1), 16).longValue();
		    if (i>0)
			v=-v;
		} else
		    throw new NumberFormatException(val);
	    }
	    return new OMInteger(v);
	} else if (name.equals("OMA")) {
	    Vector e=xml.getChildren();
	    // The first OMA child must read back as an OMSymbol, or the cast throws.
	    OMSymbol f=(OMSymbol)OpenMath.fromXML((XMLElement)e.elementAt(0));
	    Vector args=new Vector();
	    for (int i=1; i<e.size(); ++i) {
		args.addElement(OpenMath.fromXML((XMLElement)e.elementAt(i)));
	    }
	    return new OMApply(f, args);
	} else if (name.equals("OMBIND")) {
	    Vector children=xml.getChildren();

	    // binder() B 
	    OpenMath binder=OpenMath.fromXML((XMLElement)children.elementAt(0));

	    // var1...varN
	    Vector binderVars=((XMLElement)children.elementAt(1)).getChildren();

	    // C
	    OpenMath sub=OpenMath.fromXML((XMLElement)children.elementAt(2));

	    // binder var1 (binder var2 (... (binder varN C)))
	    for (int i=binderVars.size()-1; i>=0; --i) {
		OMVar var=(OMVar)fromXML((XMLElement)binderVars.elementAt(i));
		sub=new OMBind(binder, var, sub);
	    }
	    return sub;
	} else {
	    // Unknown element names throw an Error, not a checked exception.
	    throw new Error("I don't understand "+name+" XML elements.");
	}
    }

    public XMLElement toOmObj()
    {
	XMLElement x=new XMLElement();
	x.setName("OMOBJ");
	x.addChild(this.toXML());
	return x;
    }

    /** This method exists if we ever change how we do attributes
     *  in an OpenMath object.. it does nothing more than provide a
     *  common utility for the subclasses.
     */
    public XMLElement toXML()
    {
	// Without attributes the plain element is written; otherwise it is wrapped in OMATTR, with the
	// OMATP first, as fromXML expects.
	if (attribs==null)
	    return toXMLimpl();
	// We've got attributes
	XMLElement x=new XMLElement();
	x.setName("OMATTR");
	XMLElement at=new XMLElement();
	at.setName("OMATP");
	for (int i=0; i<attribs.size(); ++i) {
	    at.addChild(((OMSymbol)attrNames.elementAt(i)).toXML());
	    at.addChild(((OpenMath)attribs.elementAt(i)).toXML());
	}
	x.addChild(at);
	x.addChild(toXMLimpl());
	return x;
    }

    public abstract XMLElement toXMLimpl();

    /** Add an attribute to this object.
     */
    public void addAttribute(OMSymbol name, OpenMath val)
    {
	if (attrNames==null) {
	    attrNames=new Vector();
	    attribs=new Vector();
	}
	attrNames.addElement(name);
	attribs.addElement(val);
    }

    public int getAttributeCount()
    {
	if (attrNames==null)
	    return 0;
	return attrNames.size();
    }

    /**
     * The index must be below getAttributeCount(); with no attributes the Vector is null and this
     * throws.
     */
    public OpenMath getAttribute(int i)
    {
	return (OpenMath)attribs.elementAt(i);
    }

    public OMSymbol getAttributeName(int i)
    {
	return (OMSymbol)attrNames.elementAt(i);
    }

    /** Modify an attribute, or add the attribute if it doesn't exist.
     */
    public void modifyAttribute(OMSymbol name, OpenMath val)
    {
 	if (attrNames==null) {
 	    attrNames=new Vector();
 	    attribs=new Vector();
 	}
	// indexOf uses OMSymbol.equals, so a name matches by cd and name, not by identity.
	int pos=attrNames.indexOf(name);
	if (pos<0)
	    addAttribute(name, val);
	else
	    attribs.setElementAt(val, pos);
    }

    /** Return the attribute with the specified name.  If the attribute
     *  is not set, return null.
     */
    public OpenMath getAttribute(OMSymbol name)
    {	if (attrNames==null)
	    return null;
	int pos=attrNames.indexOf(name);
	if (pos<0)
	    return null;
	return (OpenMath)attribs.elementAt(pos);
    }

    /** Replace all instances of dest with newRef.
     */
    public OpenMath replace(OpenMath dest, OpenMath newRef)
    {
	if (this==dest)
	    return newRef;
	else
	    return this;
    }

    /** Replace all instances of dest with newRef in the Vector.  If
     *  nothing happens at all, return exactly the same Vector.
     */
    protected static Vector replace(Vector in, OpenMath dest, OpenMath newRef)
    {
	// Returns the input Vector itself when no element changed, so callers can test with == and
	// keep their own node.
	Vector out=new Vector();
	boolean allNew=true;

	for (int i=0; i<in.size(); ++i) {
	    OpenMath work=(OpenMath)in.elementAt(i);
	    OpenMath work2=work.replace(dest, newRef);
	    out.addElement(work2);
	    if (work2!=work)
		allNew=false;
	}
	if (allNew)
	    return in;
	else
	    return out;
    }

    /** Return all free variables in this object.
     */
    public Vector freeVars()
    {
	return null;
    }

    /** Returns all variables in this object.  Variables may or may not be
     *  free in this object.
     */
    public Vector vars()
    {
	return null;
    }

    protected static Vector substitute(String name, OpenMath val, Vector bound, 
			     Vector in)
	throws FreeVariableCapturedException
    {
	Vector out=new Vector();
	boolean allNew=true;

	for (int i=0; i<in.size(); ++i) {
	    OpenMath work=(OpenMath)in.elementAt(i);
	    OpenMath work2=work.substitute(name, val, bound);
	    out.addElement(work2);
	    if (work!=work2)
		allNew=false;
	}
	if (allNew)
	    return in;
	else
	    return out;
    }      

    /** Substitute val for name in the Vector and put the results in out.
     *  out is cleared first.
     */
    protected static Vector substituteInto(String name, OpenMath val, 
					   Vector bound, Vector in, Vector out)
	throws FreeVariableCapturedException
    {
	// out is emptied before reading, so out must not be the same Vector as in.
	out.setSize(0);

	for (int i=0; i<in.size(); ++i) {
	    OpenMath work=(OpenMath)in.elementAt(i);
	    out.addElement(work.substitute(name, val, bound));
	}
	return out;
    }      

    /**
     * Overwrites m's attributes. The Vectors are copied, so adding to one object later does not
     * affect the other, but the attribute values are shared.
     */
    protected void copyAttributesTo(OpenMath m)
    {
	if (this.attrNames==null) {
	    m.attrNames=null;
	    m.attribs=null;
	    return;
	}
	m.attrNames=(Vector)this.attrNames.clone();
	m.attribs=(Vector)this.attribs.clone();
    }

    /** Substitute (name, val) in the formula.
     */
    public final OpenMath substitute(String name, OpenMath val)
	throws FreeVariableCapturedException
    {
	// Starts with no bound names; OMBind adds them on the way down.
	return substitute(name, val, null);
    }

    protected OpenMath substitute(String name, OpenMath val, Vector bound)
	throws FreeVariableCapturedException
    {
	return this;
    }

    /** Substitute newRef for dest in the formula.
     */
    public OpenMath substitute(OpenMath dest, OpenMath newRef)
    {
	if (this.equals(dest)) 
	    return newRef;
	else
	    return this;
    }

    protected static Vector substitute(Vector in, OpenMath dest, OpenMath newRef)
    {
	Vector out=new Vector();
	boolean allNew=true;

	for (int i=0; i<in.size(); ++i) {
	    OpenMath work=(OpenMath)in.elementAt(i);
	    OpenMath work2=work.substitute(dest, newRef);
	    out.addElement(work2);
	    if (work2!=work)
		allNew=false;
	}
	if (allNew)
	    return in;
	else
	    return out;
    }

    /** A useful utility, checks to make sure that this is indeed 
     *  a sequent.  If it is, this will return an OMApply that is
     *  the current object.  If not, it'll throw an exception.
     */
    public OMApply checkSequent() throws NotSequentException
    {
	// Checks run in order: type, then head symbol and argument count, then that both arguments are
	// statements. Since a sequent is not a statement, nested sequents are rejected.
	if (!(this instanceof OMApply))
	    throw new NotSequentException(this);
	OMApply a=(OMApply)this;
	if (!a.getCD().equals("privania") || !a.getName().equals("sequent") ||
	    a.getArgCount()!=2)
	    throw new NotSequentException(this);
	if (!a.getArg(0).isStatement() || !a.getArg(1).isStatement())
	    throw new NotSequentException(this);
	return a;
    }

    /** A good utility for checking if what we're passed is really
     *  a statement or not (or is just some sort of expression).
     */
    public OpenMath checkStatement() throws NotStatementException
    {
	if (!isStatement())
	    throw new NotStatementException(this);
	return this;
    }

    /** By default, we're a statement; anything that isn't one
     *  should override this method.
     */
    public boolean isStatement()
    {
	// Only OMApply and OMBind override this among these classes; every other term counts as a
	// statement.
	return true;
    }
}
