package privania.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

/**
 * This class represents a grammar read from a textual description.
 */
public class Grammar {
    /**
     * Each array starts null and is replaced by a copy one element longer on each addition, so
     * indices follow declaration order.
     */
    private ReductionRule[] rules;
    private Symbol[] nonterminals, terminals;
    private Symbol startSymbol;

    // Precomputed FIRST and FOLLOW sets, indexed by nonterminal position
    private Symbol[][] firstList, followList;

    /**
     * Read in a grammar from a text file.
     */
    public Grammar(Reader r) throws IOException {
	// parse must run first, because sanitycheck needs the start symbol and rules that it fills in.
	parse(r);
	sanitycheck();
    }

    /**
     * Read in a grammar from a text string. The syntax of this string is the
     * same as that of the files accepted by
     * {@link #Grammar(java.io.Reader)}.
     */
    public Grammar(String r) {
	// An IOException is only printed. sanitycheck still runs and rejects a grammar with no start
	// symbol.
	try {
	    parse(new StringReader(r));
	} catch (IOException e) {
	    e.printStackTrace();
	}
	sanitycheck();
    }

    /**
     * Parse in a grammar file and add the new rules to the current grammar.
     */
    private void parse(Reader r) throws IOException {
	BufferedReader br = new BufferedReader(r);
	String s;
	// Head section: lines up to "%%". Without a "%%" line this loop consumes all input and no
	// rules are read.
	while ((s = br.readLine()) != null) {
	    if (s.equals("%%"))
		/* end of optional head section */
		break;
	    if (s.startsWith("%token")) {
		/* token declarations */
		for (int i = 6; i < s.length(); i++) {
		    if (Character.isWhitespace(s.charAt(i)))
			continue;
		    addTerminal(s.substring(i), Symbol.TERMINAL_CLASS);
		    break;
		}
		continue;
	    }
	    if (s.startsWith("%start")) {
		/* start symbol declaration */
		for (int i = 6; i < s.length(); i++) {
		    if (Character.isWhitespace(s.charAt(i)))
			continue;
		    // A later %start replaces an earlier one.
		    startSymbol = new Symbol(s.substring(i), Symbol.NONTERMINAL);
		    break;
		}
		continue;
	    }
	}
	// Rule section, read as whitespace-separated tokens from the same reader: [label::] lhs :
	// symbols { | symbols } ;
	while (true) {
	    String name = null;
	    String token = getToken(br);
	    if (token == null)
		break;
	    // A token ending in "::" labels the rule that follows.
	    if (token.endsWith("::")) {
		name = token.substring(0, token.length() - 2);
		token = getToken(br);
	    }
	    addNonterminal(token);
	    ReductionRule rule = new ReductionRule(token, name);
	    // Without %start, the left-hand side of the first rule becomes the start symbol.
	    if (startSymbol == null)
		startSymbol = rule.getLhs();
	    if (!getToken(br).equals(":"))
		throw new IllegalArgumentException("Expected ':' in definition of "
			+ token);
	    String symbolname = null;
	    while (true) {
		String token1 = getToken(br);
		if (token1 == null)
		    throw new IllegalArgumentException(
			    "Unexpected end of grammar (missing closing semicolon?)");
		if (token1.equals(";")) {
		    addRule(rule);
		    break;
		} else if (token1.equals("|")) {
		    addRule(rule);
		    // Each alternative after "|" is a separate rule with the same left-hand side and no
		    // label unless a "x::" follows.
		    rule = new ReductionRule(token);
		} else if (token1.endsWith("::")) {
		    rule.setName(token1.substring(0, token1.length() - 2));
		} else if (token1.endsWith(":")) {
		    // "x:" names only the next right-hand-side symbol and is cleared once that symbol is
		    // added.
		    symbolname = token1.substring(0, token1.length() - 1);
		} else {
		    Symbol symbol;
		    // A single-quoted terminal must be exactly one character between quotes, as in 'x'.
		    // Double quotes allow any length.
		    if (token1.charAt(0) == '\'') {
			/* Anonymous terminal */
			if (token1.length() != 3 || token1.charAt(2) != '\'')
			    throw new IllegalArgumentException("Bad token " + token1);
			symbol = new Symbol(token1.substring(1, token1.length() - 1), Symbol.TERMINAL_LITERAL);
		    } else if (token1.charAt(0) == '"') {
			/* Anonymous terminal */
			int length = token1.length();
			if (length <= 1 || token1.charAt(length - 1) != '"')
			    throw new IllegalArgumentException("Bad token " + token1);
			symbol = new Symbol(token1.substring(1, length - 1), Symbol.TERMINAL_LITERAL);
		    } else {
			/*
			 * Named terminal or nonterminal (terminals must have
			 * been declared in the head section!)
			 */
			symbol = getTerminal(token1);
			if (symbol == null)
			    symbol = new Symbol(token1, Symbol.NONTERMINAL);
		    }
		    rule.addRhs(symbol, symbolname);
		    symbolname = null;
		}
	    }
	}
    }

