package privania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The Case tactic, as ProofView's Tactic menu applies it to a goal.
*/
public class CaseTest {
	
	/** The tactic application that ProofView makes for a goal.
	*/
	private static RuleApplication caseOn (String goal) {
		return new RuleApplication("privania.prop.Case", ParserSupport.toOpenMath(goal));
	}
	
	@Test
	public void casesOfTheFirstDisjunctionBecomeSubgoals () throws LogicException {
		RuleApplication tactic = caseOn("s, p or q, r |- r");
		Proof expansion = ((DerivedRule) tactic.getRule()).getExpansion(tactic);
		String[] subgoals = new String[2];
		int n = 0;
		for (int i = 0; i < expansion.getRuleCount(); ++i) {
			RuleApplication step = expansion.getRule(i);
			if (step.getName().equals("privania.Argument")) subgoals[n++] = ParserSupport.toString(step.getArg(0));
		}
		assertArrayEquals(new String[] { "s,p,r|-r", "s,q,r|-r" }, subgoals);
		Tactic rule = (Tactic) tactic.getRule();
		assertEquals(2, rule.getSubgoalCount());
		assertEquals("s,q,r|-r", ParserSupport.toString(rule.getSubgoal(1)));
		tactic.update();
		assertEquals(new OMVar("r"), ((OMApply) tactic.getResult()).getArg(1));
	}
	
	/** As in ProofView: the expansion is fetched, then the tactic is
		recalculated; both refuse, also after a goal that had a disjunction.
	*/
	@Test
	public void goalWithoutDisjunctionIsRefused () throws LogicException {
		caseOn("p or q |- p or q").update();
		RuleApplication tactic = caseOn("s, r |- r");
		for (int i = 0; i < 2; ++i) {
			try {
				if (i == 0) ((DerivedRule) tactic.getRule()).getExpansion(tactic); else tactic.update();
				fail("no disjunction to split");
			} catch (LogicException expected) {
				assertEquals("The goal has no disjunction among its antecedents", expected.getMessage());
			}
		}
	}
	
}
