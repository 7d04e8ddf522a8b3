/*
 * Shows a model's node tree and refreshes it on every change of the shared command stack. The
 * viewer is its own content provider: it reads children and parents straight from the nodes. It
 * also registers itself as its part's selection provider, so selections in the tree reach other
 * views.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractmodeller.controller.Controller;
import ics.eaat.abstractmodeller.controller.EditingDomain;
import ics.eaat.abstractnode.node.Node;

import java.util.EventObject;

import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Tree of a model's nodes, used by the canvas and the class explorer. It is its part's selection
 * provider and shows the model as it is after every command.
 */
public class NodeTreeViewer extends TreeViewer implements ITreeContentProvider,
		CommandStackListener {

	public NodeTreeViewer(Composite parent, IWorkbenchPartSite site) {
		super(parent);
		setContentProvider(this);
		site.setSelectionProvider(this);
		final EditingDomain editingDomain = Controller.getIntance(
				site.getWorkbenchWindow().getWorkbench()).getEditingDomain();
		// The listener is dropped when the tree's control is disposed, so a closed part is never
		// refreshed after its widget is gone.
		editingDomain.addToCommandStackListener(this);
		getControl().addDisposeListener(e -> editingDomain.removeCommandStackListener(this));
	}

	public Object[] getElements(Object input) {
		// The input node itself is not shown; its children are the tree's top-level items.
		return getChildren(input);
	}

	public Object[] getChildren(Object node) {
		// Every element must be a Node; any other object fails the cast.
		return ((Node) node).getChildren().toArray();
	}

	public Object getParent(Object node) {
		return ((Node) node).getParent();
	}

	public boolean hasChildren(Object node) {
		return !((Node) node).getChildren().isEmpty();
	}

	public void commandStackChanged(EventObject event) {
		refresh();
	}
}
