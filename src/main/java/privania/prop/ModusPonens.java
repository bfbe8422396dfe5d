/*
 * Expands modus ponens. The first premiss is a sequent with consequent a, and the second a sequent
 * whose consequent is a implies q. The proof applies ImplicationElim to the second premiss, cuts
 * the first premiss against that result, and takes the cut as its conclusion. Both the
 * implication's shape and the match of a with its antecedent are checked first, so a mismatch
 * raises LogicException before any step is added.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

public class ModusPonens extends DerivedRule {
	@Override
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		Proof p = new Proof();
		OMApply seq1 = prems[0].getResult().checkSequent();
		OpenMath a = seq1.getArg(1);
		OMApply seq2 = prems[1].getResult().checkSequent();
		OpenMath q = seq2.getArg(1);
		if (!(q instanceof OMApply && ((OMApply) q).getCD().equals("logic1") && ((OMApply) q)
				.getName().equals("implies")))
			throw new LogicException("Second consequent should be an implication");
		if (!a.equals(((OMApply) q).getArg(0)))
			throw new LogicException("First argument of implication should be first consequent");
		q = ((OMApply) q).getArg(1);
		RuleApplication ar1, ar2, mp, cut;
		ar1 = new RuleApplication("privania.Argument", seq1);
		p.add(ar1);
		ar2 = new RuleApplication("privania.Argument", seq2);
		p.add(ar2);
		mp = new RuleApplication("privania.prop.ImplicationElim", ar2);
		p.add(mp);
		cut = new RuleApplication("privania.prop.Cut", ar1, mp);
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
		return 2;
	}
}
