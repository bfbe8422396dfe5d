/*
 * Reads the consequent A of the one premiss's sequent and returns a sequent with not(A) removed
 * from the antecedents by OMSupport.without and A kept as consequent, so "not a, s |- a" gives
 * "s|-a".
 */
package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.OMSupport;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * From S |- A infer S without not(A) |- A: an assumption whose negation
 * is proved is dropped.
 */
public class SelfConfirmation extends ProofRule {

    @Override
    public OpenMath apply(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        OMApply seq = prems[0].getResult().checkSequent();
        OpenMath A = seq.getArg(1);
        // No argument is read and not(A) need not be among the antecedents; the rule then only
        // rebuilds the list.
        return new OMApply("privania", "sequent",
                new OMApply("list1", "list", OMSupport.without(OMSupport.getAntecedents(seq),
                        new OMApply("logic1", "not", A))),
                A);
    }

    public SelfConfirmation() {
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
