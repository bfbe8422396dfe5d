/*
 * Expands a rule that takes two sequent premisses with consequents a and b. ImplicationIntroCons
 * turns each premiss into an implication over the other consequent, and the two results are
 * conjoined. TermEqsubst then rewrites that conjunction of b implies a and a implies b as b
 * equivalent a. The equivalence lemma is swapped with EqSwap and instantiated with variable a set
 * to b and variable b set to a. It is then cut with that result to give the conclusion.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

public class EquivIntro extends DerivedRule {
	@Override
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		Proof p = new Proof();
		OMApply impl1 = prems[0].getResult().checkSequent();
		OMApply impl2 = prems[1].getResult().checkSequent();
		OpenMath a = impl1.getArg(1);
		OpenMath b = impl2.getArg(1);
		RuleApplication ar1, mtp1, ar2, mtp2, mtp3, mtp4, mtp5, cut;
		ar1 = new RuleApplication("privania.Argument", impl1);
		p.add(ar1);
		mtp1 = new RuleApplication("privania.prop.ImplicationIntroCons", ar1, b);
		p.add(mtp1);
		ar2 = new RuleApplication("privania.Argument", impl2);
		p.add(ar2);
		mtp2 = new RuleApplication("privania.prop.ImplicationIntroCons", ar2, a);
		p.add(mtp2);
		mtp3 = new RuleApplication("privania.prop.ConjunctionIntro", mtp1, mtp2);
		p.add(mtp3);
		// The and term written here is what the substitution looks for in mtp3's result, so its
		// operand order has to match the conjunction built from mtp1 and mtp2.
		mtp4 = new RuleApplication("privania.pred.TermEqsubst", mtp3,
				new OMApply("logic1", "and", new OMApply("logic1", "implies",
						b, a), new OMApply("logic1", "implies", a, b)),
				new OMApply("logic1", "equivalent", b, a));
		p.add(mtp4);
		mtp5 = new RuleApplication("privania.Lemma", new OMApply("privania.prop",
				"equivalence"));
		p.add(mtp5);
		mtp5 = new RuleApplication("privania.pred.EqSwap", mtp5);
		p.add(mtp5);
		mtp5 = new RuleApplication("privania.pred.MultSubst", mtp5, new OMVar(
				"a"), b);
		mtp5.addArg(new OMVar("b"));
		mtp5.addArg(a);
		p.add(mtp5);
		cut = new RuleApplication("privania.prop.Cut", mtp5, mtp4);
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
