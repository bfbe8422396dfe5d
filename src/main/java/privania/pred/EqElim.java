/*
 * Expands an equality-elimination step into a proof built from simpler rule applications. The
 * single premise must be a sequent whose consequent is a relation1 eq application. Assume, Eqsubst
 * and MultSubst produce a fact about two fresh variables x and y, filled in with the equality's
 * two sides, and Cut joins that fact with the premise restated through Argument.
 */
package privania.pred;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

public class EqElim extends DerivedRule {

	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		Proof proof=new Proof();
		OMApply seq=prems[0].getResult().checkSequent();
		//check consequent is an equality
		OpenMath eq=seq.getArg(1);
		// Both the content dictionary and the symbol name are compared, so an eq symbol from
		// another dictionary falls through to the LogicException below.
		if(eq instanceof OMApply &&((OMApply)eq).getCD().equals("relation1") &&
				((OMApply)eq).getName().equals("eq"))
		{
			OpenMath exp1=((OMApply)eq).getArg(0);
			OpenMath exp2=((OMApply)eq).getArg(1);
			OMVar x=new OMVar("x");
			OMVar y=new OMVar("y");
			RuleApplication r0=new RuleApplication("privania.Assume",x);
			proof.add(r0);
			RuleApplication r1=new RuleApplication("privania.pred.Eqsubst",r0,x,y);
			proof.add(r1);
			RuleApplication r2=new RuleApplication("privania.pred.MultSubst",r1,x,exp1);
			r2.addArg(y);
			r2.addArg(exp2);
			proof.add(r2);
			RuleApplication r3=new RuleApplication("privania.Argument",seq);
			proof.add(r3);
			RuleApplication r4=new RuleApplication("privania.prop.Cut",r3,r2);
			proof.add(r4);
			proof.setConclusion(r4);
			return proof;
		}
		throw new LogicException("Consequent should be an equality");
	}



	public int getPreferredArgCount() {
		return 0;
	}

	public int getPreferredPremCount() {
		return 1;
	}



}
