/*
 * Serves as the GEF command stack that each workbench's controller shares among its editors, views
 * and actions.
 */
package ics.eaat.abstractmodeller.controller;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;

/**
 * The command stack that every model edit goes through, so that it can be undone.
 */
public class EditingDomain extends CommandStack {

	public void executeCommand(Command command) {
		// Same as execute, so it also notifies stack listeners, and trees and the undo and redo
		// actions refresh after each edit.
		execute(command);
	}

	public void addToCommandStackListener(CommandStackListener listener) {
		addCommandStackListener(listener);
	}
}
