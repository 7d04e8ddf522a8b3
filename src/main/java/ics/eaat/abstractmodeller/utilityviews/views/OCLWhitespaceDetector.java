/*
 * Accepts as OCL whitespace every character that Java counts as whitespace, line breaks included.
 */
package ics.eaat.abstractmodeller.utilityviews.views;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class OCLWhitespaceDetector implements IWhitespaceDetector {

	public boolean isWhitespace(char c) {
		return Character.isWhitespace(c);
	}
}
