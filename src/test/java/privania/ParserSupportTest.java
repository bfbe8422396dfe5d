/*
 * Checks that ParserSupport turns sequent text into OpenMath trees, that a printed sequent parses
 * back to an equal tree, and that an unfinished formula throws ParseError.
 */
package privania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import privania.parser.ParseError;

public class ParserSupportTest {
	
	private static OpenMath sequent (OpenMath antecedents, OpenMath consequent) {
		return new OMApply("privania", "sequent", antecedents, consequent);
	}
	
	private static final OpenMath A = new OMVar("a"), B = new OMVar("b");
	
	@Test
	public void sequentsParseWithAndWithoutAntecedents () {
		OpenMath[] parsed = ParserSupport.toOpenMathArray("|- a; |- (a = b); a, b |- a; a |- b");
		// A sequent with nothing before the turnstile gets an empty list application from list1 as
		// its antecedents.
		assertEquals(sequent(new OMApply("list1", "list"), A), parsed[0]);
		assertEquals(sequent(new OMApply("list1", "list"), new OMApply("relation1", "eq", A, B)), parsed[1]);
		assertEquals(sequent(new OMApply("list1", "list", A, B), A), parsed[2]);
		// A single antecedent is kept as the bare formula and is not wrapped in a list, unlike the
		// two-antecedent case above.
		assertEquals(sequent(A, B), parsed[3]);
	}
	
	@Test
	public void printedSequentWithoutAntecedentsReadsBack () {
		OpenMath m = ParserSupport.toOpenMath("|-a = a");
		assertEquals("|-(a = a)", ParserSupport.toString(m));
		assertEquals(m, ParserSupport.toOpenMath(ParserSupport.toString(m)));
	}
	
	@Test
	public void unfinishedFormulaIsAParseError () {
		try {
			ParserSupport.toOpenMath("a (");
			fail("parsed");
		} catch (ParseError expected) {
		}
	}
	
}
