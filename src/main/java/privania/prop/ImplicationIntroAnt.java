/*
 * Expands a rule with two sequent premisses that share a consequent, plus two statements args[0]
 * and args[1]. It calls DisjunctionIntro with not args[0] and args[1], then contraposes the result
 * over the or of those two. The implication lemma goes through EqElim and Contraposition1 and is
 * instantiated with args[0] and args[1]. The contraposed result is cut with that instance, and a
 * final Contraposition4 step on the shared consequent is the conclusion.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

public class ImplicationIntroAnt extends DerivedRule {
	@Override
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		Proof p = new Proof();
		OMApply seq1 = prems[0].getResult().checkSequent();
		OMApply seq2 = prems[1].getResult().checkSequent();
		if (!seq1.getArg(1).equals(seq2.getArg(1)))
			throw new LogicException("Consequents should be the same");
		// non wraps args[0] in logic1 not and is passed to DisjunctionIntro as its first
		// statement. args needs at least two entries, because args[1] is read below.
		OpenMath non = new OMApply("logic1", "not", args[0]);
		RuleApplication ar1, ar2, mtp1, mtp2, mtp3, cut, contra, contraImpl;
		ar1 = new RuleApplication("privania.Argument", seq1);
		p.add(ar1);
		ar2 = new RuleApplication("privania.Argument", seq2);
		p.add(ar2);
		mtp1 = new RuleApplication("privania.prop.DisjunctionIntro", ar1, ar2,
				non, args[1]);
		p.add(mtp1);
		OpenMath p1 = new OMApply("logic1", "or", non, args[1]);
		contra = new RuleApplication("privania.prop.Contraposition1", mtp1, p1);
		p.add(contra);
		mtp2 = new RuleApplication("privania.Lemma", new OMApply("privania.prop",
				"implication"));
		p.add(mtp2);
		mtp3 = new RuleApplication("privania.pred.EqElim", mtp2);
		p.add(mtp3);
		contraImpl = new RuleApplication("privania.prop.Contraposition1", mtp3, new OMApply(
				"logic1", "implies", new OMVar("a"), new OMVar("b")));
		p.add(contraImpl);
		mtp3 = new RuleApplication("privania.pred.MultSubst", contraImpl, new OMVar(
				"a"), args[0]);
		mtp3.addArg(new OMVar("b"));
		mtp3.addArg(args[1]);
		p.add(mtp3);
		cut = new RuleApplication("privania.prop.Cut", contra, mtp3);
		p.add(cut);
		contra = new RuleApplication("privania.prop.Contraposition4", cut,
				seq1.getArg(1));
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
