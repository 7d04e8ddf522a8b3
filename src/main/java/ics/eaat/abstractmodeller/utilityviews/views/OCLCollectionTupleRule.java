/*
 * Builds a word rule that gives either OCL's collection type names or its two tuple type names the
 * colour manager's TYPE colour, matching whole words through OCLIdentifierRule.DETECTOR.
 */
package ics.eaat.abstractmodeller.utilityviews.views;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.ocl.examples.interpreter.console.text.ColorManager;

/**
 * Colours OCL's collection type names or, with tuple true, its tuple type names.
 */
public class OCLCollectionTupleRule extends WordRule {

	public OCLCollectionTupleRule(ColorManager colorManager, boolean tuple) {
		// With no default token, WordRule returns an undefined token for any word not in the list,
		// which lets a later rule take it.
		super(OCLIdentifierRule.DETECTOR);
		IToken token = new Token(new TextAttribute(colorManager.getColor(ColorManager.TYPE)));
		// The flag picks one list only, so colouring both kinds takes two instances.
		String[] names = tuple ? new String[] { "Tuple", "TupleType" } : new String[] { "Bag",
				"Collection", "OrderedSet", "Sequence", "Set" };
		for (String name : names)
			addWord(name, token);
	}
}