    public Symbol getStartSymbol() {
	return startSymbol;
    }

    /**
     * Check whether we have all the nonterminal symbols we need. In particular,
     * we throw an exception when a rule refers to a nonterminal that has no
     * rule of its own.
     */
    private void sanitycheck() {
	if (startSymbol == null || rules == null)
	    throw new IllegalArgumentException(
		    "No start symbol found (grammar contains no rules?)");
	// Every nonterminal used on a right-hand side must appear as the left-hand side of some rule;
	// otherwise NonexistentRuleError is thrown.
	for (int i = rules.length - 1; i >= 0; i--) {
	    ReductionRule r = rules[i];
	    for (int j = r.getRhsCount() - 1; j >= 0; j--) {
		Symbol s = r.getRhsSymbol(j);
		if (s.isNonterminal()) {
		    boolean found = false;
		    for (int k = rules.length - 1; k >= 0; k--) {
			if (rules[k].getLhs().equals(s)) {
			    found = true;
			    break;
			}
		    }
		    if (!found)
			throw new NonexistentRuleError(r.getLhs().getName()
				+ " : ... " + s.getName() + " ...");
		}
	    }
	}
    }

    /**
     * Return the next whitespace-delimited token from the read. If no further
     * token is available (EOF), <code>null</code> is returned.
     */
    private String getToken(java.io.Reader r) throws IOException {
	// Tokens are maximal runs of non-whitespace, so punctuation must stand apart: "expr;" is one
	// token, not "expr" and ";". A read error is passed on to the caller.
	StringBuffer ret = null;
	while (true) {
	    int x = r.read();
	    if (x < 0)
		break;
	    char c = (char) x;
	    if (Character.isWhitespace(c))
		if (ret != null)
		    break;
		else
		    continue;
	    if (ret == null)
		ret = new StringBuffer();
	    ret.append(c);
	}
	if (ret == null)
	    return null;
	return ret.toString();
    }

    /**
     * Add a new terminal named <code>name</code> with the symbol type
     * <code>type</code>, unless one with that name exists already.
     */
    private void addTerminal(String name, byte type) {
	// Names are unique, so a repeated declaration keeps the first symbol.
	if (getTerminal(name) != null)
	    return;
	Symbol[] newterms;
	if (terminals == null)
	    newterms = new Symbol[1];
	else {
	    newterms = new Symbol[terminals.length + 1];
	    System.arraycopy(terminals, 0, newterms, 0, terminals.length);
	}
	newterms[newterms.length - 1] = new Symbol(name, type);
	terminals = newterms;
    }

    /**
     * Add a new nonterminal named <code>name</code>.
     */
    private void addNonterminal(String name) {
	if (getNonterminal(name) != null)
	    return;
	Symbol[] newnon;
	if (nonterminals == null)
	    newnon = new Symbol[1];
	else {
	    newnon = new Symbol[nonterminals.length + 1];
	    System.arraycopy(nonterminals, 0, newnon, 0, nonterminals.length);
	}
	newnon[newnon.length - 1] = new Symbol(name, Symbol.NONTERMINAL);
	nonterminals = newnon;
    }

