package privania.parser;

/**
 * An implementation of a LR(0) Item.
 *
 * This is just a representation of an LR(0) item,
 * and therefore only an auxillary class for internal
 * use.
 *
 * @see privania.parser.LALR1Parser
 */
class LRItem {
    private ReductionRule rule;
    /**
     * Should lie between 0 and the rule's rhs count; the constructor checks only the rule.
     */
    private int position;

    public LRItem(ReductionRule rule, int pos) {
        if (rule == null) {
            throw new IllegalArgumentException("rule == null");
        }
        this.rule = rule;
        position = pos;
    }

    /**
     * Test two items for equality.
     *
     * Two items are identical, if they share the same
     * reduction rule and the positions are identical.
     * Note that this method does not compare object identity,
     * so two items with different actual objects are
     * treated identical.
     *
     * @return True, if the items are identical.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof LRItem)) return false;
        LRItem tmp = (LRItem)obj;
        // Lookaheads of LR1Item are ignored, so Vector.contains and kernel comparison match on
        // rule and position alone.
        return rule.equals(tmp.rule) && position == tmp.position;
    }

    /**
     * @return The production rule this item represents.
     */
    public ReductionRule getRule() {
        return rule;
    }

    /**
     * Get the current position of the item.
     *
     * @return The position in the rule's right hand side; it
     *         equals the number of right hand side symbols
     *         if this is a reduction item.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Check whether this is a reduction item.
     *
     * @return True, if this is a reduction item.
     */
    public boolean isReduction() {
        // An empty rule at position 0 already counts as a reduction.
        return position == rule.getRhsCount();
    }

    /**
     * Create a human readable string of the item.
     *
     * @return This item in human readable format.
     *
     * @see privania.parser.LALR1Parser#dumpTable
     */
    public String toHumanString() {
        return rule.toHumanString(position);
    }

    /**
     * Create a debugging string of the item.
     *
     * @return This item in debugging format,
     * the position followed by the rule.
     */
    public String toString() {
        // Gives the position, then "@ ", then the rule.
        return position+"@ "+rule;
    }
}
