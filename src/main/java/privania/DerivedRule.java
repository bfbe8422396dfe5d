package privania;

/** A proof rule whose result is computed by a proof built from other rules,
	its expansion.
*/
public abstract class DerivedRule extends ProofRule {
	
	/** Builds the expansion for the given premisses and arguments. The
		conclusion of the expansion gives the result of the rule.
	*/
	public abstract Proof getExpansion (RuleApplication[] prems, OpenMath[] args)
		throws LogicException;
	
	/** Builds the expansion for the premisses and arguments of a rule
		application.
	*/
	public Proof getExpansion (RuleApplication rule) throws LogicException {
		// Premisses and arguments are copied into arrays in index order, as ProofRule.apply does.
		RuleApplication[] prems = new RuleApplication[rule.getPremCount()];
		for (int i = prems.length - 1; i >= 0; --i) prems[i] = rule.getPrem(i);
		OpenMath[] args = new OpenMath[rule.getArgCount()];
		for (int i = args.length - 1; i >= 0; --i) args[i] = rule.getArg(i);
		return getExpansion(prems, args);
	}
	
	/** Builds the expansion, recalculates it and returns the result of its
		conclusion.
	*/
	public OpenMath apply (RuleApplication[] prems, OpenMath[] args) throws LogicException {
		Proof expansion = getExpansion(prems, args);
		expansion.recalculate();
		return expansion.getResult();
	}
	
}
