/*
 * Expands a rule that takes one sequent premiss with consequent b and one statement a. A
 * Deduction2 step on the premiss and a is cut with the SimplifyImplication lemma. The lemma is
 * instantiated by MultSubst, with variable a set to a and variable b set to b, and the cut is the
 * conclusion.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

public class ImplicationIntroCons extends DerivedRule {
	@Override
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		Proof p = new Proof();
		OMApply seq = prems[0].getResult().checkSequent();
		OpenMath a = args[0].checkStatement();
		OpenMath b = seq.getArg(1);
		RuleApplication ar1, ded, instSv, cut;
		ar1 = new RuleApplication("privania.Argument", seq);
		p.add(ar1);
		ded = new RuleApplication("privania.prop.Deduction2", ar1, a);
		p.add(ded);
		instSv = new RuleApplication("privania.Lemma", new OMApply("privania.prop",
				"SimplifyImplication"));
		p.add(instSv);
		// Each name/value pair is passed as consecutive arguments: the constructor takes the first
		// pair and addArg adds the second.
		instSv = new RuleApplication("privania.pred.MultSubst", instSv, new OMVar(
				"a"), a);
		instSv.addArg(new OMVar("b"));
		instSv.addArg(b);
		p.add(instSv);
		cut = new RuleApplication("privania.prop.Cut", ded, instSv);
		p.add(cut);
		p.setConclusion(cut);
		return p;
	}

	@Override
	public int getPreferredArgCount() {
		return 1;
	}

	@Override
	public int getPreferredPremCount() {
		return 1;
	}

}
