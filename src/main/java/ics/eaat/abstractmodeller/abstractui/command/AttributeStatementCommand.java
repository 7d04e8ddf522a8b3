/*
 * Undoably replaces an attribute's P-OCL statement text, firing the same event name as the
 * derivation command.
 */
package ics.eaat.abstractmodeller.abstractui.command;

import ics.eaat.abstractmodeller.model.Attribute;

public class AttributeStatementCommand extends NodeValueCommand<String> {

	public AttributeStatementCommand(Attribute attribute, String text) {
		super(attribute, "Attribute UNDO POCL Statement", attribute::getpOCLStatement,
				attribute::setpOCLStatement, text);
	}
}
