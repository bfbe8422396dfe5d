/*
 * Expands a rule whose single premiss has an implication, a implies b, as its consequent.
 * ImplicationIntroAnt combines the ExContradictione lemma with an assumption of variable b. The
 * placeholder variables a and b are then replaced by the real antecedent and consequent. The
 * premiss is cut against that instance to form the conclusion.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

public class ImplicationElim extends DerivedRule {
	@Override
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		Proof p = new Proof();
		OMApply impl = prems[0].getResult().checkSequent();
		OpenMath q = impl.getArg(1);
		if (!(q instanceof OMApply && ((OMApply) q).getCD().equals("logic1") && ((OMApply) q)
				.getName().equals("implies")))
			throw new LogicException("Consequent should be an implication");
		OpenMath a = ((OMApply) q).getArg(0);
		OpenMath b = ((OMApply) q).getArg(1);
		RuleApplication ar1, mtp1, assume, ded, instsv, cut;
		ar1 = new RuleApplication("privania.Argument", impl);
		p.add(ar1);
		mtp1 = new RuleApplication("privania.Lemma", new OMApply("privania.prop",
				"ExContradictione"));
		p.add(mtp1);
		// The same OMVar objects serve as the assumed statement, as the ImplicationIntroAnt
		// arguments and as the substitution targets below.
		OMVar a1 = new OMVar("a");
		OMVar b1 = new OMVar("b");
		assume = new RuleApplication("privania.Assume", b1);
		p.add(assume);
		ded = new RuleApplication("privania.prop.ImplicationIntroAnt", mtp1,
				assume, a1, b1);
		p.add(ded);
		instsv = new RuleApplication("privania.pred.MultSubst", ded, a1, a);
		instsv.addArg(b1);
		instsv.addArg(b);
		p.add(instsv);
		cut = new RuleApplication("privania.prop.Cut", ar1, instsv);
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
		return 1;
	}

}
