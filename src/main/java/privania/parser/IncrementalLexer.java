package privania.parser;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Relexes the marked regions of a versioned token tree, reusing the
 * unchanged tokens and splicing the newly lexed tokens into the tree.
 */
public final class IncrementalLexer {
    /**
     * Version numbers are static, so every instance shares them. lex(tree, ref, prev, curr, lex)
     * sets them before each run.
     */
    public static int reference = 0;
    public static int previous = 0;
    public static int current;

    public Lexer lexer;

    // tokens to retest
    private Hashtable marked;
    // newly lexed tokens and discarded old tokens
    private Hashtable relexed;

    // the next chunk of data from which new tokens are lexed.  These
    // variables are used by nextChar, which serves the
    // IncrementalReader class.  readToken is updated whenever nextChar
    // moves past the end of the current token.
    private Token readToken;
    private Token constructionToken;
    private int readOffset;
    private int constructionOffset;

    // tokens being returned
    private Vector tokenList = new Vector();
    // the last token returned
    private Token lastToken;

    public void lex(VersionedNode tree, int ref, int prev, int curr, Lexer lex) {

	// initialize state variables.
	reference = ref;
	previous = prev;
	current = curr;
	lexer = lex;
	lex(tree);
    }

    public void lex(VersionedNode tree) {

	// mark all tokens that need to be relexed.
	marked = new Hashtable();
	// Marking must be complete before the region loop, because findNextRegion and canStopLexing
	// both consult marked.
	applyMarking(tree);

	// relexed collects all new tokens and the old tokens they replace.
	relexed = new Hashtable();
	// The reader feeds the lexer the text of the previous version through nextChar, starting at
	// each region's first token.
	IncrementalReader r = new IncrementalReader(this);
	lexer.setReader(r);

	Token t = findNextRegion(tree);
	while (t != null) {
	    Token start = t;

	    // create a vector for all new tokens.  lex up to the first
	    // existing old token.
	    Vector newToks = new Vector();

	    // constructionToken is the old token covering the characters
	    // consumed by the new tokens so far.
	    constructionToken = t;
	    // readToken is the old token from which characters are
	    // being read by nextChar.
	    readToken = t;
	    // how many characters have been consumed from constructionToken
	    constructionOffset = 0;
	    // how many characters have been read from readToken
	    readOffset = 0;

	    // update lexer state
	    t = t.previousToken(current);
	    // With no token before the region, the lexer starts in its initial state. Otherwise it
	    // resumes in the state the preceding token left in the current version.
	    if (t == null) {
		lexer.setState(Lexer.INITIAL);
	    } else {
		lexer.setState(t.getState(current));
	    }

	    while ((t = nextNewToken()) != null) {
		newToks.addElement(t);
		// This is tested after every token, so lexing stops at the first point where the new
		// tokens line up with the old boundaries and states.
		if (canStopLexing()) {
		    break;
		}
	    }

	    // discard the old tokens following the start token up to
	    // the first reused one.  nextToken is used because it goes
	    // through deleted nodes as well as existing ones.
	    for (Token oldToken = start.nextToken(previous);
		 oldToken != null;
		 oldToken = oldToken.nextToken(previous)) {

		// stop when the next token is reused
		if (oldToken == constructionToken) {
		    break;
		}

		// Discarded old tokens lose their text in the current version. Start is not in this loop
		// because replaceChild swaps it for the new tokens below.
		unmark(oldToken);
		oldToken.setLexeme(current, "");
		relexed.put(oldToken, oldToken);
	    }

	    for (int i=0; i<newToks.size(); i++) {
		Object o = newToks.elementAt(i);
		relexed.put(o, o);
	    }

	    // The new tokens form a right-leaning chain. For tokens a, b, c the result is N1(a, N2(b,
	    // c)): each new node is hung as child 1 of the node built before it, provided setChild
	    // records the parent.
	    if (newToks.size() > 0) {
		// create a parse tree above the new tokens.
		VersionedLeaf result = null;
		VersionedLeaf lastNode = (Token) newToks.elementAt(0);
		result = lastNode;
		for (int i=1; i<newToks.size(); i++) {
		    VersionedLeaf nextNode =
			(Token) newToks.elementAt(i);

		    Object lastNodeParent = lastNode.getParent(current);
		    VersionedNode n = new VersionedNode();
		    n.setChild(current, lastNode, 0);
		    n.setChild(current, nextNode, 1);

		    // hang the new node below the parent of the last
		    // child, or make it the new root of the result
		    if (lastNodeParent instanceof VersionedNode) {
			VersionedNode p =
			    (VersionedNode) lastNodeParent;
			p.setChild(current, n, 1);
		    } else {
			result = n;
		    }
		    lastNode = nextNode;
		}

		// insert the new tokens in the parse tree.
		VersionedNode oldParent =
		    (VersionedNode) start.getParent(previous);
		// Start is looked up under its parent in the previous version and replaced there in the
		// current one.
		oldParent.replaceChild(current, start, result);
	    }

	    // After an early stop, t is the last new token and the search resumes past it. When the
	    // input ran out, t is null and the loop ends.
	    t = findNextRegion(t);
	}

	// This runs after all regions, so relexed holds every new and discarded token when the
	// lookbacks are recomputed.
	updateLookbacks(tree);
    }

