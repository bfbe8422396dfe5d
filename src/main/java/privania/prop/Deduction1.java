/*
 * Derives C, A |- B from one premise whose consequent has the shape not(A & not(B)). getExpansion
 * checks that shape in three steps, assumes A & not(B) and gets a contradiction with the premise
 * that concludes B. It then splits the assumed conjunction with DecomposeAnt and closes with
 * SelfConfirmation.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * From C |- not(A & not(B)) infer C, A |- B.
 */
public class Deduction1 extends DerivedRule {

    /**
     *
     * @param prems list with 1 premise (sequent)
     * @return corollary
     */
    @Override
    public Proof getExpansion(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        Proof prf = new Proof();
        OMApply seq = prems[0].getResult().checkSequent();
        OpenMath notAandB = seq.getArg(1);
        // The checks run from the outside in: first the negation, then the conjunction under it,
        // then the negation of its second conjunct. Each failure throws with its own message
        // before any proof step is added.
        if (!(notAandB instanceof OMApply) || !((OMApply) notAandB).getCD().equals("logic1") ||
                !((OMApply) notAandB).getName().equals("not"))
            throw new LogicException("Consequent should be a negation");
        OpenMath AandB = ((OMApply) notAandB).getArg(0);
        if (!(AandB instanceof OMApply) || !((OMApply) AandB).getCD().equals("logic1") ||
                !((OMApply) AandB).getName().equals("and"))
            throw new LogicException("Consequent should be a negation of a conjunction");
        OpenMath A = ((OMApply) AandB).getArg(0);
        OpenMath B = ((OMApply) AandB).getArg(1);
        OpenMath notB = B;
        if (!(B instanceof OMApply) || !((OMApply) notB).getCD().equals("logic1") ||
                !((OMApply) notB).getName().equals("not"))
            throw new LogicException("Desired consequent should be negated");
        // Bc is the B of the rule, stripped of its not; B itself still holds not(B) and is what
        // DecomposeAnt receives.
        OpenMath Bc = ((OMApply) B).getArg(0);
        RuleApplication pr = new RuleApplication("privania.Assume", AandB);
        prf.add(pr);
        RuleApplication pr2 = new RuleApplication("privania.Argument", seq);
        prf.add(pr2);
        // Contradiction gets A & not(B) and not(A & not(B)), so it concludes Bc with both
        // premises' antecedents.
        RuleApplication pr3 = new RuleApplication("privania.prop.Contradiction", pr, pr2, Bc);
        prf.add(pr3);
        RuleApplication pr4 = new RuleApplication("privania.prop.DecomposeAnt", pr3, A, B);
        prf.add(pr4);
        RuleApplication pr5 = new RuleApplication("privania.prop.SelfConfirmation", pr4);
        prf.add(pr5);
        prf.setConclusion(pr5);
        return prf;
    }

    public Deduction1() {
    }

    /**
     * @return 0
     */
    @Override
    public int getPreferredArgCount() {
        return 0;
    }

    /**
     * @return 1
     */
    @Override
    public int getPreferredPremCount() {
        return 1;
    }

}
