/*
 * Expands reasoning by cases into a proof built from other rules, and takes no arguments. It needs
 * three sequent premisses. The first two must share a consequent, and the third's consequent must
 * be a logic1 or of a and b. The first two premisses are fed, with a and b, to DisjunctionIntro.
 * Its result and the third premiss go into a Cut step, which becomes the conclusion.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * Reasoning by cases.
 */
public class DisjunctionElim extends DerivedRule {
	@Override
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		Proof p = new Proof();
		OMApply seq1 = prems[0].getResult().checkSequent();
		OMApply seq2 = prems[1].getResult().checkSequent();
		OMApply seq3 = prems[2].getResult().checkSequent();

		// The consequent is argument 1 of each sequent, and the two are compared with equals. A
		// mismatch throws before any step has been added to p.
		if (!seq1.getArg(1).equals(seq2.getArg(1)))
			throw new LogicException(
					"First two premisses should have same consequent");

		OpenMath q = seq3.getArg(1);
		if (!(q instanceof OMApply && ((OMApply) q).getCD().equals("logic1") && ((OMApply) q)
				.getName().equals("or")))
			throw new LogicException(
					"Consequent of third premiss should be a disjunction");
		OMApply disj = (OMApply) q;
		OpenMath a = disj.getArg(0);
		OpenMath b = disj.getArg(1);
		RuleApplication ar1, ar2, ar3, mtp1, cut;
		ar1 = new RuleApplication("privania.Argument", seq1);
		p.add(ar1);
		ar2 = new RuleApplication("privania.Argument", seq2);
		p.add(ar2);
		ar3 = new RuleApplication("privania.Argument", seq3);
		p.add(ar3);
		mtp1 = new RuleApplication("privania.prop.DisjunctionIntro", ar1, ar2, a,
				b);
		p.add(mtp1);
		cut = new RuleApplication("privania.prop.Cut", ar3, mtp1);
		p.add(cut);
		p.setConclusion(cut);
		return p;
	}

	@Override
	public int getPreferredArgCount() {
		return 0;
	}

	@Override
	public int getPreferredPremCount() {
		return 3;
	}
}