    protected void updateLookbacks(VersionedLeaf n) {

	// starting with the beginning of the tree, skip over unchanged
	// subtrees and fix the lookbacks from each relexed token on.

	while (n != null) {
	    if (n instanceof Token) {
		Token t = (Token) n;
		if (wasRelexed(t)) {
		    n = fixLookbacks(t);
		} else {
		    n = (VersionedLeaf) n.nextSubtree(current);
		}
	    } else {
		VersionedNode vn = (VersionedNode) n;
		if (vn.hasChanges(current, VersionedNode.NESTED)) {
		    // go deeper only in changed subtrees
		    n = (VersionedLeaf) vn.getChild(current, 0);
		} else {
		// other subtrees have no further changes anywhere
		    n = (VersionedLeaf) n.nextSubtree(current);
		}
	    }
	}
    }

    /**
     * Recompute the lookbacks starting at this token, taking into
     * account the lookaheads of the tokens preceding it.
     *
     * @return the token at which updating stopped
     */
    protected Token fixLookbacks(Token t) {

	// Go backwards over tokens that stayed the same by the old
	// lookback, so their lookaheads are taken into account.

	Vector items = new Vector();
	if (t != null) {
	    // The reference lookback of the token that followed t's predecessor bounds how many
	    // earlier tokens are replayed; the first token has none to replay.
	    Token previousToken = t.previousToken(current);
	    int l = previousToken == null ? 0 : previousToken.nextToken(reference).
		getLookback(reference);
	    Token newStart = t;

	    while (l > 0) {
		l--;
		if (wasRelexed(newStart.previousToken(current))) {
		    // relexed tokens start with no lookback, thus
		    // cannot be accidentally included.
		    break;
		}
		newStart = newStart.previousToken(current);
	    }

	    // Replaying the predecessors seeds items with how far each of them still reads into the
	    // text from t onward.
	    for (Token tmp = newStart; tmp != t; tmp = tmp.nextToken(current)) {
		items.addElement(new TempToken(tmp, tmp.getLookahead(current) +
					       tmp.getLexeme(current).length()));
		advance(items, tmp.getLexeme(current).length());
	    }
	}

	while (true) {
	    // skip over recently lexed tokens
	    while (wasRelexed(t)) {
		t.setLookback(current, computeLookback(items));
		items.addElement(new TempToken(t, t.getLookahead(current) +
				                  t.getLexeme(current).length()));
		advance(items, t.getLexeme(current).length());
		t = t.nextToken(current);
		if (t == null) {
		    break;
		}
	    }
	    // till we run into a token that has not been recently
	    // lexed.  If all items on the lookahead list are
	    // discardable, then quit now, because changing anything
	    // would be no use.

	    while (t != null && !wasRelexed(t) &&
		   !allItemsDiscardable(items)) {
		int l = computeLookback(items);
		if (t.getLookback(current) == l) {
		    // the rest of the lookbacks are guaranteed to be right
		    break;
		}
		t.setLookback(current, l);
		items.addElement(new TempToken(t, t.getLookahead(current) +
					       t.getLexeme(current).length()));
		advance(items, t.getLexeme(current).length());

		t = t.nextToken(current);
	    }
	    // Loop again when the unchanged stretch ended at another relexed token.
	    if (t == null || !wasRelexed(t)) {
		break;
	    }
	}
	return t;
    }

    /**
     * Check if a token has been re-lexed (i.e. if it cannot be a
     * token whose previous lookback was taken into account)
     */
    protected boolean wasRelexed(Token t) {
	return relexed.get(t) != null;
    }

    /**
     * Compute the longest lookback from a list of active lookbacks.
     * This implies a side effect of removing elements which are not
     * going to affect the result in the future.
     */
    protected int computeLookback(Vector l) {
	// remove all discarded chars

	for (int i=l.size()-1; i>=0; i--) {
	    TempToken e = (TempToken) l.elementAt(i);
	    // Lookahead only decreases, so an entry that reaches no further characters is dropped for
	    // good.
	    if (e.lookahead <= 0) {
		l.remove(e);
	    }
	}
	// Example: token A of length 3 read 2 characters past its end, so its entry starts at 5. After
	// A it holds lookahead 2 and count 1, so B (length 1) gets lookback 1. After B it holds
	// lookahead 1 and count 2, so C gets lookback 2. After C the entry is dropped.
	int longest = 0;
	for (int i=l.size()-1; i>=0; i--) {
	    TempToken e = (TempToken) l.elementAt(i);
	    if (e.count > longest) {
		longest = e.count;
	    }
	}

	return longest;
    }

