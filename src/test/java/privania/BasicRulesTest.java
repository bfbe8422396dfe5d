/*
 * Drives each basic proof rule through RuleApplication objects built from typed text. The helper
 * given wraps a sequent as an updated Goal to serve as a premiss, apply adds premisses and parsed
 * arguments to a rule named by class and calls update, and result renders the outcome back to
 * text. assertRefused expects update to throw a LogicException. The last test checks that Cut's
 * expansion lists its steps in order and that recalculating it gives the result the rule gave
 * directly.
 */
package privania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The basic rules that derived rules build on, applied as the program
	applies them: through RuleApplication.update.
*/
public class BasicRulesTest {
	
	/** A premiss giving the typed sequent.
	*/
	static RuleApplication given (String sequent) throws LogicException {
		// The parsed sequent becomes the Goal's only argument; update then computes the result so
		// that later rules can read it through getResult.
		RuleApplication r = new RuleApplication("privania.Goal", ParserSupport.toOpenMath(sequent));
		r.update();
		return r;
	}
	
	/** Applies the rule to the premisses and the typed arguments.
	*/
	static RuleApplication apply (String rule, RuleApplication[] prems, String... args)
		throws LogicException
	{
		RuleApplication r = new RuleApplication(rule);
		for (int i = 0; i < prems.length; ++i) r.addPrem(prems[i]);
		for (int i = 0; i < args.length; ++i) r.addArg(ParserSupport.toOpenMath(args[i]));
		// Premisses and arguments keep the order they were added in, which the rules read as
		// prems[0], args[0] and so on.
		r.update();
		return r;
	}
	
	static String result (String rule, RuleApplication[] prems, String... args) throws LogicException {
		OpenMath m = apply(rule, prems, args).getResult();
		// A null result, as Group gives, stays null rather than being rendered.
		return m == null ? null : ParserSupport.toString(m);
	}
	
	static RuleApplication[] prems (String... sequents) throws LogicException {
		RuleApplication[] r = new RuleApplication[sequents.length];
		for (int i = 0; i < r.length; ++i) r[i] = given(sequents[i]);
		return r;
	}
	
	/**
	 * Shared empty premiss array for rules that take no premisses.
	 */
	static final RuleApplication[] NONE = new RuleApplication[0];
	
	/** The rule refuses the input with a LogicException.
	*/
	static void assertRefused (String rule, RuleApplication[] prems, String... args) {
		try {
			apply(rule, prems, args);
			// Reached only if apply returned normally; the LogicException caught below is the
			// passing path.
			fail(rule + " should refuse");
		} catch (LogicException expected) {
		}
	}
	
	@Test
	public void argumentAndGoalGiveTheirSequent () throws LogicException {
		assertEquals("a,b|-c", result("privania.Argument", NONE, "a, b |- c"));
		assertEquals("|-(p => p)", result("privania.Goal", NONE, "|- p => p"));
		assertRefused("privania.Argument", NONE, "a & b");
	}
	
	@Test
	public void assumeAndAxiom () throws LogicException {
		assertEquals("(a or b)|-(a or b)", result("privania.Assume", NONE, "a or b"));
		assertEquals("|-(a = b)", result("privania.Axiom", NONE, "a = b"));
	}
	
	@Test
	public void groupHasNoResult () throws LogicException {
		assertNull(result("privania.Group", NONE));
	}
	
	@Test
	public void rightConjunct () throws LogicException {
		assertEquals("s|-b", result("privania.prop.RightConjunct", prems("s |- a & b")));
		assertRefused("privania.prop.RightConjunct", prems("s |- a or b"));
	}
	
	@Test
	public void weakenAddsAnAntecedent () throws LogicException {
		assertEquals("s,t,a|-q", result("privania.prop.Weaken", prems("s, t |- q"), "a"));
	}
	
	@Test
	public void unifyAntJoinsTwoAntecedents () throws LogicException {
		// Here p and r are taken from the front and the back, and p & r is placed last after the
		// remaining s.
		assertEquals("s,(p & r)|-q", result("privania.prop.UnifyAnt", prems("p, s, r |- q"), "p", "r"));
		// Refused when either named argument is missing from the antecedents.
		assertRefused("privania.prop.UnifyAnt", prems("s, r |- q"), "p", "r");
		assertRefused("privania.prop.UnifyAnt", prems("s, p |- q"), "p", "r");
	}
	
	@Test
	public void selfDenialDropsTheDeniedAntecedent () throws LogicException {
		assertEquals("s|-not(a)", result("privania.prop.SelfDenial", prems("a, s |- not a")));
		assertEquals("s|-not(a)", result("privania.prop.SelfDenial", prems("a, s |- not a"), "a"));
		assertRefused("privania.prop.SelfDenial", prems("a, s |- not a"), "b");
		assertRefused("privania.prop.SelfDenial", prems("a, s |- a"));
	}
	
	@Test
	public void selfConfirmationDropsTheNegatedAntecedent () throws LogicException {
		assertEquals("s|-a", result("privania.prop.SelfConfirmation", prems("not a, s |- a")));
	}
	
	@Test
	public void removalJoinsBothCases () throws LogicException {
		assertEquals("s,t|-q",
			result("privania.prop.Removal", prems("p, s |- q", "t, not p, s |- q"), "p"));
		// The consequents q and r differ, so Removal refuses.
		assertRefused("privania.prop.Removal", prems("p |- q", "not p |- r"), "p");
	}
	
	@Test
	public void cutExpandsToAssumeContradictionAndRemoval () throws LogicException {
		RuleApplication cut = apply("privania.prop.Cut", prems("s |- p", "t, p |- q"));
		assertEquals("t,s|-q", ParserSupport.toString(cut.getResult()));
		Proof expansion = ((DerivedRule) cut.getRule()).getExpansion(cut);
		String[] names = new String[expansion.getRuleCount()];
		for (int i = 0; i < names.length; ++i) names[i] = expansion.getRule(i).getName();
		assertArrayEquals(new String[] { "privania.Argument", "privania.Argument", "privania.Assume",
			"privania.prop.Contradiction", "privania.prop.Removal" }, names);
		expansion.recalculate();
		// Index 3 is the Contradiction step; its result s,not(p)|-q supplies the not(p) case that
		// Removal drops.
		assertEquals("s,not(p)|-q", ParserSupport.toString(expansion.getRule(3).getResult()));
		// The expansion's conclusion must equal what Cut gave directly, since DerivedRule.apply
		// returns exactly that conclusion.
		assertEquals(cut.getResult(), expansion.getResult());
	}
	
}
