package privania.pred;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMBind;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

/**
 * Instantiate antecedent.
 * Proof based on contraposition and generalization
 * 
 */
public class InstantiateAnt extends DerivedRule {

	/**
	 * Expects one sequent premise and the arguments x and P. It works on the contrapositive so
	 * that generalizing over x applies, then contraposes back against the original consequent.
	 */
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
			Proof proof=new Proof();
			//the only premise should be a sequent
			OMApply seq=prems[0].getResult().checkSequent();
			//get variable and statement
			if(!(args[0] instanceof OMVar)) throw new LogicException("First argument should be variable name");
            OMVar x=(OMVar)args[0];
			OpenMath p=args[1].checkStatement();
            //get consequent
            OpenMath g=seq.getArg(1);
            //add the sequent antecedent as premise
            RuleApplication r1=new RuleApplication("privania.Argument",seq);
            proof.add(r1);
            //replace the antecedent with the negation of the consequent
            RuleApplication r2=new RuleApplication("privania.prop.Contraposition1",r1,p);
            proof.add(r2);
            //generalize
            RuleApplication r3=new RuleApplication("privania.pred.Generalize",r2,x);
            proof.add(r3);
            //prove P(x) from there
            RuleApplication r4=new RuleApplication("privania.pred.ExistsDef",x,p);
            proof.add(r4); 
            // The definition is eliminated as stated, without EqSwap, and then contraposed against
            // exists x. P.
            RuleApplication r5=new RuleApplication("privania.pred.EqElim",r4);
            proof.add(r5);
            RuleApplication r6=new RuleApplication("privania.prop.Contraposition2",r5,
            		new OMBind("quant1","exists",x,p));
            proof.add(r6);
            //cut and finish up
            RuleApplication r7=new RuleApplication("privania.prop.Cut",r3,r6);
            proof.add(r7);
            // g, the premise's consequent, is passed so the final contraposition is taken against
            // it.
            RuleApplication r8=new RuleApplication("privania.prop.Contraposition4",r7,g);
            proof.add(r8);
            proof.setConclusion(r8);
			return proof;
	}

	@Override
	public int getPreferredArgCount() {
		return 2;
	}

	@Override
	public int getPreferredPremCount() {
		return 1;
	}

}
