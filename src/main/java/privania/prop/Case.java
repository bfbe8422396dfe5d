package privania.prop;

import privania.LogicException;
import privania.OMApply;
import privania.Proof;
import privania.Tactic;

/**
 * Proof by propositional cases.
 */
public class Case extends Tactic {

    @Override
    public Proof generate(OMApply goal) throws LogicException {
        return null;
    }

    public Case() {
    }

    /**
     * @return 2
     */
    @Override
    public int getPreferredArgCount() {
        // Declares two arguments as the preferred count for this tactic.
        return 2;
    }

}
