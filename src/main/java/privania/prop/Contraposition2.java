/*
 * Builds a proof from one premise whose consequent must be a negation not(P). The premise is
 * restated and P itself is assumed. Contradiction between not(P) and P concludes not of the
 * argument, and SelfDenial turns that into the result.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * From S, not(P) |- f(P) infer S |- (not P) -> f(P).
 * Actual arg: f as OM - P as OM
 */
public class Contraposition2 extends DerivedRule {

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
        OpenMath notP = seq.getArg(1);
        // Only a logic1 not application passes; any other consequent stops the expansion before a
        // step is added, since P is read from its first argument.
        if (!(notP instanceof OMApply) || !((OMApply) notP).getCD().equals("logic1") ||
                !((OMApply) notP).getName().equals("not"))
            throw new LogicException("Consequent should be a negation");
        OpenMath P = ((OMApply) notP).getArg(0);
        RuleApplication pr = new RuleApplication("privania.Argument", seq);
        prf.add(pr);
        // Assuming P rather than not(P) gives the pair not(P) and P, which Contradiction accepts
        // in either order.
        RuleApplication pr2 = new RuleApplication("privania.Assume", P);
        prf.add(pr2);
        RuleApplication pr3 = new RuleApplication("privania.prop.Contradiction", pr, pr2,
                new OMApply("logic1", "not", f));
        prf.add(pr3);
        RuleApplication pr4 = new RuleApplication("privania.prop.SelfDenial", pr3);
        prf.add(pr4);
        prf.setConclusion(pr4);
        return prf;
    }

    public Contraposition2() {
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
