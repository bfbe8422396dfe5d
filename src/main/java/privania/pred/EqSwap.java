/*
 * Expands an equality-swap step into a proof. The single premise must be a sequent whose
 * consequent is a relation1 eq between two expressions. The proof instantiates the EqCommutes
 * lemma with those expressions and cuts it against the premise restated through Argument.
 */
package privania.pred;

import privania.DerivedRule;
import privania.LogicException;
import privania.OMApply;
import privania.OMVar;
import privania.OpenMath;
import privania.Proof;
import privania.RuleApplication;

public class EqSwap extends DerivedRule {

	public Proof getExpansion(RuleApplication[] prem, OpenMath[] args)
			throws LogicException {
		Proof proof=new Proof();
		//check argument is a sequent
		OMApply seq=prem[0].getResult().checkSequent();
		//check that consequent is an equality
		OpenMath eqRel=seq.getArg(1);
		if(eqRel instanceof OMApply &&((OMApply)eqRel).getCD().equals("relation1") &&
				((OMApply)eqRel).getName().equals("eq"))
		{
			OpenMath exp1=((OMApply)eqRel).getArg(0);
			OpenMath exp2=((OMApply)eqRel).getArg(1);
			//build proof tree
			RuleApplication app1=new RuleApplication("privania.Argument",seq);
			proof.add(app1);
			RuleApplication app2=new RuleApplication("privania.Lemma",
					new OMApply("privania.pred","EqCommutes"));
			proof.add(app2);
			// The MultSubst arguments are given as alternating variable and expression pairs: a
			// with exp1, then b with exp2. Appending them in another order would break that
			// pairing.
			RuleApplication app3=new RuleApplication("privania.pred.MultSubst",app2,
					new OMVar("a"),exp1);
			app3.addArg(new OMVar("b"));
			app3.addArg(exp2);
			proof.add(app3);
			RuleApplication app4=new RuleApplication("privania.prop.Cut",app1,app3);
			proof.add(app4);
			proof.setConclusion(app4);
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
