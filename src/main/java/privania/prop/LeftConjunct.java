/*
 * A primitive rule that builds no proof: from a sequent whose consequent is a logic1 and, it
 * returns a new sequent with the same antecedent and the left operand as its consequent.
 */
package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

public class LeftConjunct extends ProofRule {
	@Override
	public OpenMath apply(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		OMApply seq = prems[0].getResult().checkSequent();
		OpenMath ocons = seq.getArg(1); 
		// A consequent that is not an OMApply is rejected before the cast, with the same message
		// as a wrong operator.
		if (!(ocons instanceof OMApply))
			throw new LogicException("Consequent must be a conjunction");
		OMApply cons = (OMApply) ocons;
		OpenMath l;
		if (!(cons.getCD().equals("logic1") && cons.getName().equals("and")))
			throw new LogicException("Consequent must be a conjunction");
		l = cons.getArg(0);
		return new OMApply("privania", "sequent", seq.getArg(0), l);
	}

	@Override
	public int getPreferredArgCount() {
		return 0;
	}

	@Override
	public int getPreferredPremCount() {
		return 1;
	}
}
