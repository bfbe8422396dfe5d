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
 * Introduce an equality with a term.
 * <dl>
 * <dt>Arguments: <dd>t, v, s, u
 * <dt>Premises: <dd>none
 * </dl>
 * The expansion assumes t eq t[v := w] for a fresh w, applies
 * <tt>Eqsubst</tt> with w and u, substitutes v for w, cuts with
 * <tt>Equality</tt> for t and finally substitutes s for v.
 */
public class TermEqIntro extends DerivedRule {

   /**
    * Returns Proof
    * @param args The premisses (none are used).
    * @param terms The OMath terms given as arguments to the rule.
    */
   public Proof getExpansion(RuleApplication[] args, OpenMath[] terms)
      throws LogicException {
      Proof p = new Proof();
      OpenMath t = terms[0].checkStatement();
      if(!(terms[1] instanceof OMVar)) throw new LogicException
         ("Second argument should be variable name");
      OMVar v = (OMVar) terms[1];
      OpenMath stat = terms[2].checkStatement();
      OpenMath unify = terms[3].checkStatement();
      /* Find a fresh variable name. */
      String vx = "";
      // vars() gives null for a term without variables.
      Vector termvars = t.vars() == null ? new Vector() : t.vars();
      Vector unifyvars = unify.vars() == null ? new Vector() : unify.vars();
      // The fresh name w is built from x characters until it occurs in neither t nor u; for
      // example x, then xx.
      do {
         vx += "x";
      } while(termvars.contains(vx) || unifyvars.contains(vx));
      OMVar w = new OMVar(vx);
      /* Rename the variable v in the naming expression. */
      OpenMath namingTerm = t.substitute(v,w);
      // The assumption is t eq t[v := w], using eq from relation1.
      OMApply assumption = new OMApply("relation1", "eq", t, namingTerm);
      RuleApplication prev = new RuleApplication
         ("privania.Assume", assumption);
      p.add(prev);
      boolean replace = false;
      OMVar x0 = null;
      // If u mentions v, that v is first renamed to x0, because the final Subst replaces every v
      // by s. The last step turns x0 back into v.
      if(unifyvars.contains(v.getName())) {
         replace = true;
         Vector statvars = stat.vars() == null ? new Vector() : stat.vars();
         /* Find another fresh variable name. */
         String vx0 = "";
         // x0 must differ from w and from every variable of u, t and s.
         do {
            vx0 += "x";
         } while(vx0.equals(w.getName())
                  || unifyvars.contains(vx0) 
                  || termvars.contains(vx0)
                  || statvars.contains(vx0));
         x0 = new OMVar(vx0);
         /* Rename the variable v in the unify expression. */
         unify = unify.substitute(v,x0);
      }
      RuleApplication prev1 = new RuleApplication
         ("privania.pred.Eqsubst", prev, w, unify);
      p.add(prev1);
      // Turns the fresh w back into v before the cut.
      RuleApplication prev2 = new RuleApplication
         ("privania.pred.Subst", prev1, w, v);
      p.add(prev2);
      RuleApplication prev3 = new RuleApplication
         ("privania.pred.Equality", t);
      p.add(prev3);
      // Cuts the Equality instance for t against the result so far.
      RuleApplication prev4 = new RuleApplication
         ("privania.prop.Cut", prev3, prev2);
      p.add(prev4);
      /* finally substitute the real statement */
      RuleApplication prev5 = new RuleApplication
         ("privania.pred.Subst", prev4, v, stat);
      p.add(prev5);
      p.setConclusion(prev5);
      // The conclusion moves to the extra step only when x0 was introduced.
      if(replace) {
         /* Undo the renaming of v in the unify expression. */
         RuleApplication prev6 = new RuleApplication
            ("privania.pred.Subst", prev5, x0, v);
         p.add(prev6);
         p.setConclusion(prev6);
      }
      return p;
   }

   /**
    * Returns int the number of arguments expected by this rule.
    */
   public int getPreferredArgCount() {
      return 4;
   }

   /**
    * Returns int the number of premises expected by this rule.
    */
   public int getPreferredPremCount() {
      return 0;
   }

}
