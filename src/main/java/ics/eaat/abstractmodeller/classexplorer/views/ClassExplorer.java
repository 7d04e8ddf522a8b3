/*
 * A workbench view that shows the controller's open model in a NodeTreeViewer. It re-reads the
 * model whenever the controller fires a property change, and otherwise refreshes through the
 * viewer's own command stack listener.
 */
package ics.eaat.abstractmodeller.classexplorer.views;

import ics.eaat.abstractcanvas.NodeTreeViewer;
import ics.eaat.abstractmodeller.controller.Controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * View showing the open model's classes, with their nodes, as a tree.
 */
public class ClassExplorer extends ViewPart implements PropertyChangeListener {

	private Controller controller;
	private NodeTreeViewer viewer;

	public void createPartControl(Composite parent) {
		controller = Controller.getIntance(getSite().getWorkbenchWindow().getWorkbench());
		viewer = new NodeTreeViewer(parent, getSite());
		controller.addPropertyChangeListener(this);
		// Called once by hand, so a model opened before the view was created shows at once.
		propertyChange(null);
	}

	/**
	 * A model was opened.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Every controller event, whatever its name, replaces the input and expands the whole
		// tree.
		viewer.setInput(controller.getPrm());
		viewer.expandAll();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		// Removed here, or the controller would keep calling into a disposed viewer.
		controller.removePropertyChangeListener(this);
		super.dispose();
	}
}