    /**
     * Return (the unique symbol implementing) the terminal named
     * <code>name</code>, or null if none is defined.
     */
    private Symbol getTerminal(String name) {
	if (terminals == null)
	    return null;

	for (int i = terminals.length - 1; i >= 0; i--) {
	    Symbol sym = terminals[i];
	    if (sym.getName().equals(name))
		return sym;
	}
	return null;
    }

    /**
     * Return (the unique symbol implementing) the nonterminal named
     * <code>name</code>, or null if none is defined.
     */
    private Symbol getNonterminal(String name) {
	if (nonterminals == null)
	    return null;

	for (int i = nonterminals.length - 1; i >= 0; i--) {
	    Symbol s = nonterminals[i];
	    if (s.getName().equals(name))
		return s;
	}
	return null;
    }

    /**
     * Append <code>r</code> to the grammar's rules. Obviously, the caller
     * should not add rules that contain any nonterminals or terminals that are
     * not defined.
     */
    private void addRule(ReductionRule r) {
	ReductionRule[] newrules;
	if (rules == null)
	    newrules = new ReductionRule[1];
	else {
	    newrules = new ReductionRule[rules.length + 1];
	    System.arraycopy(rules, 0, newrules, 0, rules.length);
	}
	newrules[newrules.length - 1] = r;
	// The cached FIRST table depends on every rule, so it is dropped here and rebuilt on the next
	// first() call.
	firstList = null; // Erase FIRST precompute
	rules = newrules;
    }

    /**
     * Return the <i>i</i>th reduction rule in the grammar.
     */
    public ReductionRule getRule(int i) {
	return rules[i];
    }

    /**
     * Return the <i>i</i>th terminal in the grammar.
     */
    public Symbol getTerminal(int i) {
	return terminals[i];
    }

    /**
     * Return the <i>i</i>th nonterminal in the grammar.
     */
    public Symbol getNonterminal(int i) {
	return nonterminals[i];
    }

    /**
     * Return the number of reduction rules in the grammar (counting multiple
     * implementations of rules as different rules).
     */
    public int getReductionRuleCount() {
	return rules.length;
    }

    /**
     * Return the number of terminals in the grammar.
     */
    public int getTerminalCount() {
	return terminals.length;
    }

    /**
     * Return the number of nonterminals in the grammar.
     */
    public int getNonterminalCount() {
	return nonterminals.length;
    }

    /**
     * This routine computes the <code>first</code> function as defined in
     * the Dragon book. The <code>first</code> function, given a symbol,
     * returns the terminals that start expansions of that symbol This method
     * is only useful after the grammar has been completely defined. The result
     * is defined as an array comprised of all terminal symbols that start any
     * derivation of <code>r</code> and (as a <code>null</code> entry) the
     * empty symbol if <code>r</code> can yield the empty word.
     * <code>first(T)</code> is defined if <code>T</code> is a terminal.
     */
    public Symbol[] first(Symbol r) {
	if (r.isTerminal()) {
	    Symbol[] ret = new Symbol[1];
	    ret[0] = r;
	    return ret;
	}
	if (!r.isNonterminal())
	    throw new IllegalArgumentException(r.getName()
		    + " is not a terminal symbol");
	if (firstList == null)
	    generateFirstList();
	// The cached array itself is returned and shared between calls, so callers must not modify it.
	return firstList[getNonterminalPos(r)];
    }

    /**
     * This routine computes the <code>first</code> function as defined in
     * the Dragon book for a sequence of symbols. The result is an array
     * comprised of all terminal symbols that start any derivation of
     * <code>r</code> and (as a <code>null</code> entry) the empty symbol if
     * <code>r</code> can yield the empty word.
     */
    public Symbol[] first(Symbol[] r) {
	// Example: for X Y with FIRST(X) = {a, null} and FIRST(Y) = {b}, the result is {a, b}. null is
	// added only when the last symbol is reached and also yields empty. An empty sequence gives an
	// empty array.
	Vector result = new Vector();
	for (int i = 0; i < r.length; i++) {
	    Symbol[] s = first(r[i]);
	    boolean thisempty = false;
	    for (int k = s.length - 1; k >= 0; k--) {
		if (s[k] == null) {
		    thisempty = true;
		    if (i == r.length - 1 && !result.contains(null))
			result.addElement(null);
		} else if (!result.contains(s[k]))
		    result.addElement(s[k]);
	    }
	    if (!thisempty)
		break;
	}
	Symbol[] ret = new Symbol[result.size()];
	result.copyInto(ret);
	return ret;
    }

