/*
 * Claims every whole identifier with a token that carries no attribute, so the identifier keeps
 * the default colour. Its detector is shared with the keyword and collection rules, so all three
 * agree on where a word begins and ends.
 */
package ics.eaat.abstractmodeller.utilityviews.views;

import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

/**
 * Takes a whole identifier in the default colour, so that a keyword inside a longer name is not
 * coloured.
 */
public class OCLIdentifierRule extends WordRule {

	/**
	 * Finds OCL identifiers; the keyword and collection rules match whole words with it too.
	 */
	static final IWordDetector DETECTOR = new IWordDetector() {
		// Java identifier rules apply, so '_' and '$' count as parts of a word.
		public boolean isWordStart(char c) {
			return Character.isJavaIdentifierStart(c);
		}

		public boolean isWordPart(char c) {
			return Character.isJavaIdentifierPart(c);
		}
	};

	/**
	 * Unlike the keyword rules, this rule has a default token, so it matches every identifier
	 * instead of falling through.
	 */
	public OCLIdentifierRule() {
		super(DETECTOR, new Token(null));
	}
}
