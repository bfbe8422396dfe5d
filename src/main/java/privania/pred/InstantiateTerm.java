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
 * Like Instantiate, but the given term is first replaced by the variable
 * in the consequent
 *
 */
public class InstantiateTerm extends DerivedRule {

	
	/**
	 * Like Instantiate, but every occurrence of the term args[1] in the consequent is first
	 * abstracted to x.
	 */
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args) 
	throws LogicException {
	Proof proof=new Proof();
	OMApply seq=prems[0].getResult().checkSequent();
	//get variable and term
	if(!(args[0] instanceof OMVar)) throw new LogicException("First arg should be a variable name");
    OMVar x=(OMVar)args[0];
    OpenMath p=args[1].checkStatement();
    //premise with assumption. Same as Instantiate
    RuleApplication r1=new RuleApplication("privania.Argument",seq);
    proof.add(r1);
    //with this difference
    OpenMath q=seq.getArg(1).substitute(p,x);
    OMApply notq=new OMApply("logic1","not",q);
    OMBind barq=new OMBind("quant1","forall",x,notq);
    RuleApplication r2=new RuleApplication("privania.Assume",
    		barq);
    proof.add(r2);
    // The assumed universal is specialized at p rather than at x. Unlike Instantiate, no
    // conjunction detour is taken before the contradiction with r1.
    RuleApplication r3=new RuleApplication("privania.pred.SpecializeTerm",r2,p);
    proof.add(r3);
    RuleApplication r6=new RuleApplication("privania.prop.Contradiction",r1,r3,
    		new OMApply("logic1","not",barq));
    proof.add(r6);
    //get conclusion from contradiction
    RuleApplication r7=new RuleApplication("privania.prop.SelfDenial",r6);
    proof.add(r7);
    //rewrite using the definition of exists
    RuleApplication r8=new RuleApplication("privania.pred.ExistsDef",x,q);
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

	public int getPreferredArgCount() {
		return 2;
	}

	
	public int getPreferredPremCount() {
		return 1;
	}

}
