/*
 * Checks that two premise sequents conclude a statement and its negation. If they do, it yields a
 * sequent whose antecedents are both premises' antecedents joined and whose consequent is the
 * single argument, so any chosen statement follows from the clash.
 */
package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.OMSupport;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * From [Stmt :|- A] and [Stmt' :|- not(A)] infer [Stmt, Stmt' :|- P].
 *
 * Actual arg : P as OM
 */
public class Contradiction extends ProofRule {

    /**
     *
     * @param prems list with 2 premises.
     * @return Sequent.
     * @throws privania.LogicException
     */
    @Override
    public OpenMath apply(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        OMApply seq1 = prems[0].getResult().checkSequent();
        OMApply seq2 = prems[1].getResult().checkSequent();
        OpenMath cons1 = seq1.getArg(1);
        OpenMath cons2 = seq2.getArg(1);
        OpenMath neg1 = new OMApply("logic1", "not", cons1);
        // Either order passes: for consequents not(A) and A the first test matches, and for A and
        // not(A) the second does; only when neither holds is the exception thrown.
        if (!cons1.equals(new OMApply("logic1", "not", cons2)) && !neg1.equals(cons2))
            throw new LogicException("One consequent should be negation of the other");
        OpenMath[] ants1 = OMSupport.getAntecedents(seq1);
        OpenMath[] ants2 = OMSupport.getAntecedents(seq2);
        return new OMApply("privania", "sequent",
                new OMApply("list1", "list", OMSupport.joinArrays(ants1, ants2)),
                args[0].checkStatement());
    }

    public Contradiction() {
    }

    /**
     * @return 2
     */
    @Override
    public int getPreferredPremCount() {
        return 2;
    }

    /**
     * @return 1
     */
    @Override
    public int getPreferredArgCount() {
        return 1;
    }

}
