/*
 * Yields a sequent with an empty list1 antecedent and a relation1 eq consequent that pairs the
 * single argument with itself.
 */
package privania.pred;

import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

public class Equality extends ProofRule{

	public OpenMath apply(RuleApplication premises[], OpenMath args[])
    throws LogicException{
        //build sequent; first argument should be a statement
		OMApply emptyList = new OMApply("list1","list");
		// The left side is the value that checkStatement returns, and the right side is the raw
		// argument.
		return new OMApply("privania","sequent",emptyList, 
				new OMApply("relation1","eq",args[0].checkStatement(),args[0]));
    }
	
	
	public int getPreferredArgCount() {
		return 1;
	}

	public int getPreferredPremCount() {
		return 0;
	}
	
}
