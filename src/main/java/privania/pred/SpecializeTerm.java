package privania.pred;

import java.util.Vector;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMBind;
import privania.OMSymbol;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * specialize a quantified statement with a naming term.
 * <dl>
 * <dt>Arguments: <dd>A
 * <dt>Premises: <dd>1. B &#x22a2; (w)p(w)
 * <dt>Result: <dd>B &#x22a2; p(A)
 * </dl>
 */
public class SpecializeTerm extends DerivedRule {
   /**
    * Returns Proof
    * @param args The arguments to the rule, contains the
    * premisses from which the result should be derived.
    * @param terms The term to specialize with.
    */
   public Proof getExpansion(RuleApplication[] args, OpenMath[] terms)
      throws LogicException {
      Proof p = new Proof();
      OMApply sq = args[0].getResult().checkSequent();
      OpenMath con = sq.getArg(1);
      if(!(con instanceof OMBind))
         throw new LogicException("Consequent is not universally quantified");
      OMBind conbind = (OMBind) con;
      OpenMath op = conbind.getBinder();
      if(!(op instanceof OMSymbol) 
         || !((OMSymbol)op).getCD().equals("quant1")
         || !((OMSymbol)op).getName().equals("forall"))
         throw new LogicException("Consequent is not universally quantified");
      /* terms[0] should be a naming term */
      OpenMath t = terms[0].checkStatement();
      OMVar v = conbind.getVar();
      /* Find a new name for v. */
      // vars() gives null for a term without variables.
      Vector targetvars = sq.vars() == null ? new Vector() : sq.vars();
      Vector termvars = t.vars() == null ? new Vector() : t.vars();
      // The fresh name is made only of x characters and grows until it occurs in neither the
      // sequent nor the term; for example, if x is used, it becomes xx.
      String vx = "";
      do {
         vx += "x";
      } while(targetvars.contains(vx) || termvars.contains(vx));
      OMVar w = new OMVar(vx);
      RuleApplication prev = new RuleApplication
         ("privania.Argument", sq);
      p.add(prev);
      // First renames v to w in the whole sequent, so existing free occurrences of v are kept
      // apart from those that Specialize releases.
      RuleApplication prev1 = new RuleApplication
         ("privania.pred.Subst", prev, v, w);
      p.add(prev1);
      RuleApplication prev2 = new RuleApplication
         ("privania.pred.Specialize", prev1);
      p.add(prev2);
      // At this point only the occurrences freed from the quantifier are named v, so only they
      // receive the term.
      RuleApplication prev3 = new RuleApplication
         ("privania.pred.Subst", prev2, v, t);
      p.add(prev3);
      // Restores the free occurrences of v that were parked under w.
      RuleApplication prev4 = new RuleApplication
         ("privania.pred.Subst", prev3, w, v);
      p.add(prev4);
      p.setConclusion(prev4);
      return p;
   }

   /**
    * Returns int the preferred number of terms to be given as arguments.
    */
   public int getPreferredArgCount() {
      return 1;
   }

   /**
    * Returns int the preferred number of premisses.
    */
   public int getPreferredPremCount() {
      return 1;
   }

}
