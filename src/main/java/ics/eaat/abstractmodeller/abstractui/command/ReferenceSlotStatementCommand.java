/*
 * Undoably sets a reference slot's derived body, going through its P-OCL properties.
 */
package ics.eaat.abstractmodeller.abstractui.command;

import ics.eaat.abstractmodeller.model.ReferenceSlot;

/**
 * Sets a slot's derived body. The model holds no second statement, so the last argument is not
 * kept.
 */
public class ReferenceSlotStatementCommand extends NodeValueCommand<String> {

	public ReferenceSlotStatementCommand(ReferenceSlot slot, String text, String second) {
		// The getter and setter are bound to the properties object the slot holds when this
		// command is built.
		super(slot, "PROPERTY_OCL_STATEMENT", slot.getPoclProperties()::getDerivedBody,
				slot.getPoclProperties()::setDerivedBody, text);
	}
}
