package privania.parser;

/**
 * Equality comes from LRItem (rule and position only), so items that differ only in lookahead are
 * equal.
 */
class LR1Item extends LRItem {

    /**
     * Null until the first lookahead is added, which is why getLookahead may return null.
     */
    private Symbol[] lookahead;

    public LR1Item(ReductionRule rule, int pos) {
        super(rule, pos);
    }

    public LR1Item(ReductionRule rule, int pos, Symbol lookahead) {
        super(rule, pos);
        this.lookahead = new Symbol[1];
        this.lookahead[0] = lookahead;
    }

    /**
     * get an array of the lookaheads of this item.
     *
     * @return The next symbols that can appear in this position.
     *         If there is no terminal, null is returned.
     */
    public Symbol[] getLookahead() {
        return lookahead;
    }

    /**
     * Add symbols to the lookahead.
     *
     * @param la Additional terminals lookaheads should be added.
     */
    public void addLookahead(Symbol[] la) {
        for (int i=la.length-1; i>=0; i--) {
            addLookahead(la[i]);
        }
    }

    /**
     * Add a terminal to the lookahead of this item.
     *
     * @param s Additional terminal lookahead. If the terminal
     *          is already present in the lookahead array, this
     *          method returns immediatly.
     *
     * @see #containsLookahead
     */
    public void addLookahead(Symbol s) {
        // The check keeps each symbol at most once, which lalrTest relies on.
        if (containsLookahead(s)) return;
        Symbol[] newlookahead;
        if (lookahead == null) {
            newlookahead = new Symbol[1];
        }
        else {
            // The array grows by one slot per new symbol, and the old entries are copied.
            newlookahead = new Symbol[lookahead.length+1];
            System.arraycopy(
                    lookahead, 0, newlookahead, 0, lookahead.length
            );
        }
        newlookahead[newlookahead.length-1] = s;
        lookahead = newlookahead;
    }

    /**
     * Test if an Item contains a lookahead item.
     *
     * @param symbol The symbol for which we want to know
     *               if it is in in the lookahead list.
     *
     * @return true, if symbol is in the lookahead list.
     */
    public boolean containsLookahead(Symbol symbol) {
        if (lookahead == null) return false;
        for (int i=lookahead.length-1; i>=0; i--) {
            // symbol must not be null, as it is the receiver of equals.
            if (symbol.equals(lookahead[i])) return true;
        }
        return false;
    }

    /**
     * Create a string representation from the item.
     *
     * @return This item as a string.
     */
    public String toString() {
        String list = "";
        if (lookahead != null) {
            // Lookaheads are listed last-added first, each preceded by ", ".
            for (int i=lookahead.length-1; i>=0; i--) {
                list = list+", "+lookahead[i];
            }
        }
        return super.toString()+list;
    }
}
