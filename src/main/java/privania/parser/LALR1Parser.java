package privania.parser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LALR1Parser
{
    private Grammar grammar;
    /**
     * Static, so it switches tracing for every parser instance; it guards only the trace lines
     * inside the parse loop.
     */
    private static boolean VERBOSE = false;

    /**
     * Create a parser for a given grammar. <p>
     *
     * The action of the parser depends on the grammar
     * which is used. This constructor builds the LALR(1)
     * parse tables for the grammar.
     *
     * @throws NotLALR1Error
     *      is thrown, if the grammar is not an LALR(1)-grammar.
     */
    public LALR1Parser(Grammar grammar) {
        this.grammar = grammar;
        createLALRtables();
    }

    /**
     * Parallel vectors indexed by state number. Each goto value is the very Vector stored in
     * kernels, so states are found by identity (==).
     */
    private Vector kernels, gototable;
    private Symbol startSymbol;
    /**
     * The end-of-input symbol, shared by all parsers. It ends the augmented rule, and parse
     * matches a null lookahead against it.
     */
    private static final Symbol stopSymbol =
			       new Symbol(new String(new char[] {0}),
					  Symbol.TERMINAL_LITERAL
					 );

	/**
	 * Parse the children of a node in a syntax tree incrementally.
	 * Changed subtrees are broken down until tokens are reached; the
	 * tokens are shifted and reduced according to the LALR(1) tables.<p>
	 *
	 * The first child of the node in the given version must implement a working
	 * {@link VersionedLeaf#nextSubtree}-method.<p>
	 *
	 * @param node the node where to parse the children of
	 * @param lexer a lexer used to look up the type names of the tokens
	 * @param oldversion the old version, used to test whether a subtree
	 *   has changed
	 * @param newversion the version in which the lookaheads are traversed
	 * @param index the index of the version to operate on, see also {@link
	 *   VersionedNode}.
	 *
	 * @throws ParseError
	 *   is thrown whenever a parse error is detected.
	 */
	public void parse(VersionedNode node, Lexer lexer,
			  int oldversion, int newversion, int index) {
		// Layout: the first child, then pairs of (Integer state, subtree). The first child has no
		// state below it, so offsets are taken from the top.
		Vector stack = new Vector();
		VersionedLeaf lookahead;
		VersionedNode lh;
		int parsestate;

		parsestate = 0;
		stack.addElement(node.getFirstChild(index));
		// The first lookahead is the subtree that follows the first child in newversion.
		lookahead = popLookahead(newversion, (VersionedLeaf)node.getFirstChild(index));
		while (true) {
			if (VERBOSE) {
				System.out.println("Lookahead is "+lookahead);
			}
			// An unchanged subtree with a rule may be shifted whole (case B). It is looked at
			// through its first token; an empty subtree is broken down.
			lh = (lookahead instanceof VersionedNode) ? (VersionedNode)lookahead : null;
			if (lh == null || !lh.changed(oldversion, newversion)
					&& lh.getRule(newversion) != null && lh.getChildCount(newversion) > 0) {
				Vector kernel = (Vector)kernels.elementAt(parsestate);
				Hashtable gotos = (Hashtable)gototable.elementAt(parsestate);
				if (lh == null && !(lookahead instanceof Token) && lookahead != null) {
					throw new Error("unimplemented case C "+lookahead);
				}
				// A null lookahead marks end of input and is matched as stopSymbol.
				Token token = lh == null ? (Token)lookahead : Token.firstToken(lh, newversion);
				if (lh == null && token != null && token.getLexeme(newversion).length() == 0) {
					// a token emptied by the lexer stands for deleted text and is skipped
					lookahead = popLookahead(newversion, lookahead);
					continue;
				}
				Symbol symbol;
				if (token == null) {
					symbol = stopSymbol;
				}
				else {
					symbol = new Symbol(token.getLexeme(newversion), Symbol.TERMINAL_LITERAL);
				}
				// The lexeme is tried before the type name, so a literal written in the grammar
				// wins over the token's type. A subtree is shifted on its nonterminal.
				Vector next = (Vector)gotos.get(lh == null ? symbol : lh.getRule(newversion).getLhs());
				if (VERBOSE) {
					System.out.println("current kernel ("+kernelToInt(kernel)+"):");
					for (int i=kernel.size()-1; i>=0; i--) {
						System.out.println(kernel.elementAt(i));
					}
					Enumeration e = gotos.keys();
					while (e.hasMoreElements()) {
						Object obj = e.nextElement();
						System.out.println("goto\t"+obj+"\t"+gotos.get(obj));
					}
				}
				if (next == null) {
					// no shift possible, look for a reduction on the lexeme before the shift by
					// type; the closure of the kernel holds the items of empty rules
					boolean reduced = false;
					Vector items = closure(kernel);
					// Where the lexeme gives no reduction either and the token type cannot be
					// shifted, the reduction is looked up on the token type.
					Symbol reduceSymbol = symbol;
					if (lh == null && token != null && !reducesOn(items, symbol)) {
						Symbol type = new Symbol(lexer.type(token.getType()), Symbol.TERMINAL_CLASS);
						if (gotos.get(type) == null) reduceSymbol = type;
					}
					// lalrTest allows at most one reduction item per lookahead, so scan order does
					// not change which rule is chosen.
					for (int i=items.size()-1; i>=0; i--) {
						LR1Item item = (LR1Item)items.elementAt(i);
						if (!item.isReduction() || !item.containsLookahead(reduceSymbol)) {
							continue;
						}
						ReductionRule rule = item.getRule();
						if (rule.getLhs().equals(startSymbol)) {
							System.out.println("ACCEPT---unimplemented");
							return;
						}
						VersionedNode reduction = new VersionedNode();
						reduction.setRule(index, rule);
						int rhsCount = rule.getRhsCount();
						for (int j=0; j<rhsCount; j++) {
							// Example: with stack size 7 and rhsCount 2, the children are elements
							// 4 and 6.
							reduction.setChild(index,
									stack.elementAt(stack.size()+1-2*(rhsCount-j)), j);
						}
						// The state pushed before the first right-hand symbol; in the example
						// above, element 3. An empty rule reduces in the current state.
						int state = rhsCount == 0 ? parsestate
								: ((Integer)stack.elementAt(stack.size()-2*rhsCount)).intValue();
						stack.setSize(stack.size()-2*rhsCount);
						kernel = (Vector)kernels.elementAt(state);
						gotos = (Hashtable)gototable.elementAt(state);
						// The uncovered state was removed with the children, so it is pushed back
						// before the new subtree.
						stack.addElement(new Integer(state));
						stack.addElement(reduction);
						Vector target = (Vector)gotos.get(rule.getLhs());
						parsestate = -1;
						// Identity search works because goto values are elements of kernels.
						for (int j=kernels.size()-1; j>=0; j--) {
							if (kernels.elementAt(j) == target) {
								parsestate = j;
								break;
							}
						}
						if (parsestate < 0) {
							throw new Error("cannot find kernel "+target+" for rule "+rule);
						}
						reduced = true;
						break;
					}
					if (reduced) {
						// After a reduction, the same lookahead is tried again in the goto state.
						continue;
					}
					if (lh != null) {
						// neither shift nor reduction for the subtree, so it is broken down
						lookahead = leftBreakdown(newversion,index,lh);
						continue;
					}
					if (token != null) {
						// no entry for the lexeme itself, try the token type
						next = (Vector)gotos.get(
								new Symbol(lexer.type(token.getType()), Symbol.TERMINAL_CLASS));
					}
					if (next == null) {
						// Only terminal keys of the current state are listed, in Hashtable order.
						// If there are none, the message stays empty.
						String expected = "";
						Enumeration e = gotos.keys();
						while (e.hasMoreElements()) {
							Symbol s = (Symbol)e.nextElement();
							if (s.isTerminal()) {
								if (expected.length() == 0) {
									expected = "Expected '"+s.getName()+"'";
									continue;
								}
								expected = expected+", '"+s.getName()+"'";
							}
						}
						throw new ParseError(expected, newversion, node, lookahead);
					}
				}
				// shift the lookahead
				stack.addElement(new Integer(parsestate));
				stack.addElement(lookahead);
				parsestate = -1;
				for (int i=kernels.size()-1; i>=0; i--) {
					if (kernels.elementAt(i) == next) {
						parsestate = i;
						break;
					}
				}
				if (parsestate < 0) {
					throw new Error("Internal error");
				}
				if (lookahead == null) {
					// Element 2 is the subtree directly above the first child and its state; it
					// becomes child 1 of node.
					node.setChild(index, (VersionedNode)stack.elementAt(2), 1);
					return;
				}
				lookahead = popLookahead(newversion, lookahead);
				continue;
			}
			// A changed subtree is reparsed from its first child.
			lookahead = leftBreakdown(newversion,index,lh);
		}
	}
	
	/**
	 * Returns the first child of a node that has children in newversion; otherwise returns the
	 * subtree after lookahead.
	 */
	private VersionedLeaf leftBreakdown(int newversion, int index, VersionedLeaf lookahead) {
		if (lookahead instanceof VersionedNode) {
			VersionedNode node = (VersionedNode)lookahead;
			if (node.getChildCount(newversion) > 0) {
				return (VersionedLeaf)node.getFirstChild(newversion);			// descend into the node
			}
		}
		return popLookahead(newversion, lookahead);								// empty node or token
	}
	
	/**
	 * The version passed as index selects which version's next subtree is returned.
	 */
	private VersionedLeaf popLookahead(int index, VersionedLeaf lookahead) {
		return (VersionedLeaf)(lookahead.nextSubtree(index));
	}

	/**
	 * retrieve a number representing this kernel 
	 * 
	 * @param kernel the kernel
	 * 
	 * @return the number used by the table generating algorithm
	 *   to identify the kernel, or -1 if no kernel was found
	 */
	public int kernelToInt(Vector kernel) {
		// Compares by identity, so only Vectors held in kernels are found; an equal copy gives -1.
		for (int i=0; i<kernels.size(); i++) {
			if (kernels.elementAt(i) == kernel) return i;
		}
		return -1;
	}

	/**
	 * Transform the table to human readable format.
	 *
	 * This can be used together with the constructor in order to
	 * ensure the correctness of the rule set used.
	 *
	 * The table looks like this:<p>
	 * <pre>
	 * Grammar
	 * [grammar -> grammar semicolon . ]
	 * [grammar -> .]
	 * . . .
	 *
	 * state 0
	 *     number		goto state 17
	 *     natural		goto state 1
	 *     grammar		goto state 10
	 *     number		reduce using rule [natural -> epsilon . ]
	 *     .  .  .
	 * . . .
	 * </pre>
	 *
	 * @return the table transformed to a string
	 */
	public String dumpTable() {
		String result = "Grammar\n";
		for (int i=0; i<grammar.getReductionRuleCount(); i++) {
			result += grammar.getRule(i).toHumanString()+"\n";
		}
		result += "\n";
		for (int i=0; i<kernels.size(); i++) {
			result += "state "+i+"\n";
			Vector kernel = (Vector)kernels.elementAt(i);
			Hashtable gototable = (Hashtable)(this.gototable.elementAt(i));

			for (int j=kernel.size()-1; j>=0; j--) {
				LR1Item item = (LR1Item)kernel.elementAt(j);
				result += "    "+item.toHumanString()+"\n";
			}
			result += "\n";

			// Hashtable order is unspecified, so goto lines may come out in any order.
			Enumeration e = gototable.keys();
			while (e.hasMoreElements()) {
				Symbol nexts = (Symbol)e.nextElement();
				int nextr = kernelToInt((Vector)gototable.get(nexts));
				result += "    "+nexts.toHumanString()+"\tgoto state "
						+(nextr)+"\n";
			}
			for (int j=kernel.size()-1; j>=0; j--) {
				LR1Item item = (LR1Item)kernel.elementAt(j);
				if (item.isReduction()) {
					Symbol[] lh = item.getLookahead();
					for (int k=lh.length-1; k>=0; k--) {
						result += "    "+lh[k].toHumanString()+
								"\treduce using rule "+
								item.getRule().toHumanString()+
								"\n";
					}
				}
			}
			result += "\n";
		}
		return result;
	}

	/**
	 * Create the extended grammar, lalr(1) item kernels and
	 * the goto and parse table for the grammar.
	 *
	 * This is done in two parts: first the item kernels and the
	 * goto table are built, then the lookaheads of the kernel
	 * items are computed and propagated.<p>
	 *
	 * @throws NotLALR1Error
	 *     if the grammar is not a LALR(1)-grammar.
	 */
	private void createLALRtables() {
		// first extend the grammar with <!> --> grammar $
		Symbol augmentedStart = new Symbol("", Symbol.NONTERMINAL);
		ReductionRule augmentedRule = new ReductionRule(augmentedStart);
		augmentedRule.addRhs(grammar.getStartSymbol());
		augmentedRule.addRhs(stopSymbol);

		// parse accepts when a reduction's left side equals this symbol.
		startSymbol = augmentedStart;

		kernels = new Vector();
		gototable = new Vector();

		Vector initial = new Vector();
		// This lookahead is a different instance from the pass-2 dummy. Pass 2 therefore treats it
		// as a real symbol and propagates it.
		initial.addElement(new LR1Item(augmentedRule, 0,
				new Symbol("", Symbol.TERMINAL_CLASS)));

		kernels.addElement(initial);

		//** Pass 1: Initialize and create parse states **/

		// For each kernel, create a goto table and go through the items;
		// kernels added in the process are handled later by the same loop
		for (int kernelCnt=0; kernelCnt < kernels.size(); kernelCnt++) {
			Vector kernel = (Vector)(kernels.elementAt(kernelCnt));
			// One table is added per kernel, in order, which keeps gototable index equal to kernel
			// index.
			Hashtable gototable = new Hashtable();

			for (int itemCnt=kernel.size()-1; itemCnt>=0; itemCnt--) {
				LRItem item = (LRItem)(kernel.elementAt(itemCnt));
				ReductionRule rule = item.getRule();
				// Reduction items and empty rules have no symbol after the dot, so they add no
				// goto.
				if (rule.getRhsCount() == 0
						|| item.getPosition()+1 > rule.getRhsCount()) continue;
				Symbol nextSymbol=rule.getRhsSymbol(item.getPosition());
				// This item has no lookahead yet (null); pass 2 fills it in.
				LR1Item newItem = new LR1Item(rule, item.getPosition()+1);
				Vector kernelToAdd = (Vector)gototable.get(rule.getRhsSymbol(
						item.getPosition()));
				if (kernelToAdd == null) {
					kernelToAdd = new Vector();
					gototable.put(
							rule.getRhsSymbol(item.getPosition()),
							kernelToAdd
					);
				}
				// contains uses LRItem.equals, which compares rule and position only, so a kernel
				// never holds the same item twice.
				if (!kernelToAdd.contains(newItem)) {
					kernelToAdd.addElement(newItem);
				}
				// go through all of the new productions of a rule
				// only if the rhs of a variable is possible, these can
				// be added to the kernel via the goto tables entry of
				// the currently checked variable
				Symbol[] firsts = (grammar.first(nextSymbol));
				Symbol[] check = new Symbol[firsts.length+1];
				System.arraycopy(firsts, 0, check, 1, firsts.length);
				// check holds the next symbol followed by its first set; only the nonterminals
				// among them are expanded.
				check[0] = nextSymbol;
				for (int j = check.length-1; j>=0; j--) {
					if (check[j] == null) continue;
					if (!check[j].isNonterminal()) continue;
					for (int k = grammar.getReductionRuleCount()-1; k>=0; k--) {
						ReductionRule newRule = grammar.getRule(k);
						if (newRule.getLhs().equals(check[j]) && newRule.getRhsCount() > 0) {
								// Position 1, because the item sits in the goto on the rule's
								// first symbol, one step past it.
								LR1Item li = new LR1Item(newRule, 1);
								kernelToAdd = (Vector)gototable.get(newRule.getRhsSymbol(0));	
								if (kernelToAdd == null) {
									kernelToAdd = new Vector();
									gototable.put(newRule.getRhsSymbol(0),kernelToAdd);
								}
								if (!kernelToAdd.contains(li)) {
									kernelToAdd.addElement(li);
								}
						}
					}
				}
			}

			// now we have created all of the goto-information items
			// as specified by the parse kernels we now have to compare
			// these with other parse states
			Enumeration e = gototable.keys();
			while (e.hasMoreElements()) {				// a new entry in the goto table?
				Symbol nextSymbol = (Symbol)(e.nextElement());
				Vector v = (Vector)(gototable.get(nextSymbol));
				boolean insert = true;
				// This includes kernels appended earlier in this enumeration, so equal item sets
				// from two symbols share one state.
				for (int i=0; i<kernels.size(); i++) {
					Vector w = (Vector)(kernels.elementAt(i));
					if (equal(v,w)) {
						// if two kernels are equal (=>equal items), just make them
						// to one kernel
						gototable.put(nextSymbol, w);
						insert = false; break;
					}
				}
				if (insert) {
					kernels.addElement(v);				// new parse state, so save it
				}
			}
			this.gototable.addElement(gototable);
		}

		//** Pass 2: Items and Lookahead of the parse states **/
		// systematically compute the lookaheads of the parse states

		Symbol dummy = new Symbol("", Symbol.TERMINAL_CLASS);
		// lookahead[i][j] lists the items that receive the lookaheads of item j of state i.
		Object[][] lookahead = new Object[kernels.size()][];
		for (int i=kernels.size()-1; i>=0; i--) {
			Vector kernel = (Vector)(kernels.elementAt(i));
			lookahead[i] = new Object[kernel.size()];
			for (int j=kernel.size()-1; j>=0; j--) {
				lookahead[i][j] = new Vector();
				LRItem li = (LRItem)(kernel.elementAt(j));

				Vector kern = new Vector();
				kern.addElement(new LR1Item(
						li.getRule(),
						li.getPosition(),
						dummy
				));
				// A closure seeded with the dummy shows which lookaheads arise on their own and
				// which pass through unchanged.
				Vector cl = closure(kern);
				for (int k=cl.size()-1; k>=0; k--) {
					LR1Item citem = (LR1Item) (cl.elementAt(k));
					Symbol[] symbols = citem.getLookahead();
					for (int symIdx=symbols.length-1; symIdx>=0; symIdx--) {
						Symbol symbol = symbols[symIdx];
						ReductionRule crule = citem.getRule();
						// Items with the dot at the end move on nothing and pass no lookahead.
						if (citem.getPosition() >= crule.getRhsCount()) {
							continue;
						}
						Symbol X = crule.getRhsSymbol(citem.getPosition());
						Vector Jx = (Vector)
								((Hashtable)(gototable
										.elementAt(i)
								))
								.
								get(X);
						for (int n=Jx.size()-1; n>=0; n--) {
							LR1Item vitem = (LR1Item)Jx.elementAt(n);
							// Selects the same rule advanced over X within the goto kernel of
							// state i on X.
							if (vitem.getPosition() == citem.getPosition()+1 &&
									vitem.getRule().equals(citem.getRule()))
							{
								// A real symbol is added directly. The dummy instead records that
								// item j passes its lookaheads to vitem.
								if (symbol != dummy) {
									vitem.addLookahead(symbol);
									break;
								}
								((Vector) (lookahead[i][j])).addElement(vitem);
							}
						}
					}
				}
			}
		}

		// Repeats until nothing is added. Lookahead sets only grow and never hold duplicates, so
		// the loop ends.
		boolean changes;
			  	do {
				changes = false;
				for (int i=kernels.size()-1; i>=0; i--) {
					Vector kernel = (Vector)(kernels.elementAt(i));
					for (int j=kernel.size()-1; j>=0; j--) {
						LR1Item jitem = (LR1Item)(kernel.elementAt(j));
						for (int k=((Vector)(lookahead[i][j])).size()-1;
								 k>=0; k--)
						{
							LR1Item kitem = (LR1Item)((Vector)(lookahead[i][j]))
									.elementAt(k);
							Symbol[] li = jitem.getLookahead();
							// A kernel item with no lookahead yet has nothing to pass on.
							if (li == null) continue;
							for (int n=li.length-1; n>=0; n--) {
								if (!(kitem.containsLookahead(li[n]))) {
									kitem.addLookahead(li[n]);
									changes = true;
								}
							}
						}
					}
				}
			}
			while (changes);

		// end pass 2
		// run the LALR test on the states
		for (int i=kernels.size()-1;i>=0;i--) {
			lalrTest((Vector)(kernels.elementAt(i)));
		}
	}

	/**
	 * Do an LALR(1) test run on a kernel.
	 *
	 * After computing the lookaheads in a kernels items,
	 * this method checks that no two reduction items of
	 * the kernel share a lookahead symbol.
	 *
	 * @throws NotLALR1Error if the kernel does not
	 *         constitute a LALR(1) kernel.
	 */
	private void lalrTest(Vector kernel) {
		// Maps each lookahead symbol to the reduction item that claims it.
		Hashtable lookahead = new Hashtable();

		for (int j=kernel.size()-1;j>=0;j--) {
			LR1Item jitem = (LR1Item)(kernel.elementAt(j));
			if (!jitem.isReduction()) continue;
			Symbol[] la = jitem.getLookahead();
			if (la == null) continue;

			for (int k=la.length-1; k>=0; k--) {
				// put returns the earlier claimant. An item never holds a symbol twice, so a
				// non-null result is a second reduction item.
				LR1Item item = (LR1Item)(lookahead.put(la[k], jitem));
				if (item != null) {
					throw new NotLALR1Error(
							"identical lookahead "+la[k]
							+" in "+item+" and "+jitem
					);
				}
			}
		}
	}


	/**
	 * Compute the closure of an item set for the given gramar.
	 *
	 * This only computes the closure of the given item set.<p>
	 *
	 * @param kernelItems The kernel items of which the closure
	 * is to be computed.
	 *
	 * @return A Vector containing the LR(1) items that
	 * constitute the closure, where the items are of
	 * type LR1Item.
	 */
	public Vector closure(Vector kernelItems) {
		// Copies the vector so the caller's is not extended. The items themselves are shared and
		// may gain lookaheads.
		Vector items = new Vector();
		for (int idx=kernelItems.size()-1; idx>=0; idx--) {
			items.addElement(kernelItems.elementAt(idx));
		}
		boolean changed;
		do {
			changed = false;
			for (int i=items.size()-1;i>=0;i--) {
				LR1Item item = (LR1Item)(items.elementAt(i));
				ReductionRule r = item.getRule();
				if (item.getPosition() >= r.getRhsCount()) {
					continue;
				}
				Symbol A = r.getRhsSymbol(item.getPosition());
				if (!(A.isNonterminal())) continue;

				for (int j=grammar.getReductionRuleCount()-1;j>=0;j--) {
					ReductionRule production = grammar.getRule(j);
					if (production.getLhs().equals(A)) {
						Symbol[] lh = item.getLookahead();
						for (int k=lh.length-1; k>=0; k--) {
							// The symbols after A plus one lookahead: for 3 rhs symbols at
							// position 1, one symbol plus the lookahead, 2 = 3 - 1.
							Symbol[] b = new Symbol[r.getRhsCount() - item.getPosition()];
							int cnt = 0;
							for (int l=item.getPosition()+1;l<r.getRhsCount();l++) {
								b[cnt++] = r.getRhsSymbol(l);
							}
							b[cnt] = lh[k];

							Symbol[] first = grammar.first(b);

							for (int f=first.length-1; f>=0; f--) {
								// Null entries in the first set are skipped.
								if (first[f] == null) continue;
								boolean done = false;
								for (int k2=items.size()-1; k2>=0; k2--) {
									LR1Item newitem = (LR1Item)(items.elementAt(k2));
									// Each production gets one position-0 item, which gathers all
									// its lookaheads.
									if (newitem.getRule().equals(production)
										&& newitem.getPosition() == 0)
									{
										done = true;
										if (!(newitem.containsLookahead(first[f])))
										{
											newitem.addLookahead(first[f]);
											changed = true;
											break;
										}
									}
								}
								if (!done) {
									items.addElement(new LR1Item(
											production,
											0,
											first[f]
									));
									changed = true;
								}
							}
						}
					}
				}
			}
		}
		while (changed);
		return items;
	}

	/**
	 * Whether one of the items reduces on the lookahead symbol.
	 */
	private static boolean reducesOn(Vector items, Symbol symbol) {
		for (int i=items.size()-1; i>=0; i--) {
			LR1Item item = (LR1Item)items.elementAt(i);
			if (item.isReduction() && item.containsLookahead(symbol)) return true;
		}
		return false;
	}

	/**
	 * Test equality of two kernels.
	 *
	 * Two kernels are equal if they have the same size and every
	 * item of the first kernel is equal to an item of the second.
	 */
	private static boolean equal(Vector kernel1, Vector kernel2) {
		// Order is ignored. Items compare by rule and position only, so kernels with the same core
		// merge and lookaheads come later.
		int size = kernel1.size();
		if (size != kernel2.size()) return false;
		for (int i=size-1; i>=0; i--) {
			Object obj = kernel1.elementAt(i);
			boolean found = false;
			for (int j=size-1; j>=0; j--) {
				if (kernel2.elementAt(j).equals(obj)) {
					found = true; break;
				}
			}
			if (!found) return false;
		}
		return true;
	}
}
