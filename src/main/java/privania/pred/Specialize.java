package privania.pred;

import privania.LogicException;
import privania.OMApply;
import privania.OMBind;
import privania.OMSymbol;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * specialize a quantified statement.
 * <dl>
 * <dt>Arguments: <dd>none
 * <dt>Premises: <dd>1. A(B) &#x22a2; (w)p(w)
 * <dt>Result: <dd>A(B) &#x22a2; p(w)
 * </dl>
 * For the specialization of naming terms, there is another rule. ({@link SpecializeTerm})
 */
public class Specialize extends ProofRule {

   /**
    * Returns OpenMath
    * @param args The arguments to the rule, contains the
    * premisses from which the result should be derived.
    * @param terms Ignored
    */
   public OpenMath apply(RuleApplication[] args, OpenMath[] terms)
      throws LogicException {
      OMApply sq = args[0].getResult().checkSequent();
      OpenMath ant = sq.getArg(0);
      OpenMath con = sq.getArg(1);
      if(!(con instanceof OMBind))
         throw new LogicException("Consequent is not universally quantified");
      OMBind conbind = (OMBind) con;
      OpenMath op = conbind.getBinder();
      // Only a binder that is the symbol forall from quant1 is accepted. Any other binder is
      // rejected with the same message as a consequent that binds nothing.
      if(!(op instanceof OMSymbol) 
         || !((OMSymbol)op).getCD().equals("quant1")
         || !((OMSymbol)op).getName().equals("forall"))
         throw new LogicException("Consequent is not universally quantified");
      // The body is returned unchanged, so the bound variable becomes free in the result. The
      // antecedent is kept as it is.
      con = conbind.getBound();
      return new OMApply("privania", "sequent", ant, con);
   }

   /**
    * Returns int the preferred number of terms to be given as arguments.
    */
   public int getPreferredArgCount() {
      return 0;
   }

   /**
    * Returns int the preferred number of premisses.
    */
   public int getPreferredPremCount() {
      return 1;
   }

}
