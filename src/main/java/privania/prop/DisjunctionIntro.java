/*
 * Expands a rule that takes two sequents with the same consequent q and two statements a and b.
 * Each premiss is contraposed with its own statement, and the two results are joined by
 * ConjunctionIntro. The privania.prop or lemma then passes through EqElim, Contraposition2 and a
 * substitution of a and b for its placeholder variables. That conjunction is cut against the
 * substituted lemma, and a final Contraposition4 step on q is the conclusion.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

public class DisjunctionIntro extends DerivedRule {
	@Override
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		Proof p = new Proof();
		OMApply seq1 = prems[0].getResult().checkSequent();
		OMApply seq2 = prems[1].getResult().checkSequent();
		OpenMath a = args[0].checkStatement();
		OpenMath b = args[1].checkStatement();
		OpenMath q = seq1.getArg(1);
		if (!q.equals(seq2.getArg(1)))
			throw new LogicException("Consequents should be the same");
		RuleApplication ar1, ar2, ant1, ant2, mtp1, mtp2, mtp3, subst, cut, contra;
		ar1 = new RuleApplication("privania.Argument", seq1);
		p.add(ar1);
		ar2 = new RuleApplication("privania.Argument", seq2);
		p.add(ar2);
		ant1 = new RuleApplication("privania.prop.Contraposition1", ar1, a);
		p.add(ant1);
		ant2 = new RuleApplication("privania.prop.Contraposition1", ar2, b);
		p.add(ant2);
		mtp1 = new RuleApplication("privania.prop.ConjunctionIntro", ant1, ant2);
		p.add(mtp1);
		// The lemma is stated over the variables a and b. The MultSubst below replaces them with
		// the actual statements, given as name/value pairs in that order.
		mtp2 = new RuleApplication("privania.Lemma", new OMApply("privania.prop",
				"or"));
		p.add(mtp2);
		mtp3 = new RuleApplication("privania.pred.EqElim", mtp2);
		p.add(mtp3);
		contra = new RuleApplication("privania.prop.Contraposition2", mtp3, new OMApply(
				"logic1", "or", new OMVar("a"), new OMVar("b")));
		p.add(contra);
		subst = new RuleApplication("privania.pred.MultSubst", contra, new OMVar(
				"a"), a);
		subst.addArg(new OMVar("b"));
		subst.addArg(b);
		p.add(subst);
		cut = new RuleApplication("privania.prop.Cut", mtp1, subst);
		p.add(cut);
		contra = new RuleApplication("privania.prop.Contraposition4", cut, q);
		p.add(contra);
		p.setConclusion(contra);
		return p;
	}

	@Override
	public int getPreferredArgCount() {
		return 2;
	}

	@Override
	public int getPreferredPremCount() {
		return 2;
	}
}
