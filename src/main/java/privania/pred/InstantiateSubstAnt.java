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
 * Proof of rule based on substition
 *
 */
public class InstantiateSubstAnt extends DerivedRule {

	/**
	 * Like InstantiateAnt, but SubstGeneralize is used and the existential ranges over y with x
	 * replaced by y in P. It takes three arguments: x, y and P.
	 */
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
			throws LogicException {
			Proof proof=new Proof();
			//check first argument is a variable name
			if(!(args[0] instanceof OMVar)) throw new LogicException("First argument should be a variable name");
			//check second argument is a variable name used to substitute the first
			if(!(args[1] instanceof OMVar)) throw new LogicException("First argument should be a variable name");
			OMApply seq=prems[0].getResult().checkSequent();
			//get variables
            OMVar x=(OMVar)args[0];
            OMVar y=(OMVar)args[1];
            //get statement
			OpenMath p=args[2].checkStatement();
            //get consequent
            OpenMath g=seq.getArg(1);
            //check that y is not free in p
            Vector avars=p.freeVars();
            if(avars!=null && avars.contains(y.getName()))
            	throw new LogicException(y.getName()+" must not be free in third argument");
            //check that x is not free in consequent
            Vector avars2=g.freeVars();
            if(avars2!=null && avars2.contains(x.getName()))
            	throw new LogicException(x.getName()+" must not be free in consequent");
            //add the sequent antecedent as premise
            RuleApplication r1=new RuleApplication("privania.Argument",seq);
            proof.add(r1);
            //replace the antecedent with the negation of the consequent
            RuleApplication r2=new RuleApplication("privania.prop.Contraposition1",r1,p);
            proof.add(r2);
            //generalize
            RuleApplication r3=new RuleApplication("privania.pred.SubstGeneralize",r2,x,y);
            proof.add(r3);
            RuleApplication r4=new RuleApplication("privania.prop.Contraposition3",r3,g);
            proof.add(r4);
            //prove P(y) from there
            OpenMath f=p.substitute(x,y);
            RuleApplication r5=new RuleApplication("privania.pred.ExistsDef",y,f);
            proof.add(r5); 
            RuleApplication r6=new RuleApplication("privania.pred.EqElim",r5);
            proof.add(r6);
            // The eliminated definition goes first and the contraposed sequent second.
            RuleApplication r7=new RuleApplication("privania.prop.Cut",r6,r4);
            proof.add(r7);
            //answer
            proof.setConclusion(r7);
			return proof;
	}

	@Override
	public int getPreferredArgCount() {
		return 3;
	}

	@Override
	public int getPreferredPremCount() {
		return 1;
	}
}
