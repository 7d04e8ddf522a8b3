/*
 * Undoably replaces an OCL invariant's body, firing INVARIANT_PROPERTY_UNDO_BODY when it is undone
 * or redone.
 */
package ics.eaat.abstractmodeller.abstractui.command;

import ics.eaat.abstractmodeller.model.OCLInvariant;

public class OCLInvariantStatementCommand extends NodeValueCommand<String> {

	public OCLInvariantStatementCommand(OCLInvariant invariant, String text) {
		super(invariant, "INVARIANT_PROPERTY_UNDO_BODY", invariant::getBody, invariant::setBody,
				text);
	}
}
