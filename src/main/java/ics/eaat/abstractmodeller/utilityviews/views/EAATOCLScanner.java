/*
 * Colors OCL text for syntax highlighting by trying its rules in array order at each position and
 * taking the first one that matches. Quoted strings and numbers share one token in the color
 * manager's LITERAL color; the other rules supply their own tokens.
 */
package ics.eaat.abstractmodeller.utilityviews.views;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.ocl.examples.interpreter.console.text.ColorManager;

public class EAATOCLScanner extends RuleBasedScanner {

	public EAATOCLScanner( ColorManager colorManager) {		
		IToken t = new Token(new TextAttribute( colorManager.getColor( ColorManager.LITERAL)));		
		IRule[] rules = new IRule[7];		
		// Strings come first, so keywords or identifiers inside quotes stay in the literal color.
		rules[0] = new SingleLineRule("'", "'", t);
		rules[1] = new OCLKeywordRule();	
		rules[2] = new OCLCollectionTupleRule( colorManager, false);
		rules[3] = new OCLCollectionTupleRule( colorManager, true);
		rules[4] = new OCLIdentifierRule();
		rules[5] = new NumberRule( t);
		// Whitespace is tried last, after every coloring rule has declined.
		rules[6] = new WhitespaceRule( new OCLWhitespaceDetector());
		setRules(rules);	
	}

}
