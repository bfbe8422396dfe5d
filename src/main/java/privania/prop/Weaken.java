/*
 * Appends the checked statement argument to the antecedents of the one premiss's sequent through
 * OMSupport.addAntecedent, keeping the consequent; "s, t |- q" with "a" gives "s,t,a|-q", so the
 * new antecedent goes last.
 */
package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.OMSupport;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * From S |- Q infer S, A |- Q.
 *
 * Actual arg: A as OM
 */
public class Weaken extends ProofRule {

    @Override
    public OpenMath apply(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        OMApply seq = prems[0].getResult().checkSequent();
        return OMSupport.addAntecedent(seq, args[0].checkStatement());
    }

    public Weaken() {
    }

    @Override
    public int getPreferredArgCount() {
        return 1;
    }

    @Override
    public int getPreferredPremCount() {
        return 1;
    }

}
