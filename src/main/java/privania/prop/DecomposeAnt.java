/*
 * Derives the decomposition from one premise and two statement arguments, Q and R. Q and R are
 * each assumed, and ConjunctionIntro joins them into Q & R under the antecedents Q, R. Cut against
 * the premise then puts Q and R in place of Q & R.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * Decompose antecedent:  from S, Q & R |- P infer S, Q, R |- P.
 *
 * Arguments: Q, R.
 */
public class DecomposeAnt extends DerivedRule {

    /**
     *
     * @param prems list with 1 premise (sequent)
     * @return corollary
     */
    @Override
    public Proof getExpansion(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        Proof prf = new Proof();
        OMApply seq = prems[0].getResult().checkSequent();
        OpenMath Q = args[0].checkStatement();
        OpenMath R = args[1].checkStatement();
        RuleApplication pr = new RuleApplication("privania.Assume", Q);
        prf.add(pr);
        RuleApplication pr2 = new RuleApplication("privania.Assume", R);
        prf.add(pr2);
        RuleApplication pr3 = new RuleApplication("privania.prop.ConjunctionIntro", pr, pr2);
        prf.add(pr3);
        RuleApplication pr4 = new RuleApplication("privania.Argument", seq);
        prf.add(pr4);
        // Cut needs the step proving the statement first and the sequent that assumes it second,
        // so pr3 is given before pr4.
        RuleApplication pr5 = new RuleApplication("privania.prop.Cut", pr3, pr4);
        prf.add(pr5);
        prf.setConclusion(pr5);
        return prf;
    }

    public DecomposeAnt() {
    }

    /**
     * @return 2
     */
    @Override
    public int getPreferredArgCount() {
        return 2;
    }

    /**
     * @return 1
     */
    @Override
    public int getPreferredPremCount() {
        return 1;
    }

}
