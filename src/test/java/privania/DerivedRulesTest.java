/*
 * Checks derived rules against a table: each row names a rule under privania, its premisses as
 * sequents, its arguments and the expected rendered result, with several premisses or arguments
 * split at ';'. The first test feeds each row through BasicRulesTest's helpers. The second loads
 * each named lemma, compares its stored result with the table, then recalculates the proof and
 * requires the same result. The lemma files are read relative to the working directory.
 */
package privania;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

/** Every derived rule on one input, and the lemma files the rules load.
	The tests run in the repository root, where the lemma files lie.
*/
public class DerivedRulesTest {
	
	/** Rule, premisses and arguments (each split at ';') and the result that
		the rule's Javadoc states.
	*/
	private static final String[][] RULES = {
		{ "prop.ChainRule", "s |- a => b;t |- b => c", "", "t,s|-(a => c)" },
		{ "prop.Contraposition1", "p |- f", "p", "not(f)|-not(p)" },
		{ "prop.Contraposition2", "f |- not p", "f", "p|-not(f)" },
		{ "prop.Contraposition3", "not f |- p", "f", "not(p)|-f" },
		{ "prop.Contraposition4", "not f |- not p", "f", "p|-f" },
		{ "prop.Cut", "s |- p;t, p |- q", "", "t,s|-q" },
		{ "prop.DecomposeAnt", "s, q & r |- p", "q;r", "s,q,r|-p" },
		{ "prop.Deduction1", "c |- not(a & not b)", "", "c,a|-b" },
		{ "prop.Deduction2", "s, p |- q", "p", "s|-not((p & not(q)))" },
		{ "prop.DisjunctLeft", "c |- p", "q", "c|-(p or q)" },
		{ "prop.DisjunctRight", "c |- p", "q", "c|-(q or p)" },
		{ "prop.DisjunctionElim", "s, a |- q;t, b |- q;u |- a or b", "", "s,t,u|-q" },
		{ "prop.DisjunctionIntro", "s, a |- q;t, b |- q", "a;b", "s,t,(a or b)|-q" },
		{ "prop.EquivIntro", "s, b |- a;t, a |- b", "", "s,t|-(b <=> a)" },
		{ "prop.ImplicationElim", "s |- a => b", "", "a,s|-b" },
		{ "prop.ImplicationIntroAnt", "s, not a |- q;t, b |- q", "a;b", "s,t,(a => b)|-q" },
		{ "prop.ImplicationIntroCons", "s, a |- q", "a", "s|-(a => q)" },
		{ "prop.ModusPonens", "s |- a;t |- a => b", "", "t,s|-b" },
		{ "pred.EqElim", "s |- f.g(a) = b", "", "f.g(a),s|-b" },
		{ "pred.EqSwap", "s |- a = b", "", "s|-(b = a)" },
		{ "pred.ExistsDef", "", "x;r.p(x)", "|-((exists x:r.p(x)) = not((forall x:not(r.p(x)))))" },
		{ "pred.GeneralizeBoth", "s, r.p(x) |- r.q(x)", "x;r.p(x)", "s,(forall x:r.p(x))|-(forall x:r.q(x))" },
		{ "pred.Instantiate", "s |- r.p(x)", "x", "s|-(exists x:r.p(x))" },
		{ "pred.InstantiateAnt", "s, r.p(x) |- q", "x;r.p(x)", "s,(exists x:r.p(x))|-q" },
		{ "pred.InstantiateSubstAnt", "s, r.p(x) |- q", "x;y;r.p(x)", "s,(exists y:r.p(y))|-q" },
		{ "pred.InstantiateTerm", "s |- r.p(f.c())", "x;f.c()", "s|-(exists x:r.p(x))" },
		{ "pred.MultSubst", "s |- r.p(a, b)", "a;b;b;a", "s|-r.p(b,a)" },
		{ "pred.RenameVar", "", "r.p(x);x;y", "(forall x:r.p(x))|-(forall y:r.p(y))" },
		{ "pred.RenameVarExists", "", "r.p(x);x;y", "(exists x:r.p(x))|-(exists y:r.p(y))" },
		{ "pred.SpecializeTerm", "s |- forall x: r.p(x)", "f.c()", "s|-r.p(f.c)" },
		// an antecedent variable named like the fresh name stays as it is
		{ "pred.SpecializeTerm", "r.p(x) |- forall y: r.q(y)", "f.c()", "r.p(x)|-r.q(f.c)" },
		{ "pred.SubstGeneralize", "s |- r.p(z)", "z;w", "s|-(forall w:r.p(w))" },
		// a consequent variable named like the fresh name stays as it is
		{ "pred.SubstGeneralize", "s |- r.p(z, x)", "z;w", "s|-(forall w:r.p(w,x))" },
		{ "pred.TermEqIntro", "", "f.g(v);v;s.t();u.p(v)", "(s.t = u.p(v))|-(f.g(s.t) = f.g(u.p(v)))" },
		{ "pred.TermEqsubst", "s |- r.p(f.c())", "f.c();d", "(f.c = d),s|-r.p(d)" },
	};
	
	private static String[] split (String s) {
		// An empty column means no premisses or no arguments; splitting an empty string would give
		// one empty element instead of none, and that element would be parsed as a formula.
		return s.length() == 0 ? new String[0] : s.split(";");
	}
	
	@Test
	public void everyDerivedRuleGivesItsStatedResult () throws LogicException {
		for (int i = 0; i < RULES.length; ++i) {
			String[] row = RULES[i];
			// The rule name is the assertion message, so a failure names the row's rule; the name
			// gets the privania. prefix to form the full class name.
			assertEquals(row[0], row[3], BasicRulesTest.result("privania." + row[0],
				BasicRulesTest.prems(split(row[1])), split(row[2])));
		}
	}
	
	/** Lemma name and the statement its file proves.
	*/
	private static final String[][] LEMMAS = {
		{ "privania.prop.or", "|-((a or b) = not((not(a) & not(b))))" },
		{ "privania.prop.implication", "|-((a => b) = (not(a) or b))" },
		{ "privania.prop.equivalence", "|-((a <=> b) = ((a => b) & (b => a)))" },
		{ "privania.prop.SimplifyImplication", "not((a & not(b)))|-(a => b)" },
		{ "privania.prop.ExContradictione", "a,not(a)|-b" },
		{ "privania.pred.EqCommutes", "(a = b)|-(b = a)" },
	};
	
	@Test
	public void everyLemmaFileRecalculatesToItsStoredResult () throws IOException {
		for (int i = 0; i < LEMMAS.length; ++i) {
			// Lemma.getLemma loads the proof by its dotted name; an IOException while reading
			// fails the test.
			Proof lemma = Lemma.getLemma(LEMMAS[i][0]);
			OpenMath stored = lemma.getResult();
			// The stored result is compared as rendered text against the table before any
			// recalculation.
			assertEquals(LEMMAS[i][0], LEMMAS[i][1], ParserSupport.toString(stored));
			// Recalculating from the proof's steps must reproduce the stored result exactly, so a
			// lemma whose steps no longer derive its statement is caught.
			lemma.recalculate();
			assertEquals(LEMMAS[i][0], stored, lemma.getResult());
		}
	}
	
}
