package privania;

import java.util.Vector;

/**
 * A class to hold a list of single rule applications. Each rule can use
 * premisses from other rules in the list.
 */
public class Proof {

    private RuleApplication[] rules;

    private RuleApplication conclusion;

    /**
     * Create an empty proof.
     */
    public Proof() {
        rules = new RuleApplication[0];
    }

    /**
     * Create a new proof from an OpenMath object.
     */
    public Proof(OpenMath term) {
        if (term instanceof OMApply) {
            OMApply apply = (OMApply) term;
            if (apply.getCD().equals("privania")
                    && apply.getName().equals("proof")) {
                // All rules are read before any premisse is resolved, because a premisse may refer
                // to a later index.
                rules = new RuleApplication[apply.getArgCount()];
                for (int i = rules.length - 1; i >= 0; i--) {
                    rules[i] = readChild(apply.getArg(i));
                }
                for (int i = rules.length - 1; i >= 0; i--) {
                    fixup(rules[i]);
                }
                // The last rule application becomes the conclusion by default; an empty proof has
                // none.
                conclusion = rules.length == 0 ? null : rules[rules.length - 1];
            } else {
                throw new Error("This OpenMath object is not a proof object");
            }
        } else {
            throw new Error("Expected OMA element instead of " + term);
        }
    }

    /**
     * Get a rule application from the list by index.
     */
    public RuleApplication getRule(int i) {
        return rules[i];
    }

    /**
     * Get the number of rule applications in this proof.
     */
    public int getRuleCount() {
        return rules.length;
    }

    /**
     * A reference of -1 stands for a missing premisse. Any other reference outside
     * 0..rules.length-1 throws ArrayIndexOutOfBoundsException.
     */
    private void fixup(RuleApplication rule) {
        for (int j = rule.getPremCount() - 1; j >= 0; j--) {
            if (rule.getPrem(j) instanceof PostponedRuleApplication) {
                int ref = ((PostponedRuleApplication) rule.getPrem(j)).getReference();
                rule.setPrem(j, ref == -1 ? null : rules[ref]);
            }
        }
    }

    /**
     * Add a rule application to this proof.
     */
    public void add(RuleApplication rule) {
        RuleApplication[] a;
        if (rules == null) {
            a = new RuleApplication[1];
        } else {
            a = new RuleApplication[rules.length + 1];
            System.arraycopy(rules, 0, a, 0, rules.length);
        }
        a[a.length - 1] = rule;
        rules = a;
    }

