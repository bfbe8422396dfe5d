/*
 * Applies universal generalization: given a premise sequent and a variable, it wraps the
 * consequent in a quant1 forall binder over that variable and keeps the antecedent unchanged.
 */
package privania.pred;

import java.util.Vector;

import privania.LogicException;
import privania.OMApply;
import privania.OMBind;
import privania.OMSymbol;
import privania.OMVar;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

public class Generalize extends ProofRule {
	
	
	public Generalize() {
	}
		

    public OpenMath apply(RuleApplication[] prems,OpenMath[] args) throws LogicException {

    	if(!(args[0] instanceof OMVar))
    		throw new LogicException("Argument needs to be a variable");
    	//premise should be a sequent
    	OMApply seq=prems[0].getResult().checkSequent();
    	OpenMath ant=seq.getArg(0);
    	OpenMath cons=seq.getArg(1);
    	//a variable does not appear free in the assumptions
    	Vector avars=ant.freeVars();
    	String v=((OMVar)args[0]).getName();
    	// Generalization goes ahead only when the variable's name is absent from the antecedent's
    	// free variables, and a null list counts as none. For example, with antecedent P(y) and
    	// variable x, the result has consequent forall x . cons.
    	if(avars==null || !avars.contains(v))
    		return new OMApply("privania","sequent",ant,
    				new OMBind(new OMSymbol("quant1","forall"),
    						(OMVar)args[0],cons));
        throw new LogicException(v+" is not free in antecedent(s)");
    }


	public int getPreferredArgCount() {
		return 1;
	}


	public int getPreferredPremCount() {
		return 1;
	}
    
}
