package privania;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import nanoxml.XMLElement;

/** Lemma is a proof rule which takes no premisses and an openmath object and
attempts to load a proof of that object from an xml file of the same name.
*/
public class Lemma extends ProofRule {

	/** @see {@link privania.ProofRule#apply}.
	 */
	public OpenMath apply (RuleApplication[] prem, OpenMath[] arg) throws LogicException {
		// The first argument must be an OMApply; its CD and name joined by a dot form the lemma
		// name. Any other argument type fails with a ClassCastException, not a LogicException.
		String name = ((OMApply) arg[0]).getCD() + "." + ((OMApply) arg[0]).getName();
		try {
			return getLemma(name).getResult();
		} catch (IOException ex) {
			throw new LogicException("Error reading "+name);
		}
	}

	/** Loads a proof of a previously demonstrated lemma.
	 */
	public static Proof getLemma (String name) throws IOException {

		XMLElement xml = new XMLElement();
		// Every dot becomes a path separator, so lemma "a.b" is read from a/b.xml relative to the
		// working directory.
		FileReader reader = new FileReader(
			name.replace('.', File.separatorChar)+".xml"
		);
		try {
			xml.parseFromReader(reader);
		} finally {
			reader.close();
		}
		return new Proof(OpenMath.fromXML(xml));

	}

	/** @see {@link privania.ProofRule#getPreferredArgCount}.
	 */
	public int getPreferredArgCount () {
		return 1;
	}

	/** @see {@link privania.ProofRule#getPreferredPremCount}.
	 */
	public int getPreferredPremCount () {
		return 0;
	}

}
