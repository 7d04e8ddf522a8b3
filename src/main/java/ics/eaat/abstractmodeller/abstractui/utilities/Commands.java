/*
 * Builds commands for model nodes directly from the nodes, with no tool or request involved.
 */
package ics.eaat.abstractmodeller.abstractui.utilities;

import ics.eaat.abstractmodeller.model.ReferenceSlot;
import ics.eaat.abstractnode.node.Node;

import org.eclipse.gef.commands.Command;

/**
 * Commands made from their model nodes.
 */
public class Commands {

	/**
	 * Removes the slot from its model; undo puts it back.
	 */
	public static Command getReferenceSlotDeleteCommand(final ReferenceSlot slot) {
		// The parent is captured when the command is built, so undo puts the slot back into that
		// same model even though it was removed.
		final Node prm = slot.getParent();
		return new Command() {
			public void execute() {
				prm.removeChild(slot);
			}

			public void undo() {
				prm.addChild(slot);
			}
		};
	}
}
