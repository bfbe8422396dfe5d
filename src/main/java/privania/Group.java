package privania;

/**
 * Holds the views grouped by Edit &gt; Group. It has no result.
 */
public class Group extends ProofRule {

	public Group() {
	}

	@Override
	public OpenMath apply(RuleApplication[] prems, OpenMath[] args) {
		return null;
	}

	@Override
	public int getPreferredArgCount() {
		return 0;
	}

	@Override
	public int getPreferredPremCount() {
		return 0;
	}
}
