/*
 * Checks that a quantified formula becomes an OMBIND element, prints back fully parenthesized, and
 * that the printed text parses to XML equal to the first.
 */
package privania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import nanoxml.XMLElement;

import org.junit.Test;

public class XMLsupportTest {
	
	@Test
	public void formulaTextGoesToOpenMathXMLAndBack () {
		XMLElement xml = XMLsupport.stringtoXML("forall x: ((a & b) => not (c or x))");
		assertEquals("OMBIND", xml.getName());
		String text = XMLsupport.XMLtoString(xml);
		assertEquals("(forall x:((a & b) => not((c or x))))", text);
		assertTrue(XMLsupport.equal(xml, XMLsupport.stringtoXML(text)));
	}
	
}