    /**
     * Get the index of an rule application in this proof.
     */
    public int getIndex(RuleApplication rule) {
        for (int i = 0; i < rules.length; i++) {
            if (rules[i].equals(rule)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Remove a rule application from this proof.
     */
    public void removeRuleApplication(RuleApplication rule, boolean sendMVCEvents) {
        // A rule not in the proof gives index -1, and the lookup then throws.
        removeRuleApplication(getIndex(rule), sendMVCEvents);
    }

    /**
     * Remove a rule application from this proof.
     */
    public void removeRuleApplication(int i, boolean sendMVCEvents) {
        if (rules == null) {
            return;
        }
        RuleApplication r = rules[i];
        RuleApplication[] a = new RuleApplication[rules.length - 1];
        for (int j = 0, k = 0; j < rules.length; j++) {
            if (j != i) {
                a[k++] = rules[j];
            }
        }
        rules = a;
        if (conclusion == r) {
            conclusion = null;
        }
        // Listeners are notified after the array has been replaced, so getRuleCount already
        // excludes r.
        if (sendMVCEvents) {
            MVC.changed(this, r);
        }

        //	Adjust all relevant premisses
        for (int j = rules.length - 1; j >= 0; j--) {
            RuleApplication m = rules[j];
            for (int k = m.getPremCount() - 1; k >= 0; k--) {
                if (m.getPrem(k) == r) {
                    m.setPrem(k, null);
                    if (sendMVCEvents) {
                        MVC.changed(m, new Integer(k));
                    }
                }
            }
        }
    }

    /**
     * Expected shape: privania.rule(OMS name, optional list1.list of integer indices, optional
     * privania.result(x), arguments...).
     */
    private static RuleApplication readChild(OpenMath t) {
        RuleApplication rule;
        if (t instanceof OMApply) {
            OMApply apply = (OMApply) t;
            if (!"privania".equals(apply.getCD()) || !"rule".equals(apply.getName())) {
                throw new Error("This object is not a rule object: " + apply.getFunction());
            }
            OpenMath n = apply.getArg(0);
            if (n instanceof OMSymbol) {
                OMSymbol s = (OMSymbol) n;
                // OMS cd "a_b" with name "c" gives the rule name "a.b.c". toOpenMath performs the
                // reverse mapping.
                rule = new RuleApplication(s.getCD().replace('_', '.') + "." + s.getName());
            } else {
                throw new Error("Expected OMS element as rule name");
            }

            int i = 1;
            if (i >= apply.getArgCount()) {
                return rule;
            }
            t = apply.getArg(i++);
            // A second argument that is not a list is not consumed here. It is then checked as a
            // result, or kept as the first argument.
            if (t instanceof OMApply) {
                OMApply list = (OMApply) t;
                if ("list1".equals(list.getCD())
                        && "list".equals(list.getName())) {
                    for (int j = 0; j < list.getArgCount(); j++) {
                        OpenMath u = list.getArg(j);
                        if (u instanceof OMInteger) {
                            rule.addPrem(new PostponedRuleApplication(((OMInteger) u).getIntValue()));
                        } else {
                            throw new Error("Premisse " + u + " is not an integer");
                        }
                    }
                    if (i >= apply.getArgCount()) {
                        return rule;
                    }
                    t = apply.getArg(i++);
                }
            }
            if (t instanceof OMApply) {
                OMApply res = (OMApply) t;
                if ("privania".equals(res.getCD())
                        && "result".equals(res.getName())) {
                    rule.result = res.getArg(0);
                    if (i >= apply.getArgCount()) {
                        return rule;
                    }
                    t = apply.getArg(i++);
                }
            }
            while (true) {
                rule.addArg(t);
                if (i >= apply.getArgCount()) {
                    return rule;
                }
                t = apply.getArg(i++);
            }
        } else {
            throw new Error("Expected OMA element instead of " + t);
        }
    }

    /**
     * Set the conclusion of this proof.
     */
    public void setConclusion(RuleApplication r) {
        int j = getIndex(r);
        if (j >= 0) {
            conclusion = r;
        } else {
            throw new IllegalArgumentException("This RuleApplication is not part of the proof");
        }
    }

    /**
     * Get the conclusion of this proof.
     */
    public RuleApplication getConclusion() {
        return conclusion;
    }

    /**
     * Get the result of this proof, which is defined on the result of the
     * conclusion.
     */
    public OpenMath getResult() {
        return conclusion.getResult();
    }

    /**
     * Recalculate the proof, i.e. update all rule applications.
     */
    public void recalculate() {
        recalculate(false);
    }

    /**
     * Recalculate the proof, i.e. update all rule applications.
     */
    public void recalculateMVC() {
        recalculate(true);
    }

    /**
     * Recalculate the proof, i.e. update all rule applications.
     */
    public void recalculate(boolean sendMVCEvents) {
        Vector pending = new Vector(getRuleCount());
        for (int i = getRuleCount() - 1; i >= 0; i--) {
            pending.addElement(getRule(i));
        }
        recalculate(pending, sendMVCEvents);
    }

    /**
     * Recalculate the proof, i.e. update all rule applications that are
     * contained in or depend on the specified vector.
     */
    public void recalculate(Vector pending, boolean sendMVCEvents) {
        int i = 0;
        int n = getRuleCount();
        System.out.println("recalculating proof " + this);
        // Round-robin over pending: a rule is updated only once none of its premisses is pending.
        // A null premisse is never pending.
        while (pending.size() != 0) {
            i++;
            if (i >= pending.size()) {
                i = 0;
            }
            RuleApplication rule = (RuleApplication) pending.elementAt(i);
            boolean ready = true;
            for (int j = rule.getPremCount() - 1; j >= 0; j--) {
                if (pending.contains(rule.getPrem(j))) {
                    ready = false;
                    break;
                }
            }
            if (ready) {
                // n is reset after each update and counts down on each blocked visit. More than
                // getRuleCount blocked visits in a row means no pending rule can ever become
                // ready.
                n = getRuleCount();
                System.out.println("Recalculate " + rule.getRule().getClass().getName() + " " + rule);
                // Errors from a single rule are ignored, so the other rules and its dependents are
                // still recalculated.
                try {
                    if (sendMVCEvents) {
                        rule.updateMVC();
                    } else {
                        rule.update();
                    }
                } catch (Throwable t) {
                }
                // Rules using this one as a premisse are queued again, so changes propagate
                // downstream.
                for (int j = getRuleCount() - 1; j >= 0; j--) {
                    RuleApplication rule2 = getRule(j);
                    if (!pending.contains(rule2)) {
                        for (int k = rule2.getPremCount() - 1; k >= 0; k--) {
                            if (rule2.getPrem(k) == rule) {
                                if (!pending.contains(rule2)) {
                                    pending.addElement(rule2);
                                }
                                break;
                            }
                        }
                    }
                }
                pending.removeElement(rule);
            } else if (--n < 0) {
                throw new Error("Cannot recalculate (proof probably contains cycle)");
            }
        }
        System.out.println("recalculated proof " + this);
    }

    /**
     * Convert this proof to an OpenMath object.
     */
    public OpenMath toOpenMath() {
        Vector v = new Vector();
        for (int i = 0; i < rules.length; i++) {
            Vector u = new Vector();
            RuleApplication r = rules[i];
            String s = r.getName();
            int j = s.lastIndexOf('.');
            if (j >= 0) {
                u.addElement(new OMSymbol(s.substring(0, j).replace('.', '_'), s.substring(j + 1)));
            } else {
                throw new Error("Illegal rule name " + s);
            }
            Vector w = new Vector();
            // Premisses are written as indices into rules. A premisse not found in rules, such as
            // null, is written as -1 to keep the positions of the others.
            for (int k = 0; k < r.getPremCount(); k++) {
                w.addElement(new OMInteger(getIndex(r.getPrem(k))));
            }
            u.addElement(new OMApply("list1", "list", w));
            OpenMath res = r.getResult();
            // The result is written only when it is non-null, matching the optional element that
            // readChild accepts.
            if (res != null) {
                u.addElement(new OMApply("privania", "result", res));
            }
            for (int k = 0; k < r.getArgCount(); k++) {
                if (r.getArg(k) != null) {
                    u.addElement(r.getArg(k));
                } else {
                    // A null argument is written as variable "none" to keep argument positions; it
                    // reads back as that variable, not as null.
                    u.addElement(new OMVar("none"));
                }
            }
            v.addElement(new OMApply("privania", "rule", u));
        }
        return new OMApply("privania", "proof", v);
    }
}
