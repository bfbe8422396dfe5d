/*
 * Turns the one statement argument into a sequent whose antecedent and consequent are both that
 * statement, so "a or b" gives "(a or b)|-(a or b)".
 */
package privania;

/**
 * From the statement A infer A |- A.
 */
public class Assume extends ProofRule {

	public Assume() {
	}

	@Override
	public OpenMath apply(RuleApplication[] prems, OpenMath[] args) throws LogicException {
		OpenMath a = args[0].checkStatement();
		return new OMApply("privania", "sequent", a, a);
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
