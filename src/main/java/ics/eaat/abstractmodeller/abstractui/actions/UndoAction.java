/*
 * Binds GEF's undo action to the editing domain shared by the workbench. It refreshes its enabled
 * state and label whenever that stack changes.
 */
package ics.eaat.abstractmodeller.abstractui.actions;

import ics.eaat.abstractmodeller.controller.Controller;

import java.util.EventObject;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Undoes the last command on the editing domain's command stack; enabled while there is one.
 */
public class UndoAction extends org.eclipse.gef.ui.actions.UndoAction implements
		CommandStackListener {

	public UndoAction(IWorkbenchWindow window, IWorkbenchPart part) {
		super(part);
		// Registers through getCommandStack, so it listens to the same editing domain that every
		// model edit goes through.
		getCommandStack().addCommandStackListener(this);
	}

	protected CommandStack getCommandStack() {
		// The window argument is unused; the controller is looked up from the platform workbench.
		return Controller.getIntance(PlatformUI.getWorkbench()).getEditingDomain();
	}

	public void commandStackChanged(EventObject event) {
		refresh();
	}
}
