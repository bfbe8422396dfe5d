package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * From S, P |- f(P) infer S|- not f(P) -> not(P).
 * Actual arg: f as OM - P as OM
 */
public class Contraposition3 extends DerivedRule {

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
        OpenMath P = seq.getArg(1);
        RuleApplication pr = new RuleApplication("privania.Argument", seq);
        prf.add(pr);
        // The negated consequent is assumed so that it clashes with the premise.
        RuleApplication pr2 = new RuleApplication("privania.Assume", new OMApply("logic1", "not", P));
        prf.add(pr2);
        // Here f itself is the concluded statement, with no negation wrapped around it.
        RuleApplication pr3 = new RuleApplication("privania.prop.Contradiction", pr, pr2, f);
        prf.add(pr3);
        // SelfConfirmation closes this variant rather than SelfDenial, matching the unnegated
        // conclusion f.
        RuleApplication pr4 = new RuleApplication("privania.prop.SelfConfirmation", pr3);
        prf.add(pr4);
        prf.setConclusion(pr4);
        return prf;
    }

    public Contraposition3() {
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
