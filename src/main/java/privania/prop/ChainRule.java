/*
 * Derives the chaining rule as a proof built from other rules, for two premise sequents that each
 * conclude an implication, A->B and B->C, with the middle statements equal. getExpansion checks
 * those shapes, restates each premise as an Argument step and applies ImplicationElim to each. It
 * joins the two results with Cut and closes with ImplicationIntroCons over A. Each step is added
 * to the Proof in the order it is built, and the last one is set as the conclusion.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * Chaining rule for implications:  from A->B and B->C, get A->C
 */
public class ChainRule extends DerivedRule {

    @Override
    public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
            throws LogicException {
        Proof prf = new Proof();
        OMApply seq1 = prems[0].getResult().checkSequent();
        OMApply seq2 = prems[1].getResult().checkSequent();
        OpenMath cons1 = seq1.getArg(1);
        if (!(cons1 instanceof OMApply) || !(((OMApply) cons1).getCD().equals("logic1")) ||
                !(((OMApply) cons1).getName().equals("implies")))
            throw new LogicException("First consequent should be an implication");
        OpenMath A = ((OMApply) cons1).getArg(0);
        OpenMath B = ((OMApply) cons1).getArg(1);
        OpenMath cons2 = seq2.getArg(1);
        if (!(cons2 instanceof OMApply) || !(((OMApply) cons2).getCD().equals("logic1")) ||
                !(((OMApply) cons2).getName().equals("implies")))
            throw new LogicException("Second consequent should be an implication");
        // The right side of the first implication must equal the left side of the second;
        // otherwise there is nothing to chain and the expansion stops.
        if (!B.equals(((OMApply) cons2).getArg(0)))
            throw new LogicException("Implicands do not match");
        OpenMath C = ((OMApply) cons2).getArg(1);
        // A->B
        RuleApplication pr = new RuleApplication("privania.Argument", seq1);
        prf.add(pr);
        // B by implication elimination
        RuleApplication pr0 = new RuleApplication("privania.prop.ImplicationElim", pr);
        prf.add(pr0);
        pr = new RuleApplication("privania.Argument", seq2);
        prf.add(pr);
        RuleApplication pr1 = new RuleApplication("privania.prop.ImplicationElim", pr);
        prf.add(pr1);
        // Cut to get C
        pr = new RuleApplication("privania.prop.Cut", pr0, pr1);
        prf.add(pr);
        // A is passed so ImplicationIntroCons can turn the chained sequent back into an
        // implication from A.
        RuleApplication pr2 = new RuleApplication("privania.prop.ImplicationIntroCons", pr, A);
        prf.add(pr2);
        prf.setConclusion(pr2);
        return prf;
    }

    public ChainRule() {
    }

    /**
     * @return 2
     */
    @Override
    public int getPreferredPremCount() {
        return 2;
    }

    /**
     * @return 0
     */
    @Override
    public int getPreferredArgCount() {
        return 0;
    }

}
