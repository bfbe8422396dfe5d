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
 * Replace a term in the consequent of a sequent by another term.
 * <dl>
 * <dt>Arguments: <dd>d, D
 * <dt>Premises: <dd>1. A &#x22a2; p(d)
 * </dl>
 * The expansion assumes p(w) for a fresh variable w, applies
 * <tt>Eqsubst</tt> with w and D, substitutes d for w and cuts the
 * premise with the result.
 */

public class TermEqsubst extends DerivedRule {

   /**
    * Returns Proof
    * @param args The premisses from which this rule should derive its result.
    * @param terms The OMath terms given as arguments to the rule.
    */
   public Proof getExpansion(RuleApplication[] args, OpenMath[] terms)
      throws LogicException {
      Proof p = new Proof();
      OMApply pra = args[0].getResult().checkSequent();
      OpenMath pd = pra.getArg(1);
      OpenMath d = terms[0].checkStatement();
      OpenMath D = terms[1].checkStatement();
      String xw = null;
      Vector vars = pra.vars();
      Vector v = D.vars();
      // If the premise reports no variable list, x is used without checking D.
      if(vars != null) {
         xw = "";
         main_loop: 
            do {
            /* find a variable xw not equal to a variable in vars or v */
            xw += "x";
            // The name of x characters grows until it matches no variable of the premise or of D;
            // for example, if x is used, xx is tried.
            for(int i = vars.size() - 1; i >= 0; i--) {
               if(((String) vars.elementAt(i)).equals(xw))
                  continue main_loop;
            }
            for(int i = v.size() - 1; i >= 0; i--) {
               if(((String) v.elementAt(i)).equals(xw))
                  continue main_loop;
            }
            break;
         } while(true);
      }
      else xw = "x";
      OMVar w = new OMVar(xw);
      // Every occurrence of the term d in the consequent becomes the fresh w, giving p(w).
      OpenMath tpr = pd.substitute(d, w);
      RuleApplication ra0 = new RuleApplication("privania.Assume", tpr);
      p.add(ra0);
      RuleApplication ra1 = new RuleApplication
         ("privania.pred.Eqsubst", 
          ra0,
          w,
          D);
      p.add(ra1);
      RuleApplication ra2 = new RuleApplication
         ("privania.pred.Subst", ra1, w, d);
      p.add(ra2);
      // The premise enters the proof only here, as the left side of the cut.
      RuleApplication ra3 = new RuleApplication
         ("privania.Argument", pra);
      p.add(ra3);
      RuleApplication ra4 = new RuleApplication
         ("privania.prop.Cut", ra3, ra2);
      p.add(ra4);
      p.setConclusion(ra4);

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
