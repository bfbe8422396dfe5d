package privania;

import java.util.Vector;

/** I convert OpenMath objects to and from Java equivalents.
 */
public class OMSupport
{
    /** We assume that OMApply is a sequent.  Return an array of
     *  antecedents.
     */
    static public OpenMath[] getAntecedents(OMApply a)
	throws LogicException
    {
	// Throws NotSequentException unless this is a privania.sequent with exactly two statement
	// arguments.
	a.checkSequent();
	OpenMath antecedents[];
	OpenMath antecedentExpr=a.getArg(0);
	// A list1.list in the first argument holds several antecedents; anything else counts as one
	// antecedent.
	if (antecedentExpr instanceof OMApply && 
	    ((OMApply)antecedentExpr).getCD().equals("list1") &&
	    ((OMApply)antecedentExpr).getName().equals("list")) {
	    antecedents=
		new OpenMath[((OMApply)antecedentExpr).getArgCount()];
	    for (int i=((OMApply)antecedentExpr).getArgCount()-1; i>=0; --i)
		antecedents[i]=((OMApply)antecedentExpr).getArg(i);
	} else {
	    antecedents=new OpenMath[1];
	    antecedents[0]=antecedentExpr;
	}
	return antecedents;
    }

    /** We assume that OMApply is a sequent.  Return a Vector of
     *  antecedents.  If there are no antecedents, then the Vector will
     *  be empty (as opposed to the case of one antecedent, in which
     *  the antecedent will be sitting all alone in the Vector).
     */
    static public Vector getAntecedentsAsVector(OMApply a)
	throws LogicException
    {
	Vector antecedents=new Vector();
	a.checkSequent();
	OpenMath antecedentExpr=a.getArg(0);
	if (antecedentExpr instanceof OMApply && 
	    ((OMApply)antecedentExpr).getCD().equals("list1") &&
	    ((OMApply)antecedentExpr).getName().equals("list")) {
	    // Walks from the last argument to the first, so the Vector holds the antecedents in
	    // reverse order. An empty list1.list yields an empty Vector.
	    for (int i=((OMApply)antecedentExpr).getArgCount()-1; i>=0; --i)
		antecedents.addElement(((OMApply)antecedentExpr).getArg(i));
	} else {
	    antecedents.addElement(antecedentExpr);
	}
	return antecedents;
    }

    /** We assume that OMApply is a sequent.  Add the specified
     *  OpenMath as another antecedent.
     */
    static public OpenMath addAntecedent(OMApply a, OpenMath newAntecedent)
    {
	OpenMath antecedentExpr=a.getArg(0);
	OpenMath consequentExpr=a.getArg(1);

	if (antecedentExpr instanceof OMApply && 
	    ((OMApply)antecedentExpr).getCD().equals("list1") &&
	    ((OMApply)antecedentExpr).getName().equals("list")) {
	    OMApply antecedentApply=(OMApply)antecedentExpr;
	    antecedentApply=antecedentApply.addArg(newAntecedent);
	    // Identity replace swaps exactly the first argument, producing a new sequent that keeps
	    // a's attributes.
	    return	a.replace(a.getArg(0), antecedentApply);
	} else {
	    // With a single antecedent, a new list of the old and new antecedents is built. The new
	    // sequent carries none of a's attributes.
	    OMApply antecedentApply=new OMApply("list1", "list", 
						antecedentExpr, newAntecedent);
	    return	new OMApply("privania", "sequent", antecedentApply,
				consequentExpr);
	}
    }

    /**
     * Concatenates a1 and a2, dropping from a2 every entry that equals some entry of a1. For
     * example, {p,q} and {q,r} give len 4-1=3 and the result {p,q,r}. The caller's a2 is altered:
     * its matched entries become null.
     */
    static public OpenMath[] joinArrays(OpenMath a1[], OpenMath a2[])
    {
	int len=a1.length+a2.length;

	for (int i=a1.length-1; i>=0; --i) {
	    len-=seekAndDestroy(a1[i], a2);
	}
	OpenMath[] result=new OpenMath[len];
	int i=0;
	for (int j=0; j<a1.length; ++j) {
	    if (a1[j]!=null)
		result[i++]=a1[j];
	}
	for (int j=0; j<a2.length; ++j) {
	    if (a2[j]!=null)
		result[i++]=a2[j];
	}
	if (i!=len)
	    throw new Error("this cannot happen");
	return result;
    }

    /** Returns the entries of a that do not equal o, in their order; a is
     *  left unchanged.
     */
    static public OpenMath[] without(OpenMath a[], OpenMath o)
    {
	OpenMath[] copy=a.clone();
	OpenMath[] result=new OpenMath[a.length-seekAndDestroy(o, copy)];
	int i=0;
	for (int j=0; j<copy.length; ++j) {
	    if (copy[j]!=null)
		result[i++]=copy[j];
	}
	return result;
    }

    /**
     * Sets to null each entry of a that equals o and returns how many were cleared. Null entries
     * are skipped, and a null o clears nothing.
     */
    static public int seekAndDestroy(Object o, Object a[])
    {
	int count=0;
	if (o==null)
	    return 0;
	for (int i=a.length-1; i>=0; --i) {
	    if (a[i]==null)
		continue;
	    if (o.equals(a[i])) {
		a[i]=null;
		count++;
	    }
	}
	return count;
    }
}
