package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.OMSupport;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * From S1 |- Q and S2 |- Q infer S1 without P, S2 without not(P) |- Q: Q
 * holds whether P holds or not.
 *
 * Actual arg: P as OM
 */
public class Removal extends ProofRule {

    @Override
    public OpenMath apply(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        OMApply seq1 = prems[0].getResult().checkSequent();
        OMApply seq2 = prems[1].getResult().checkSequent();
        if (!seq1.getArg(1).equals(seq2.getArg(1)))
            throw new LogicException("Both consequents should be the same");
        OpenMath P = args[0].checkStatement();
        return new OMApply("privania", "sequent",
                new OMApply("list1", "list", OMSupport.joinArrays(
                        OMSupport.without(OMSupport.getAntecedents(seq1), P),
                        OMSupport.without(OMSupport.getAntecedents(seq2),
                                new OMApply("logic1", "not", P)))),
                seq1.getArg(1));
    }

    public Removal() {
    }

    @Override
    public int getPreferredArgCount() {
        return 1;
    }

    @Override
    public int getPreferredPremCount() {
        return 2;
    }

}
