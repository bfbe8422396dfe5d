/*
 * Derives cut from two premises, S |- P and a sequent S', P |- Q. Both are restated as Arguments
 * and not(P) is assumed. Contradiction of the first premise with that assumption gives Q under the
 * antecedents S and not(P). Removal with the second premise and P then yields the conclusion.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * From S :|- P and S', P :|- Q infer S, S' :|- Q.
 */
public class Cut extends DerivedRule {

    /**
     *
     * @param prems list with 2 premises
     * @return corollary
     */
    @Override
    public Proof getExpansion(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        Proof prf = new Proof();
        OMApply seq1 = prems[0].getResult().checkSequent();
        OMApply seq2 = prems[1].getResult().checkSequent();
        OpenMath P = seq1.getArg(1);
        OpenMath Q = seq2.getArg(1);
        RuleApplication prem1 = new RuleApplication("privania.Argument", seq1);
        prf.add(prem1);
        RuleApplication prem2 = new RuleApplication("privania.Argument", seq2);
        prf.add(prem2);
        RuleApplication pr3 = new RuleApplication("privania.Assume", new OMApply("logic1", "not", P));
        prf.add(pr3);
        // Q is passed as the statement to conclude, so this step proves Q from S together with
        // not(P), the case the second premise leaves out.
        RuleApplication pr4 = new RuleApplication("privania.prop.Contradiction", prem1, pr3, Q);
        prf.add(pr4);
        RuleApplication pr5 = new RuleApplication("privania.prop.Removal", prem2, pr4, P);
        prf.add(pr5);
        prf.setConclusion(pr5);
        return prf;
    }

    public Cut() {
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
