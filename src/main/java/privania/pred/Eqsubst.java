/*
 * Rewrites the consequent of a premise sequent by substituting a term for a named variable, then
 * records the equality it used as an extra antecedent.
 */
package privania.pred;

import privania.FreeVariableCapturedException;
import privania.LogicException;
import privania.OMApply;
import privania.OMSupport;
import privania.OMVar;
import privania.OpenMath;
import privania.ProofRule;
import privania.RuleApplication;

/**
 * Rule for substituting in the consequent of a sequent by using the
 * antecedents.
 *
 */
public class Eqsubst extends ProofRule {

    public OpenMath apply(RuleApplication[] prems, OpenMath args[])
            throws LogicException {

        // args[0] must be a variable because only its name is passed to substitute.
        if (!(args[0] instanceof OMVar)) throw new LogicException("First argument should be a variable");

        OMApply seq = prems[0].getResult().checkSequent();

        OpenMath antecedent = seq.getArg(0);
        OpenMath consequent = seq.getArg(1);

        OMApply substituted;
        try {
            // If the substitution would capture a free variable, the rule returns null rather than
            // throwing, so callers must treat null as a failed application.
            substituted = new OMApply("privania", "sequent", antecedent, consequent.substitute(((OMVar) args[0]).getName(), args[1]));
        } catch (FreeVariableCapturedException e) {
            //fail because of the variable capture in substitution
            return null;
        }
        
        return OMSupport.addAntecedent(substituted,new OMApply("relation1","eq",args[0],args[1].checkStatement()));

    }

	public int getPreferredArgCount() {
		return 2;
	}

	public int getPreferredPremCount() {
		return 1;
	}
}
