/*
 * Opens a model file as an Eclipse editor. init decodes the JavaBeans XML behind the editor's URI
 * into the model. createPartControl then shows that model in a NodeTreeViewer and makes it the
 * workbench controller's open model, so init must run first. Saving is not offered: the editor
 * never reports itself dirty and refuses save-as.
 */
package ics.eaat.abstractcanvas;

import ics.eaat.abstractmodeller.controller.Controller;
import ics.eaat.abstractmodeller.model.Prm;
import ics.eaat.abstractnode.node.Node;

import java.beans.XMLDecoder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The model editor. It reads a model file (JavaBeans XML), makes the model the controller's open
 * model and shows its nodes.
 */
public class CanvasBase<T extends Node> extends EditorPart {

	private T model;
	private NodeTreeViewer viewer;

	@SuppressWarnings("unchecked")
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		// The input must be an IURIEditorInput. The decoder gets this class's class loader so it
		// can resolve the model classes, and try-with-resources closes the stream whether or not
		// decoding succeeds.
		try (XMLDecoder decoder = new XMLDecoder(((IURIEditorInput) input).getURI().toURL()
				.openStream(), null, null, getClass().getClassLoader())) {
			model = (T) decoder.readObject();
		} catch (Exception e) {
			// Any failure to open, decode or read is rethrown as a PartInitException naming the
			// input, so the editor never opens without a model.
			throw new PartInitException("Cannot read the model " + input.getName(), e);
		}
	}

	public void createPartControl(Composite parent) {
		viewer = new NodeTreeViewer(parent, getSite());
		viewer.setInput(model);
		viewer.expandAll();
		// The cast needs the decoded root to be a Prm. Setting it as the open model clears the
		// shared command stack and notifies the controller's listeners, such as the class
		// explorer.
		Controller.getIntance(getSite().getWorkbenchWindow().getWorkbench()).setPrm((Prm) model);
	}

	/**
	 * Activates this editor and selects the node, so that the views following the selection show
	 * it.
	 */
	public void setSelected(Object node) {
		getSite().getPage().activate(this);
		viewer.setSelection(new StructuredSelection(node), true);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
