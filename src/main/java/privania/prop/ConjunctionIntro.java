package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.OMSupport;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * Rule for introducing a conjunction (of antecedents and consequents).<br/>
 * (1) Consequent is the conjunction of the 2 consequents.<br/>
 * (2) Antecedent is the joined antecedent lists of the 2 premises.
 */
public class ConjunctionIntro extends ProofRule {

    /**
     *
     * @param prems list with 2 premises
     * @return sequent
     */
    @Override
    public OpenMath apply(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        OMApply seq1 = prems[0].getResult().checkSequent();
        OMApply seq2 = prems[1].getResult().checkSequent();
        // Antecedents are joined in premise order, first then second, and the consequent is
        // and(first, second). For example, [X] :|- A and [Y] :|- B give [X, Y] :|- and(A, B).
        return new OMApply("privania", "sequent",
                new OMApply("list1", "list", OMSupport.joinArrays(
                        OMSupport.getAntecedents(seq1),
                        OMSupport.getAntecedents(seq2))),
                new OMApply("logic1", "and", seq1.getArg(1), seq2.getArg(1)));
    }

    public ConjunctionIntro() {
    }

    /**
     * @return 0
     */
    @Override
    public int getPreferredArgCount() {
        return 0;
    }

    /**
     * @return 2
     */
    @Override
    public int getPreferredPremCount() {
        return 2;
    }

}
