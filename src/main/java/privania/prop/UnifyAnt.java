package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.OMSupport;
import privania.OpenMath;
import privania.ParserSupport;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * Unify antecedents: from S, P, R |- Q infer S, P &amp; R |- Q.
 *
 * Arguments: P, R.
 */
public class UnifyAnt extends ProofRule {

    @Override
    public OpenMath apply(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        OMApply seq = prems[0].getResult().checkSequent();
        OpenMath P = args[0].checkStatement();
        OpenMath R = args[1].checkStatement();
        OpenMath[] ants = OMSupport.getAntecedents(seq);
        for (int i = 0; i < 2; i++) {
            if (OMSupport.without(ants, args[i]).length == ants.length)
                throw new LogicException(ParserSupport.toString(args[i]) + " is not an antecedent");
        }
        // Every copy of P and R is taken away, and the conjunction is put last.
        OpenMath[] rest = OMSupport.without(OMSupport.without(ants, P), R);
        return new OMApply("privania", "sequent",
                new OMApply("list1", "list", OMSupport.joinArrays(rest,
                        new OpenMath[] { new OMApply("logic1", "and", P, R) })),
                seq.getArg(1));
    }

    public UnifyAnt() {
    }

    @Override
    public int getPreferredArgCount() {
        return 2;
    }

    @Override
    public int getPreferredPremCount() {
        return 1;
    }

}
