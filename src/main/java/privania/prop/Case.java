package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.OMSupport;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;
import privania.Tactic;

/**
 * Proof by propositional cases.
 */
public class Case extends Tactic {

    /**
     * For the goal S, A or B |- Q, with A or B the first disjunction among the antecedents, the
     * subgoals S, A |- Q and S, B |- Q are the arguments of a DisjunctionElim whose third premiss
     * assumes A or B. Each case takes the place of the disjunction among the antecedents.
     */
    @Override
    public Proof generate(OMApply goal) throws LogicException {
        OpenMath[] ants = OMSupport.getAntecedents(goal);
        for (int i = 0; i < ants.length; i++) {
            if (!(ants[i] instanceof OMApply) || !((OMApply) ants[i]).getCD().equals("logic1") ||
                    !((OMApply) ants[i]).getName().equals("or"))
                continue;
            Proof prf = new Proof();
            RuleApplication[] cases = new RuleApplication[2];
            for (int j = 0; j < 2; j++) {
                OpenMath[] caseAnts = ants.clone();
                caseAnts[i] = ((OMApply) ants[i]).getArg(j);
                cases[j] = new RuleApplication("privania.Argument", new OMApply("privania", "sequent",
                        new OMApply("list1", "list", caseAnts), goal.getArg(1)));
                prf.add(cases[j]);
            }
            RuleApplication assume = new RuleApplication("privania.Assume", ants[i]);
            prf.add(assume);
            RuleApplication elim = new RuleApplication("privania.prop.DisjunctionElim", cases[0], cases[1]);
            elim.addPrem(assume);
            prf.add(elim);
            prf.setConclusion(elim);
            return prf;
        }
        throw new LogicException("The goal has no disjunction among its antecedents");
    }

    public Case() {
    }

    /**
     * @return 2
     */
    @Override
    public int getPreferredArgCount() {
        // Declares two arguments as the preferred count for this tactic.
        return 2;
    }

}
