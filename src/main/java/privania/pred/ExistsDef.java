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
 * States exists x . P(x) = not forall x . not P(x)
 * 
 */
public class ExistsDef extends DerivedRule {

	
	
	/**
	 * Emits the defining equation as a single axiom step, which is also the conclusion. Two
	 * arguments are required and premises are not read.
	 */
	public Proof getExpansion(RuleApplication[] prems, OpenMath[] args) throws LogicException {
		Proof proof=new Proof();
		//no need to check first prem. Should be empty
		if(!(args[0] instanceof OMVar)) throw new LogicException("First argument should be variable name");
		OMVar x=(OMVar)args[0];
		OpenMath stmt=args[1].checkStatement();
		//what we prove
		RuleApplication r1=new RuleApplication("privania.Axiom",
				new OMApply("relation1","eq",
						new OMBind("quant1","exists",x,stmt),
						new OMApply("logic1","not",
								new OMBind("quant1","forall",x,
										new OMApply("logic1","not",stmt)))));
		proof.add(r1);
		proof.setConclusion(r1);
		return proof;
	}

	@Override
	public int getPreferredArgCount() {
		return 2;
	}

	@Override
	public int getPreferredPremCount() {
		return 0;
	}

}
