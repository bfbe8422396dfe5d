package privania.pred;

import java.util.Vector;

import privania.DerivedRule;
import privania.LogicException;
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
 * The expansion assumes S[v := v<sub>0</sub>], instantiates it with
 * v<sub>0</sub> and then applies <tt>InstantiateSubstAnt</tt> with
 * v<sub>0</sub>, v and S[v := v<sub>0</sub>].
 */
public class RenameVarExists extends DerivedRule {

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
      // terms[0] must be a statement. checkStatement returns it for use in the substitution.
      OpenMath t = terms[0].checkStatement();
      OMVar v = (OMVar) terms[1];
      OMVar v0 = (OMVar) terms[2];
      Vector freevars = t.freeVars();
      // A null list of free variables is treated as no free variables.
      if(freevars != null && freevars.contains(v0.getName()))
         throw new LogicException(v0.getName() + 
            " must not be free in third argument");
      // The assumption is S with v0 already in place of v. Instantiate and InstantiateSubstAnt
      // then relate it back to v.
      OpenMath subst = t.substitute(v,v0);
      RuleApplication assumption = new RuleApplication
         ("privania.Assume", subst);
      p.add(assumption);
      RuleApplication instantiate = new RuleApplication
         ("privania.pred.Instantiate", assumption, v0);
      p.add(instantiate);
      RuleApplication cut = new RuleApplication
         ("privania.pred.InstantiateSubstAnt", instantiate, v0, v);
      cut.addArg(subst);
      p.add(cut);
      p.setConclusion(cut);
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
