/*
 * Builds a proof that generalizes after discharging an assumed universal statement. The premise
 * sequent is restated through Argument, and forall x . args[1] is assumed and specialized. The two
 * are then joined by Cut, and the result is generalized over x.
 */
package privania.pred;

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
 * Cuts the premise with the specialization of an assumed universal
 * statement and generalizes the result over the given variable.
 * 
 */
public class GeneralizeBoth extends DerivedRule {

	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
		Proof proof=new Proof();
		OMApply seq=prems[0].getResult().checkSequent();
		if(!(args[0] instanceof OMVar)) throw new LogicException("First argument should be variable name");
		args[1].checkStatement();
		seq.getArg(1);
		RuleApplication r=new RuleApplication("privania.Argument",seq);
        proof.add(r);
        RuleApplication r2=new RuleApplication("privania.Assume",new OMBind(new OMSymbol("quant1","forall"),(OMVar)args[0],args[1]));
        proof.add(r2);
        RuleApplication r3=new RuleApplication("privania.pred.Specialize",r2);
        proof.add(r3);
        RuleApplication r4=new RuleApplication("privania.prop.Cut",r3,r);
        proof.add(r4);
        // Generalize rejects this step when x is free in the antecedent of the cut sequent, so the
        // expansion only goes through when the remaining assumptions do not mention x.
        RuleApplication r5=new RuleApplication("privania.pred.Generalize",r4,(OMVar)args[0]);
        proof.add(r5);
        proof.setConclusion(r5);
		return proof;
	}



	public int getPreferredArgCount() {
		return 2;
	}

	public int getPreferredPremCount() {
		return 1;
	}

}
