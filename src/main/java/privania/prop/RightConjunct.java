/*
 * Takes the sequent of the one premiss, requires its consequent to be an OMApply of logic1 and,
 * and returns a sequent with the same antecedent and the conjunction's second argument as
 * consequent.
 */
package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * The mirror of LeftConjunct: from S |- A &amp; B infer S |- B.
 */
public class RightConjunct extends ProofRule {
	@Override
	public OpenMath apply(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		OMApply seq = prems[0].getResult().checkSequent();
		OpenMath ocons = seq.getArg(1);
		if (!(ocons instanceof OMApply))
			throw new LogicException("Consequent must be a conjunction");
		OMApply cons = (OMApply) ocons;
		// Both content dictionary and name are checked, so a disjunction such as "s |- a or b" is
		// refused.
		if (!(cons.getCD().equals("logic1") && cons.getName().equals("and")))
			throw new LogicException("Consequent must be a conjunction");
		return new OMApply("privania", "sequent", seq.getArg(0), cons.getArg(1));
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
