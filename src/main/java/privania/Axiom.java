/*
 * Wraps the checked statement argument as the consequent of a sequent whose antecedent is an empty
 * list1 list, so nothing is assumed and "a = b" gives "|-(a = b)".
 */
package privania;

/**
 * From the statement A infer |- A, without antecedents.
 */
public class Axiom extends ProofRule {

	public Axiom() {
	}

	@Override
	public OpenMath apply(RuleApplication[] prems, OpenMath[] args) throws LogicException {
		return new OMApply("privania", "sequent", new OMApply("list1", "list"),
				args[0].checkStatement());
	}

	@Override
	public int getPreferredArgCount() {
		return 1;
	}

	@Override
	public int getPreferredPremCount() {
		return 0;
	}
}
