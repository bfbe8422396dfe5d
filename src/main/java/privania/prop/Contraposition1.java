/*
 * Builds a proof from one premise sequent and one argument. The premise is restated as an Argument
 * and the negation of its consequent is assumed. Contradiction between the two yields the negation
 * of the argument, and SelfDenial closes the proof.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * From S :|- f(P) infer S|- not(P) -> not(f(P)).
 * Actual arg: f as OM - P as OM
 */
public class Contraposition1 extends DerivedRule {

    /**
     *
     * @param prems list with 1 premise (sequent)
     * @return corollary
     */
    @Override
    public Proof getExpansion(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        Proof prf = new Proof();
        OMApply seq = prems[0].getResult().checkSequent();
        OpenMath f = args[0];
        OpenMath notF = seq.getArg(1);
        OpenMath neg = f;
        RuleApplication pr = new RuleApplication("privania.Argument", seq);
        prf.add(pr);
        // Assuming not of the premise's consequent gives Contradiction the pair it needs, the
        // consequent and its negation, in premise order.
        RuleApplication pr2 = new RuleApplication("privania.Assume", new OMApply("logic1", "not", notF));
        prf.add(pr2);
        // The argument wrapped in not becomes the statement that Contradiction concludes.
        RuleApplication pr3 = new RuleApplication("privania.prop.Contradiction", pr, pr2,
                new OMApply("logic1", "not", neg));
        prf.add(pr3);
        RuleApplication pr4 = new RuleApplication("privania.prop.SelfDenial", pr3);
        prf.add(pr4);
        prf.setConclusion(pr4);
        return prf;
    }

    public Contraposition1() {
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
