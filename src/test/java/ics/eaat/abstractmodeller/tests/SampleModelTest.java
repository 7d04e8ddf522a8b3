/*
 * Gives each OCL view test a fresh workbench state. Before every test it closes all editors, opens
 * sample.prm in the canvas, shows the OCL statement view and clears the recorded dialogs. The
 * fields it sets are used by the helpers, which find model nodes by name, select them in the
 * canvas, type keys, and read the editor text, view actions and the clipboard. Subclass @Before
 * methods run after this one, so they can rely on these fields.
 */
package ics.eaat.abstractmodeller.tests;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractmodeller.controller.Controller;
import ics.eaat.abstractmodeller.utilityviews.views.AttributeOCLView;
import ics.eaat.abstractmodeller.utilityviews.views.EAATOCLSourceViewer;
import ics.eaat.abstractnode.node.Node;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.Before;

/**
 * Opens the sample model in the canvas, with the OCL statement view, as a user does.
 */
public abstract class SampleModelTest {

	protected IWorkbenchPage page;
	protected Controller controller;
	protected CanvasBase<?> canvas;
	protected AttributeOCLView oclView;
	protected EAATOCLSourceViewer editor;

	@Before
	public void openSample() throws Exception {
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Editors close without saving, so each test reopens the unchanged file instead of the
		// previous test's edits.
		page.closeAllEditors(false);
		// "sample.prm" is resolved against the working directory.
		canvas = (CanvasBase<?>) IDE.openEditorOnFileStore(page, EFS.getLocalFileSystem()
				.getStore(new Path(new File("sample.prm").getAbsolutePath())));
		oclView = (AttributeOCLView) page.showView(AttributeOCLView.ID);
		// The view's selection provider is its OCL source viewer.
		editor = (EAATOCLSourceViewer) oclView.getSite().getSelectionProvider();
		controller = Controller.getIntance(PlatformUI.getWorkbench());
		// Earlier tests' dialogs are cleared, so indexes into DIALOGS count from the start of this
		// test.
		TestApplication.DIALOGS.clear();
	}

	/**
	 * The class, slot or class member of the open model with that name.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Node> T node(String name) {
		// Searches the model's top-level nodes and then their direct children, and returns the
		// first name that matches. Deeper nodes are never found, and a missing name gives null.
		for (Node node : controller.getPrm().getChildren()) {
			if (node.getName().equals(name))
				return (T) node;
			for (Node child : node.getChildren())
				if (child.getName().equals(name))
					return (T) child;
		}
		return null;
	}

	protected void select(String name) {
		// Selects through the canvas, as a click would, so every view that follows the canvas sees
		// the change.
		canvas.setSelected(node(name));
	}

	protected TreeViewer canvasViewer() {
		return (TreeViewer) canvas.getSite().getSelectionProvider();
	}

	protected String text() {
		return editor.getDocument().get();
	}

	/**
	 * Types the text at the caret, key by key.
	 */
	protected void type(String text) {
		for (char c : text.toCharArray()) {
			Event event = new Event();
			event.character = c;
			// StyledText inserts event.character on KeyDown at the caret, so each key is saved
			// separately, as a user's typing is.
			event.keyCode = c;
			editor.getTextWidget().notifyListeners(SWT.KeyDown, event);
		}
	}

	protected IAction globalAction(IViewPart view, String id) {
		return view.getViewSite().getActionBars().getGlobalActionHandler(id);
	}

	protected IAction toolbarAction(String text) {
		// Every toolbar item is cast to ActionContributionItem, so an item of any other kind
		// throws a ClassCastException. The first action whose text matches is returned, or null if
		// none matches.
		for (IContributionItem item : oclView.getViewSite().getActionBars().getToolBarManager()
				.getItems())
			if (((ActionContributionItem) item).getAction().getText().equals(text))
				return ((ActionContributionItem) item).getAction();
		return null;
	}

	protected String clipboard() {
		// getContents returns null when the clipboard holds no text.
		return (String) new Clipboard(Display.getCurrent()).getContents(TextTransfer
				.getInstance());
	}
}