    /**
     * Generates the precompute table for the FIRST function
     */
    private void generateFirstList() {
	// Passes repeat until one adds nothing. Sets only grow and are bounded by the number of
	// symbols, so the loop ends.
	Vector[] fl = new Vector[nonterminals.length];
	for (int i = nonterminals.length - 1; i >= 0; i--)
	    fl[i] = new Vector();
	while (generateFirstListPass(fl))
	    ;
	firstList = new Symbol[nonterminals.length][];
	for (int i = nonterminals.length - 1; i >= 0; i--) {
	    firstList[i] = new Symbol[fl[i].size()];
	    fl[i].copyInto(firstList[i]);
	}
    }

    /**
     * One pass through the rule table
     */
    private boolean generateFirstListPass(Vector[] fl) {
	boolean ret = false;
	for (int i = getReductionRuleCount() - 1; i >= 0; i--) {
	    ReductionRule r = getRule(i);
	    int lhspos = getNonterminalPos(r.getLhs());
	    int rhscnt = r.getRhsCount();
	    if (rhscnt == 0) {
		/* A rule with an empty right-hand side means that A will yield empty. */
		if (!fl[lhspos].contains(null)) {
		    fl[lhspos].addElement(null);
		    ret = true;
		}
		continue;
	    }
	    /*
	     * Else we don't know (yet) whether a symbol yields empty.
	     */
	    for (int j = 0; j < rhscnt; j++) {
		Symbol s = r.getRhsSymbol(j);
		if (s.isTerminal()) {
		    if (!fl[lhspos].contains(s)) {
			fl[lhspos].addElement(s);
			ret = true;
		    }
		    break;
		}
		if (!s.isNonterminal()) {
		    throw new Error("I don't understand symbol " + s);
		}
		Vector iter = fl[getNonterminalPos(s)];
		Vector iter2 = fl[lhspos];
		boolean yieldsempty = false;
		for (int k = iter.size() - 1; k >= 0; k--) {
		    Object sym = iter.elementAt(k);
		    if (sym == null)
			yieldsempty = true;
		    else if (!iter2.contains(sym)) {
			iter2.addElement(sym);
			ret = true;
		    }
		}
		// Besides terminals, these sets also collect each nonterminal that can begin the left-hand
		// side.
		if (!iter2.contains(s)) {
		    iter2.addElement(s);
		    ret = true;
		}
		if (!yieldsempty)
		    break;
		// null marks the left-hand side as able to yield empty only when every symbol up to the
		// last one can.
		if ((j == rhscnt - 1) && !iter2.contains(null)) {
		    iter2.addElement(null);
		    ret = true;
		}
	    }
	}
	return ret;
    }

    /**
     * Return the position of the nonterminal named in r in the
     * <code>nonterminals</code> table.
     */
    private int getNonterminalPos(Symbol r) {
	if (!r.isNonterminal())
	    throw new IllegalArgumentException(r.getName()
		    + " is not a terminal symbol");
	String name = r.getName();
	for (int i = nonterminals.length - 1; i >= 0; i--)
	    if (nonterminals[i].getName().equals(name))
		return i;
	throw new IllegalArgumentException(r.getName()
		+ " is no nonterminal of the grammar");
    }

    /**
     * This routine computes the <code>follow</code> function as defined in
     * the Dragon book. The <code>follow</code> function, given a symbol,
     * returns the terminals that start expansions after that symbol. The result
     * is defined as an array comprised of all terminal symbols that start any
     * word following any derivation of <code>r</code> and (as a
     * <code>null</code> entry) the empty symbol if <code>r</code> can end a
     * derivation.
     *
     * <code>follow(r)</code> is defined if <code>r</code> is a
     * nonterminal.
     */
    public Symbol[] follow(Symbol r) {
	if (!r.isNonterminal())
	    throw new IllegalArgumentException(r.getName()
		    + " is not a terminal symbol");
	if (followList == null)
	    generateFollowList();
	return followList[getNonterminalPos(r)];
    }

