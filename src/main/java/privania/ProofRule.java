package privania;

import java.awt.Component;
import java.util.Hashtable;

/**
 * This class defines the methods that must be implemented by a proof
 * rule class.
 */
public abstract class ProofRule {

    /**
     * Maps a class name to a shared rule instance. Only successful lookups are stored.
     */
    private static Hashtable cache = new Hashtable();

    /**
     * Apply the rule to the premisses and arguments of a rule application.
     *
     * @param rule the rule application whose premisses and arguments are used.
     */
    public OpenMath apply(RuleApplication rule) throws LogicException {
        // Premisses and arguments are copied into arrays in index order.
        RuleApplication[] prems = new RuleApplication[rule.getPremCount()];
        for (int i = rule.getPremCount() - 1; i >= 0; i--) {
            prems[i] = rule.getPrem(i);
        }
        OpenMath[] args = new OpenMath[rule.getArgCount()];
        for (int i = rule.getArgCount() - 1; i >= 0; i--) {
            args[i] = rule.getArg(i);
        }
        return apply(prems, args);
    }

    /**
     * Return the preferred number of arguments for this rule.
     */
    public abstract int getPreferredArgCount();

    /**
     * Return the preferred number of premisses for this rule.
     */
    public abstract int getPreferredPremCount();

    /**
     * Apply the rule to the given premisses and arguments.
     * @param prems the premisses of this rule.
     * @param args the preliminary arguments.
     */
    public abstract OpenMath apply(RuleApplication[] prems, OpenMath[] args)
            throws LogicException;

    /**
     * Create a view component for argument <code>i</code> of the rule
     * application.
     */
    public Component createArgView(RuleApplication rule, int i) {
        return new FormulaView(rule.getArg(i));
    }

    /**
     * This method returns a rule object based on its name.
     */
    public static ProofRule forName(String name) {
        ProofRule rule = (ProofRule) cache.get(name);
        if (rule != null) {
            return rule;
        }
        try {
            // The class is loaded without initialisation, and only subclasses of ProofRule are
            // instantiated through their no-argument constructor.
            Class c = Class.forName(name, false, ProofRule.class.getClassLoader());
            if (ProofRule.class.isAssignableFrom(c)) {
                rule = (ProofRule) c.newInstance();
                cache.put(name, rule);
            }
        } catch (Exception x) {
        }
        return rule;
    }
}
