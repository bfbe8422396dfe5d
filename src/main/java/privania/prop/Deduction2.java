/*
 * Derives S |- not(P & not(Q)) from a premise S, P |- Q and the argument P. The premise is
 * weakened by not(Q), and UnifyAnt merges its antecedents P and not(Q). Separately, P & not(Q) is
 * assumed and its right conjunct is taken. Contradiction between these concludes not(P & not(Q)),
 * and SelfDenial finishes.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * From S, P |- Q infer S |- not(P & not(Q)).
 * Actual arg: P as OM
 */
public class Deduction2 extends DerivedRule {

    /**
     *
     * @param prems list with 1 premise (sequent)
     * @return corollary
     */
    @Override
    public Proof getExpansion(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        Proof prf = new Proof();
        OMApply seq = prems[0].getResult().checkSequent();
        OpenMath P = args[0].checkStatement();
        OpenMath fQ = seq.getArg(1);
        // fQ and Q hold the same consequent; notQ built from it is used both to weaken the premise
        // and as the right conjunct of the assumed conjunction.
        OpenMath Q = fQ;
        OpenMath notQ = new OMApply("logic1", "not", Q);
        RuleApplication pr = new RuleApplication("privania.Argument", seq);
        prf.add(pr);
        RuleApplication pr2 = new RuleApplication("privania.prop.Weaken", pr, notQ);
        prf.add(pr2);
        RuleApplication pr3 = new RuleApplication("privania.prop.UnifyAnt", pr2, P, notQ);
        prf.add(pr3);
        OpenMath PandNotfQ = new OMApply("logic1", "and", P, notQ);
        RuleApplication pr4 = new RuleApplication("privania.Assume", PandNotfQ);
        prf.add(pr4);
        RuleApplication pr5 = new RuleApplication("privania.prop.RightConjunct", pr4);
        prf.add(pr5);
        // The unified premise still concludes Q and pr5 concludes not(Q), the pair Contradiction
        // needs to conclude the negated conjunction.
        RuleApplication pr6 = new RuleApplication("privania.prop.Contradiction", pr3, pr5,
                new OMApply("logic1", "not", PandNotfQ));
        prf.add(pr6);
        RuleApplication pr7 = new RuleApplication("privania.prop.SelfDenial", pr6);
        prf.add(pr7);
        prf.setConclusion(pr7);
        return prf;
    }

    public Deduction2() {
    }

    /**
     * @return 1
     */
    @Override
    public int getPreferredArgCount() {
        return 1;
    }

    /**
     * @return 1
     */
    @Override
    public int getPreferredPremCount() {
        return 1;
    }

}
