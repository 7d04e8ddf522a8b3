/*
 * Undoably replaces an OCL function's body, firing FUNCTION_PROPERTY_UNDO_BODY on undo and redo.
 */
package ics.eaat.abstractmodeller.abstractui.command;

import ics.eaat.abstractmodeller.model.OCLFunction;

public class OCLFunctionStatementCommand extends NodeValueCommand<String> {

	public OCLFunctionStatementCommand(OCLFunction function, String text) {
		super(function, "FUNCTION_PROPERTY_UNDO_BODY", function::getBody, function::setBody, text);
	}
}
