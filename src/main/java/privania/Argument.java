package privania;

/**
 * The premiss handed into the expansion of a derived rule: its argument is
 * the sequent of that premiss.
 */
public class Argument extends ProofRule {

	public Argument() {
	}

	@Override
	public OpenMath apply(RuleApplication[] prems, OpenMath[] args) throws LogicException {
		return args[0].checkSequent();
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
