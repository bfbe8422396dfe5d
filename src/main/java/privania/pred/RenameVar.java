package privania.pred;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMBind;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * Rename a bound variable.
 * <dl>
 * <dt>Arguments: <dd>S, v, v<sub>0</sub><br>
 *   v<sub>0</sub> must not occur free in S.
 * <dt>Premises: <dd>none
 * </dl>
 * <p>
 * The expansion assumes (v)S, specializes it, substitutes v<sub>0</sub>
 * for v and generalizes over v<sub>0</sub>.
 */
public class RenameVar extends DerivedRule {

   /**
    * Returns Proof
    * @param args The arguments to the derived rule, contains
    *     the premisses from which the result should be derived.
    * @param terms The OMath terms given as arguments to the rule.
    */
   public Proof getExpansion(RuleApplication[] args, OpenMath[] terms)
      throws LogicException {
      Proof p = new Proof();
      if(!(terms[1] instanceof OMVar)) throw new LogicException
         ("Second argument should be variable name");
      if(!(terms[2] instanceof OMVar)) throw new LogicException
         ("Third argument should be variable name");
      OpenMath t = terms[0].checkStatement();
      OMVar v = (OMVar) terms[1];
      OMVar v0 = (OMVar) terms[2];
      // v0 is rejected if it is free in S, because the final generalization binds every free v0.
      if(t.freeVars().contains(v0.getName()))
         throw new LogicException(v0.getName() + 
            " should be free in first argument");
      // Builds (v)S with the forall binder from the quant1 content dictionary. It is assumed
      // rather than proved, so the rule takes no premise.
      OMBind bind = new OMBind("quant1", "forall", v, t);
      RuleApplication gen = new RuleApplication
         ("privania.Assume", bind);
      p.add(gen);
      RuleApplication spec = new RuleApplication
         ("privania.pred.Specialize", gen);
      p.add(spec);
      // After specializing, v is free, so Subst can replace it by v0 before generalizing over v0.
      RuleApplication subst = new RuleApplication
         ("privania.pred.Subst", spec, v, v0);
      p.add(subst);
      RuleApplication gen2 = new RuleApplication
         ("privania.pred.Generalize", subst, v0);
      p.add(gen2);
      p.setConclusion(gen2);
      return p;
   }

   /**
    * Returns int
    */
   public int getPreferredArgCount() {
      return 3;
   }

   /**
    * Returns int
    */
   public int getPreferredPremCount() {
      return 0;
   }

}
