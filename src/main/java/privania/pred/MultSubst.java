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
 * Apply several substitutions at once.
 * <dl>
 * <dt>Arguments: <dd>variable<sub>1</sub>, OpenMath expression<sub>1</sub>,<br>
 * ..., variable<sub>n</sub>, OpenMath expression<sub>n</sub><br>
 * All variables must be distinct.
 * <dt>Premises: <dd>1. A &#x22a2; P<br>
 * <dt>Result: <dd>Substitute variable<sub>1</sub> by expression<sub>1</sub> etc.
 * </dl>
 * A variable that occurs in an expression substituted before it is first
 * renamed to a fresh variable, so that the substitutions do not interfere.
 */
public class MultSubst extends DerivedRule {

   /**
    * Returns Proof
    */
   public Proof getExpansion(RuleApplication[] args, OpenMath[] terms)
      throws LogicException {
      Proof p = new Proof();
      OMApply sq = args[0].getResult().checkSequent();
      // Arguments come in variable and expression pairs, so an odd count cannot be split. With no
      // arguments, n is 0 and the conclusion is the premise itself.
      if (terms.length % 2 != 0)
         throw new LogicException("Need an even number of arguments");
      int n = terms.length / 2;
      // Each pair of listed variables is compared once. The casts throw ClassCastException if a
      // variable slot does not hold an OMVar.
      for (int i = n - 1; i >= 0; i--) {
         for (int j = n - 1; j > i; j--) {
            if (((OMVar) terms[2 * i]).getName().equals(
               ((OMVar) terms[2 * j]).getName()))
               throw new LogicException("Variable "
                  + ((OMVar) terms[2 * i]).getName()
                  + " is listed more than once for substitution");
         }
      }
      RuleApplication previous = new RuleApplication("privania.Argument", sq);
      p.add(previous);
      OMVar[] vars = new OMVar[n];
      for (int i = 0; i < n; i++)
         vars[i] = (OMVar) terms[2 * i];
      // Variable i is renamed only if it occurs in an expression that the last loop substitutes
      // before it. Otherwise occurrences brought in by that earlier expression would be replaced
      // again.
      for (int i = 0; i < n; i++) {
         String var = vars[i].getName();
         boolean foundFree = true;
         for (int j = 0; j < i; j++) {
            Vector v2 = terms[2 * j + 1].vars();
            if (v2 != null && v2.contains(var)) {
               foundFree = false;
               break;
            }
         }
         if (foundFree)
            continue;
         String var2 = var;
         main_loop: while (true) {
            // Appends "x" until the name differs from every listed variable, from the earlier
            // expressions and from the premise; for example y becomes yx, then yxx.
            var2 = var2 + "x";
            boolean newVar = true;
            for (int j = 0; j < n; j++) {
               String vj = vars[j].getName();
               if (var2.equals(vj)) {
                  newVar = false;
                  break;
               }
            }
            if (!newVar)
               continue;
            /* variable is new; check it isn't free in the Terms */
            for (int j = 0; j < i; j++) {
               Vector tvars = terms[2 * j + 1].vars();
               if (tvars != null && tvars.contains(var2))
                  continue main_loop;
            }
            Vector freevars = sq.vars();
            if (freevars != null && freevars.contains(var2))
               continue;
            break;
         }
         /* found an appropriate variable */
         OMVar ov = vars[i];
         // The renaming is applied to the premise now, so the last loop substitutes for the fresh
         // name instead of the original.
         vars[i] = new OMVar(var2);
         RuleApplication subst1 =
            new RuleApplication("privania.pred.Subst", previous, ov, vars[i]);
         p.add(subst1);
         previous = subst1;
      }
      // Substitutes in list order, and each step works on the result of the previous one.
      for (int i = 0; i < n; i++) {
         RuleApplication subst2 =
            new RuleApplication("privania.pred.Subst", previous, vars[i],
               terms[2 * i + 1]);
         p.add(subst2);
         previous = subst2;
      }
      p.setConclusion(previous);
      return p;
   }

   /**
    * Returns int
    */
   public int getPreferredArgCount() {
      return -1;
   }

   /**
    * Returns int
    */
   public int getPreferredPremCount() {
      return 1;
   }

}
