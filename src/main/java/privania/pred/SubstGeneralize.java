package privania.pred;

import java.util.Vector;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * Repeated substitution and generalization. 
 * <dl>
 * <dt>Arguments: <dd>z, w<br>
 *   z must not be free in the antecedent, w must not be free in the consequent.
 * <dt>Premises: <dd>1. A &#x22a2; B(z)
 * </dl>
 * The expansion renames w to a fresh variable, substitutes w for z,
 * generalizes over w and finally substitutes w for the fresh variable.
 */
public class SubstGeneralize extends DerivedRule {

   /**
    * Returns Proof
    * @param args The arguments to the derived rule, contains
    *     the premisses from which the result should be derived.
    * @param terms The OMath terms given as arguments to the rule.
    */
   public Proof getExpansion(RuleApplication[] args, OpenMath[] terms)
      throws LogicException {
      Proof p = new Proof();
      OMApply sq = args[0].getResult().checkSequent();
      if(!(terms[0] instanceof OMVar) || !(terms[1] instanceof OMVar))
         throw new LogicException("Arguments should be variable names");
      OMVar w = (OMVar) terms[1];
      OMVar z = (OMVar) terms[0];
      Vector freevars = sq.getArg(0).freeVars();
      // A null list of free variables from the antecedent counts as empty.
      if(freevars != null && freevars.contains(z.getName()))
         throw new LogicException("first variable must not be free in antecedent");
      if(sq.getArg(1).freeVars().contains(w.getName()))
         throw new LogicException("second variable must not be free in consequent");
      /* find an x not in freevars union {w} union the consequent's free variables */
      String x = "";
      // The fresh name of x characters is outside the free variables of the antecedent and the
      // consequent and differs from w; for example, with x free and w named xx, the result is xxx.
      do {
         x += "x";
      } while((freevars != null && freevars.contains(x)) || x.equals(w.getName())
            || sq.getArg(1).freeVars().contains(x));
      OMVar y = new OMVar(x);
      RuleApplication prev = new RuleApplication
         ("privania.Argument", sq);
      p.add(prev);
      // Any free w can occur only in the antecedent, since the check above excludes the
      // consequent. It is parked under y first, so that Generalize binds only the occurrences that
      // replaced z.
      RuleApplication prev1 = new RuleApplication
         ("privania.pred.Subst", prev, w, y);
      p.add(prev1);
      RuleApplication prev2 = new RuleApplication
         ("privania.pred.Subst", prev1, z, w);
      p.add(prev2);
      RuleApplication prev3 = new RuleApplication
         ("privania.pred.Generalize", prev2, w);
      p.add(prev3);
      // Restores the parked occurrences of w.
      RuleApplication prev4 = new RuleApplication
         ("privania.pred.Subst", prev3, y, w);
      p.add(prev4);
      p.setConclusion(prev4);
      return p;
   }

   /**
    * Returns int
    */
   public int getPreferredArgCount() {
      return 2;
   }

   /**
    * Returns int
    */
   public int getPreferredPremCount() {
      return 1;
   }

}
