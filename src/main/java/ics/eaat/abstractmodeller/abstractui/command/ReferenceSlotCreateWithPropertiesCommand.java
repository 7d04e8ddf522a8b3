/*
 * Builds the reference slot once, at construction. Execute, undo and redo therefore all add or
 * remove the same object, and callers can get that object before the command runs.
 */
package ics.eaat.abstractmodeller.abstractui.command;

import ics.eaat.abstractmodeller.model.PrmClass;
import ics.eaat.abstractmodeller.model.ReferenceSlot;

import org.eclipse.gef.commands.Command;

/**
 * Adds a new reference slot, with all the given values, to the model of its parent class.
 */
public class ReferenceSlotCreateWithPropertiesCommand extends Command {

	private final ReferenceSlot referenceSlot;

	public ReferenceSlotCreateWithPropertiesCommand(PrmClass parentClass, PrmClass childClass,
			String label, String parentToChildLabel, String childToParentLabel,
			ReferenceSlot.Multiplicity parentToChildMultiplicity,
			ReferenceSlot.Multiplicity childToParentMultiplicity, boolean derived,
			boolean unique, boolean ordered, boolean changeable, boolean container,
			String derivedBody, double existence) {
		referenceSlot = new ReferenceSlot(parentClass, childClass, label, parentToChildLabel,
				childToParentLabel, parentToChildMultiplicity, childToParentMultiplicity,
				derived, unique, ordered, changeable, container, derivedBody, existence);
	}

	public ReferenceSlot getReferenceSlot() {
		return referenceSlot;
	}

	public void execute() {
		// The slot goes into the node that holds the parent class, so the parent class must
		// already be part of a model.
		referenceSlot.getParentClass().getParent().addChild(referenceSlot);
	}

	public void undo() {
		// Undo removes the slot from whatever node getParent answers at that point. Redo uses
		// GEF's default, which runs execute again.
		referenceSlot.getParent().removeChild(referenceSlot);
	}
}
