/*
 * Undoably sets whether an attribute is derived, using the attribute's own getter and setter for
 * the flag.
 */
package ics.eaat.abstractmodeller.abstractui.command;

import ics.eaat.abstractmodeller.model.Attribute;

public class AttributeChangeDerivationCommand extends NodeValueCommand<Boolean> {

	public AttributeChangeDerivationCommand(Attribute attribute, boolean derived) {
		super(attribute, "Attribute UNDO POCL Statement", attribute::isPoclDerived,
				attribute::setPoclDerived, derived);
	}
}
