/*
 * Keeps one controller per workbench in a static map, each created on first request. A controller
 * holds the open model, the editing domain shared by editors, views and actions, and a
 * ControllerAccess for OCL checks. Opening a model through setPrm clears the undo history and
 * notifies listeners such as the class explorer.
 */
package ics.eaat.abstractmodeller.controller;

import ics.eaat.abstractmodeller.model.Prm;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

/**
 * One per workbench: holds the open model and the editing domain that all its commands go
 * through.
 */
public class Controller {

	/**
	 * A plain HashMap; concurrent access is guarded only by getIntance being synchronized.
	 */
	private static final Map<IWorkbench, Controller> controllers = new HashMap<IWorkbench, Controller>();

	private final IWorkbench workbench;
	private final EditingDomain editingDomain = new EditingDomain();
	/**
	 * Built with this controller, so its checks read whichever model is open when they run.
	 */
	private final ControllerAccess controllerAccess = new ControllerAccess(this);
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private boolean autoModelValidation = true;
	private Prm prm;

	private Controller(IWorkbench workbench) {
		this.workbench = workbench;
	}

	public static synchronized Controller getIntance(IWorkbench workbench) {
		return controllers.computeIfAbsent(workbench, Controller::new);
	}

	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	public ControllerAccess getControllerAccess() {
		return controllerAccess;
	}

	public Prm getPrm() {
		return prm;
	}

	/**
	 * Opens a model: the commands of the one before are dropped and the listeners are told to
	 * validate the new one.
	 */
	public void setPrm(Prm prm) {
		this.prm = prm;
		// Flushing drops the undo and redo history of commands that refer to the previous model's
		// nodes.
		editingDomain.flush();
		// With null as the old value, PropertyChangeSupport fires even when the same model is set
		// again.
		listeners.firePropertyChange("PROPERTY_MODEL_VALIDATION", null, prm);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	public boolean isAutoModelValidation() {
		return autoModelValidation;
	}

	public Shell getShell() {
		// Needs an active workbench window; getActiveWorkbenchWindow answers null when none is
		// active, as off the UI thread.
		return workbench.getActiveWorkbenchWindow().getShell();
	}
}
