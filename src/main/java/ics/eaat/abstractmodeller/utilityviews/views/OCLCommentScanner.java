/*
 * Rule-based scanner with no rules, so all the text it scans gets the scanner's default token.
 */
package ics.eaat.abstractmodeller.utilityviews.views;

import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.ocl.examples.interpreter.console.text.ColorManager;

class OCLCommentScanner extends RuleBasedScanner {

	OCLCommentScanner(ColorManager manager) {
		setRules(new IRule[0]);
	}

}
