/*
 * Expands existential introduction: from a premise sequent with consequent P it builds a proof
 * ending in exists x . P. It argues by contradiction: it assumes forall x . not P, specializes it
 * and derives a contradiction with the premise. SelfDenial then yields not forall x . not P, which
 * ExistsDef, EqSwap and EqElim turn into the existential before a final Cut.
 */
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
 * From a sequent with consequent P conclude exists x . P
 *
 */
public class Instantiate extends DerivedRule {

	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args) throws LogicException {
			Proof proof=new Proof();
			OMApply seq=prems[0].getResult().checkSequent();
			//get variable
			if(!(args[0] instanceof OMVar)) throw new LogicException("First argument should be variable name");
            // Only a variable is accepted because it becomes the bound variable of both the forall
            // assumption and the ExistsDef rewrite.
            OMVar x=(OMVar)args[0];
            //add antecedent of sequent as assumption
            RuleApplication r1=new RuleApplication("privania.Argument",seq);
            proof.add(r1);
            //negate consequent as an assumption
            OpenMath p=seq.getArg(1);
            OMBind notAll=new OMBind("quant1","forall",x,
            				new OMApply("logic1","not",p));
            RuleApplication r2=new RuleApplication("privania.Assume", 
            		notAll);
            proof.add(r2);
            //prove specialization conjoined with first antecedent
            RuleApplication r3=new RuleApplication("privania.prop.ConjunctionIntro",r1,r2);
            proof.add(r3);
            RuleApplication r4=new RuleApplication("privania.prop.RightConjunct",r3);
            proof.add(r4);
            RuleApplication r5=new RuleApplication("privania.pred.Specialize",r4);
            proof.add(r5);
            //get contradiction
            RuleApplication r6=new RuleApplication("privania.prop.Contradiction",r1,r5,
            		new OMApply("logic1","not",notAll));
            proof.add(r6);
            //get conclusion from contradiction
            RuleApplication r7=new RuleApplication("privania.prop.SelfDenial",r6);
            proof.add(r7);
            //rewrite using the definition of exists
            RuleApplication r8=new RuleApplication("privania.pred.ExistsDef",x,p);
            proof.add(r8);
            RuleApplication r9=new RuleApplication("privania.pred.EqSwap",r8);
            proof.add(r9);
            RuleApplication r10=new RuleApplication("privania.pred.EqElim",r9);
            proof.add(r10);
            RuleApplication r11=new RuleApplication("privania.prop.Cut",r7,r10);
            proof.add(r11);
            //conclude
            proof.setConclusion(r11);
			return proof;
	}

	@Override
	public int getPreferredArgCount() {
		return 1;
	}

	@Override
	public int getPreferredPremCount() {
		return 1;
	}

}
