/*
 * Builds a word rule that shows the listed OCL keywords in bold dark magenta. Through the shared
 * identifier detector it reads a whole word before it looks the word up, so a name such as
 * "selfish" does not match "self".
 */
package ics.eaat.abstractmodeller.utilityviews.views;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Colours OCL's keywords, whole words only.
 */
public class OCLKeywordRule extends WordRule {

	/**
	 * Matching is case-sensitive, the WordRule default, so "And" or "SELF" stays uncoloured.
	 */
	private static final String[] KEYWORDS = { "and", "body", "context", "def", "derive", "else",
			"endif", "endpackage", "false", "if", "implies", "in", "init", "inv", "invalid",
			"let", "not", "null", "or", "package", "post", "pre", "self", "static", "then",
			"true", "xor" };

	public OCLKeywordRule() {
		super(OCLIdentifierRule.DETECTOR);
		// The system colour belongs to the display, so it is shared and is never created or freed
		// here.
		IToken token = new Token(new TextAttribute(Display.getDefault().getSystemColor(
				SWT.COLOR_DARK_MAGENTA), null, SWT.BOLD));
		for (String keyword : KEYWORDS)
			addWord(keyword, token);
	}
}
