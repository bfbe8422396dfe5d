package privania.pred;

import privania.LogicException;
import privania.OMApply;
import privania.OMVar;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * Substitute a variable.
 * <dl>
 * <dt>Arguments: <dd>w, p
 * <dt>Premises: <dd>1. A &#x22a2; q(w)
 * <dt>Result: <dd>the premise with p substituted for w
 * </dl>
 */
public class Subst extends ProofRule {

   /**
    * Returns OpenMath
    * @param args The arguments to the rule, contains the
    * premisses from which the result should be derived.
    * @param terms The variable and the term to substitute for it.
    */
   public OpenMath apply(RuleApplication[] args, OpenMath[] terms)
      throws LogicException {
      // Checked before the cast below.
      if(!(terms[0] instanceof OMVar))
         throw new LogicException("First argument should be a variable");
      OMApply q = args[0].getResult().checkSequent();
      OpenMath p = terms[1].checkStatement();
      OMVar w = (OMVar) terms[0];
      // The substitution covers the whole sequent, antecedent included, and matches the variable
      // by name. terms[1] must pass checkStatement.
      return q.substitute(w.getName(), p);
   }

   /**
    * Returns int the preferred number of terms to be given as arguments.
    */
   public int getPreferredArgCount() {
      return 2;
   }

   /**
    * Returns int the preferred number of premisses.
    */
   public int getPreferredPremCount() {
      return 1;
   }

}
