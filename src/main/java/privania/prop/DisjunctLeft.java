/*
 * Derives C |- P|Q through the duality of disjunction with conjunction. The first half proves
 * not(not(P) & not(Q)) from the premise: it assumes that conjunction, takes its left conjunct
 * not(P), sets it against the premise with Contradiction and closes with SelfDenial, after which
 * TermEqsubst states P|Q. The second half loads the lemmas for or and EqCommutes and substitutes
 * to relate a|b with not(not(a) & not(b)). It then substitutes again with P and Q, and a final Cut
 * joins the two halves.
 */
package privania.prop;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * From C |- P infer C |- P|Q.
 * Introduce the disjunction via the duality with conjunction.
 * Actual arg: Q, the right disjunct.
 */
public class DisjunctLeft extends DerivedRule {

    /**
     *
     * @param prems list with 1 premise (sequent)
     * @return corollary
     */
    @Override
    public Proof getExpansion(RuleApplication[] prems, OpenMath[] args) throws LogicException {
        Proof prf = new Proof();
        OMApply seq = prems[0].getResult().checkSequent();
        OpenMath P = seq.getArg(1);
        OpenMath desA = args[0].checkStatement();
        OMApply notP = new OMApply("logic1", "not", P);
        OMApply notA = new OMApply("logic1", "not", desA);
        // PandQ holds not(P) & not(Q); its negation is the statement the first half proves.
        OMApply PandQ = new OMApply("logic1", "and", notP, notA);
        RuleApplication application1 = new RuleApplication("privania.Assume", PandQ);
        prf.add(application1);
        RuleApplication application2 = new RuleApplication("privania.prop.LeftConjunct", application1);
        prf.add(application2);
        RuleApplication application3 = new RuleApplication("privania.Argument", seq);
        prf.add(application3);
        // Contradiction pairs the premise's P with the left conjunct not(P) and concludes
        // not(PandQ).
        RuleApplication application4 = new RuleApplication("privania.prop.Contradiction", application3, application2,
                new OMApply("logic1", "not", PandQ));
        prf.add(application4);
        RuleApplication application5 = new RuleApplication("privania.prop.SelfDenial", application4, PandQ);
        prf.add(application5);
        OMApply P1 = new OMApply("logic1", "or", P, desA);
        RuleApplication application6 = new RuleApplication("privania.pred.TermEqsubst", application5, new OMApply("logic1", "not", PandQ), P1);
        prf.add(application6);
        // We're now done except for establishing that the current goal is equivalent to the desired goal.
        RuleApplication application7 = new RuleApplication("privania.Lemma", new OMApply("privania.prop", "or"));
        prf.add(application7);
        RuleApplication application8 = new RuleApplication("privania.Lemma", new OMApply("privania.pred", "EqCommutes"));
        prf.add(application8);
        // Get (a|b) -> (~(~a & ~b))
        OMVar a = new OMVar("a");
        OMVar b = new OMVar("b");
        // Arguments go in as a, a|b, b, not(not(a) & not(b)); the first two are given to the
        // constructor and the last two are appended with addArg.
        RuleApplication application9 = new RuleApplication("privania.pred.MultSubst", application8, a, new OMApply("logic1", "or", a, b));
        application9.addArg(b);
        application9.addArg(new OMApply("logic1", "not", new OMApply("logic1", "and",
                new OMApply("logic1", "not", a),
                new OMApply("logic1", "not", b))));
        prf.add(application9);
        // Cut joins the or lemma with the substituted EqCommutes to give the general form, still
        // over the variables a and b.
        RuleApplication application10 = new RuleApplication("privania.prop.Cut", application7, application9);
        prf.add(application10);
        // Now the result wanted, by instantiation
        application9 = new RuleApplication("privania.pred.MultSubst", application10, a, P);
        application9.addArg(b);
        application9.addArg(desA);
        prf.add(application9);
        // The instantiated statement comes first and the TermEqsubst result second, matching the
        // order Cut requires.
        application10 = new RuleApplication("privania.prop.Cut", application9, application6);
        prf.add(application10);
        prf.setConclusion(application10);
        return prf;
    }

    public DisjunctLeft() {
    }

    /**
     * @return 1
     */
    @Override
    public int getPreferredArgCount() {
        return 1;
    }

    /**
     * @return 1
     */
    @Override
    public int getPreferredPremCount() {
        return 1;
    }

}