    /**
     * Make a precompute list (Vector[] of Symbol) of follow.
     */
    private void generateFollowList() {
	Vector[] fl = new Vector[nonterminals.length];
	for (int i = fl.length - 1; i >= 0; i--)
	    fl[i] = new Vector();
	// null in FOLLOW of the start symbol stands for end of input.
	fl[getNonterminalPos(startSymbol)].addElement(null);
	// Repeat until a pass adds nothing, since entries are never removed.
	while (generateFollowListPass(fl))
	    ;
	followList = new Symbol[fl.length][];
	for (int i = fl.length - 1; i >= 0; i--) {
	    followList[i] = new Symbol[fl[i].size()];
	    fl[i].copyInto(followList[i]);
	}
    }

    /**
     * Make one pass on the transitivity closure for follow.
     */
    private boolean generateFollowListPass(Vector[] fl) {
	boolean addedAnything = false;
	for (int i = getReductionRuleCount() - 1; i >= 0; i--) {
	    ReductionRule r = getRule(i);
	    int rhscnt = r.getRhsCount();

	    /*
	     * Rule 2 of def of follow: If there is a production A -> a B b, then
	     * every element in first(b), except for epsilon, is in follow(B).
	     */
	    for (int j = rhscnt - 2; j >= 0; j--) {
		Symbol s = r.getRhsSymbol(j);
		if (!s.isNonterminal())
		    continue;
		boolean processNext = true;
		// Collect FIRST of the following symbols, moving past each one that can yield empty, up to
		// the end of the right-hand side.
		int k = j + 1;
		Vector iter = fl[getNonterminalPos(s)];
		while (processNext) {
		    Symbol[] fst = first(r.getRhsSymbol(k));
		    processNext = false;
		    for (int t = fst.length - 1; t >= 0; t--) {
			// null from first() is never copied here. End of input reaches a FOLLOW set only
			// through rule 3 below.
			if (fst[t] == null)
			    processNext = true;
			else if (!iter.contains(fst[t])) {
			    iter.addElement(fst[t]);
			    addedAnything = true;
			}
		    }
		    k++;
		    if (k == rhscnt)
			break;
		}
	    }

	    /*
	     * Rule 3 of def of follow: If there is a production A -> a B, or a
	     * production A -> a B X with epsilon in first(X), then everything
	     * in follow(A) is in follow(B).
	     */
	    Vector iter1 = fl[getNonterminalPos(r.getLhs())];
	    // Walk back from the end. A terminal stops the walk, and so does a nonterminal that cannot
	    // yield empty, after it has received FOLLOW of the left-hand side.
	    for (int j = rhscnt - 1; j >= 0; j--) {
		Symbol s = r.getRhsSymbol(j);
		if (!s.isNonterminal()) {
		    break;
		}
		Vector iter = fl[getNonterminalPos(s)];
		for (int k = iter1.size() - 1; k >= 0; k--) {
		    Object obj = iter1.elementAt(k);
		    if (!iter.contains(obj)) {
			iter.addElement(obj);
			addedAnything = true;
		    }
		}
		// This calls first(), so the FIRST table may be built during these passes.
		if (!canYieldEmpty(s))
		    break;
	    }
	}
	return addedAnything;
    }

    /**
     * Can a symbol yield the empty string, directly or indirectly? This is the
     * case if <code>first(r)</code> contains the empty symbol
     * (<code>null</code>). Terminals can never yield the empty string.
     */
    public boolean canYieldEmpty(Symbol r) {
	Symbol[] firstr = first(r);
	for (int i = firstr.length - 1; i >= 0; i--) {
	    if (firstr[i] == null)
		return true;
	}
	return false;
    }

    /**
     * This is a helper function that determines whether all symbols of a symbol
     * array, together, can yield the empty string. It returns
     * <code>true</code> if all elements of <code>r</code> can yield the
     * empty string. If <code>r</code> is empty, <code>true</code> is
     * returned.
     */
    public boolean canYieldEmpty(Symbol[] r) {
	for (int i = r.length - 1; i >= 0; i--) {
	    if (!canYieldEmpty(r[i]))
		return false;
	}
	return true;
    }
}
