package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.OMSupport;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * From S |- not(A) infer S without A |- not(A): an assumption that leads to
 * its own negation is dropped.
 *
 * Optional arg: A as OM; the consequent must then be not(A).
 */
public class SelfDenial extends ProofRule {

    @Override
    public OpenMath apply(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        OMApply seq = prems[0].getResult().checkSequent();
        OpenMath notA = seq.getArg(1);
        if (!(notA instanceof OMApply) || !((OMApply) notA).getCD().equals("logic1") ||
                !((OMApply) notA).getName().equals("not"))
            throw new LogicException("Consequent should be a negation");
        OpenMath A = ((OMApply) notA).getArg(0);
        if (args.length > 0 && !A.equals(args[0].checkStatement()))
            throw new LogicException("Consequent should be the negation of the argument");
        return new OMApply("privania", "sequent",
                new OMApply("list1", "list", OMSupport.without(OMSupport.getAntecedents(seq), A)),
                notA);
    }

    public SelfDenial() {
    }

    /**
     * @return 0, the argument is optional
     */
    @Override
    public int getPreferredArgCount() {
        return 0;
    }

    @Override
    public int getPreferredPremCount() {
        return 1;
    }

}