    /**
     * advance through a list of active lookaheads by some
     * number of characters.  As a side effect, count is incremented
     * for all tokens on the list.
     */
    protected void advance(Vector l, int count) {
	for (int i=l.size()-1; i>=0; i--) {
	    TempToken e = (TempToken) l.elementAt(i);
	    e.lookahead -= count;
	    // count is the number of tokens passed since the entry was added, which is the lookback it
	    // contributes.
	    e.count++;
	}
    }

    /**
     * @return true if no token on a list of lookbacks has been
     * relexed.  When this is true, it makes no sense trying to update
     * lookbacks on the following tokens.
     */
    protected boolean allItemsDiscardable(Vector l) {
	for (int i=l.size()-1; i>=0; i--) {
	    TempToken e = (TempToken) l.elementAt(i);
	    if (wasRelexed(e.token)) {
		return false;
	    }
	}
	return true;
    }

    // true when the new tokens line up with the old ones again
    public boolean canStopLexing() {
	// Pending tokens came from one lexer call and cannot be split. An empty list also makes
	// lastToken the batch's last token, the only one that carries a real state.
	if (tokenList.size() != 0) {
	    return false;
	}
	// The new tokens must end exactly on an old token boundary.
	if (constructionOffset != 0) {
	    return false;
	}

	// end of all tokens
	if (constructionToken == null) {
	    return true;
	}

	// continue until an unmarked token is found
	if (isMarked(constructionToken)) {
	    return false;
	}

	// continue until a startable state is found
	if (!lexer.isStartableState(lastToken.getState(current))) {
	    return false;
	}

	// continue until a matching state is found
	if (lastToken.getState(current) !=
	    constructionToken.previousToken(previous).getState(previous)) {
	    return false;
	}

	// we can stop lexing now
	return true;
    }

    /**
     * Returns the next token from the lexer, fetching a new batch of
     * tokens and computing their lookaheads when the list is empty.
     */
    public Token nextNewToken() {

	// if we ran out of tokens
	if (tokenList.size() == 0) {
	    Token[] t;
	    try {
		// A failed read is rethrown as Error, since this method declares no checked exceptions.
		t = lexer.getTokens(current);
	    } catch (IOException e) {
		e.printStackTrace();
		throw new Error(e.toString());
	    }
	    if (t == null) {
		lastToken = null;
		return null;
	    }
	    // store them in the vector
	    for (int i=0; i<t.length; i++) {
		tokenList.addElement(t[i]);
	    }
	    // only the last token of the batch keeps the lexer state
	    for (int i=0; i<t.length-1; i++) {
		t[i].setState(current, Lexer.UNSTARTABLE);
	    }
	    t[t.length-1].setState(current, lexer.getState());

	    // compute the token lookahead
	    for (int i=0; i<t.length; i++) {
		int length = t[i].getLexeme(current).length();
		// This advances the construction position over the old tokens by the new token's length.
		// With old tokens "ab" and "cd" at offset 0, a length-3 token passes "ab" and stops at
		// offset 1 in "cd". The strict < sends a token that ends exactly at an old token's end to
		// offset 0 of the next one, which canStopLexing expects.
		while (length > 0) {
		    int totLen = constructionToken.getLexeme(previous).length();
		    if (length + constructionOffset < totLen) {
			// the token ends inside the current old token
			constructionOffset += length;
			break;
		    } else {
			// move onto the next old token
			length -= totLen - constructionOffset;
			constructionOffset = 0;
			constructionToken =
			    constructionToken.nextToken(previous);
		    }
		}

		// The lookahead is the distance from the token's end to how far the reader had read in the
		// previous version's text.
		t[i].setLookahead(current,
				  Token.deltaInChars(constructionToken, constructionOffset,
						     readToken, readOffset,
						     previous));
	    }
	}
	if (tokenList.size() > 0) {
	    lastToken = (Token) tokenList.elementAt(0);
	} else {
	    lastToken = null;
	}
	// Tokens are handed out one at a time in lexer order.
	tokenList.removeElementAt(0);

	return lastToken;
    }

    /**
     * @return the first pending marked token in the tree.
     */
    public Token findNextRegion(VersionedLeaf n) {

	if (n == null) {
	    return null;
	}
	// Marked tokens and their ancestors are all in marked, so the search descends only through
	// marked nodes and skips unmarked subtrees whole.
	if (n instanceof Token && isMarked((Token) n)) {
	    return (Token) n;
	}
	if (n instanceof VersionedNode && isMarked(n)) {
	    VersionedNode vn = (VersionedNode) n;
	    return findNextRegion((VersionedLeaf) vn.getChild(current, 0));
	}
	return findNextRegion((VersionedLeaf) n.nextSubtree(current));
    }

    /**
     * This function is used by the IncrementalReader class to read
     * the characters of the old tokens for the Lexer.
     */
    protected int nextChar() {
	// Exhausted tokens and empty lexemes are skipped. -1 signals the end of the previous version's
	// text.
	while (readToken != null &&
	       readOffset == readToken.getLexeme(previous).length()) {
	    readToken = readToken.nextToken(previous);
	    readOffset = 0;
	}
	if (readToken == null) {
	    return -1;
	}
	return readToken.getLexeme(previous).charAt(readOffset++);
    }

    /**
     * Adds all modified tokens from this subtree to the list of marked
     * tokens.
     *
     * Go through the tree; where a child was replaced, mark the tokens
     * around the old child.
     */
    public void applyMarking(VersionedLeaf n) {
	// A token whose text changed between reference and previous is marked together with the tokens
	// that look at it.
	if (n instanceof Token && n.changed(reference, previous)) {
	    // token lexeme changed
	    markFrom((Token) n);
	} else if (n instanceof VersionedNode) {
	    VersionedNode vn = (VersionedNode) n;
	    if (n.changed(reference, current)) {
		// mark at the beginning and after the end of each
		// replaced child.
		for (int i=0; i<vn.getChildCount(current); i++) {
		    // Children are compared slot by slot. For a replaced child, its first token and the
		    // token after its last one in the reference version are marked.
		    Object o = vn.getChild(reference, i);
		    if (o != vn.getChild(current, i)) {
			Token t = Token.firstToken((VersionedObject) o,
						   reference);
			if (t != null) {
			    markFrom(t);
			}
			t = Token.lastToken((VersionedObject) o, reference);
			t = t.nextToken(reference);
			if (t != null) {
			    markFrom(t);
			}
		    }
		}
	    }
	    if (vn.hasChanges(reference, current, VersionedNode.NESTED)) {
		// go deeper only in changed subtrees
		for (int i=0; i<vn.getChildCount(current); i++) {
		    applyMarking((VersionedLeaf) vn.getChild(current, i));
		}
	    }
	}
    }

    /**
     * All tokens needing relexing are marked.  This routine starts at
     * the specified token and marks it and the tokens preceding it
     * within its lookback.
     */
    public void markFrom(Token pos) {

	int l = 0;
	mark(pos);
	if (!pos.exists(current) || !pos.exists(reference)) {
	    // if this token does not exist in both versions,
	    // we don't have to count lookbacks.
	    return;
	}
	if (pos.getParent(current) == null) {
	    // subtree was freed
	    return;
	}

      outer:
	while (true) {
	    // buffer must begin at startable state
	    ensureStartable(pos);

	    // mark the previous l tokens that exist in the current
	    // version.
	    l = pos.getLookback(reference);
	    while (l-- > 0) {
		pos = pos.previousToken(reference);
		if (pos == null) {
		    // beginning of file
		    break outer;
		}
		if (pos.exists(current) && !isMarked(pos)) {
		    mark(pos);
		    ensureStartable(pos);
		}
	    }
	    break;
	}
    }

    private boolean isMarked(VersionedLeaf n) {
	return marked.get(n) != null;
    }
    private void mark(Token n) {
	// marks the token and all its ancestors
	marked.put(n, n);
	VersionedLeaf node = n;
	VersionedLeaf parent;
	while (true) {
	    Object o = node.getParent(current);
	    if (o instanceof VersionedNode) {
		parent = (VersionedLeaf) o;
		marked.put(parent, parent);
		node = parent;
	    } else {
		return;
	    }
	}
    }
    private void unmark(Token n) {
	marked.remove(n);
    }

    public void ensureStartable(Token pos) {
	// buffer must begin at startable state
	while (true) {
	    // This walks back in the current version, marking tokens until it reaches one in a
	    // startable state. That token stays unmarked, and its state seeds the lexer at the region
	    // start.
	    pos = pos.previousToken(current);
	    if (pos == null) {
		break;
	    }
	    if (lexer.isStartableState(pos.getState(current))) {
		break;
	    } else if (!isMarked(pos)) {
		mark(pos);
	    } else {
		// already marked
		break;
	    }
	}
    }
}
