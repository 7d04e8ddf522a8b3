/*
 * Wraps an EAATOCLSourceViewer for OCL text. It creates the viewer on its own Document, makes it
 * fill its grid cell and adds Ctrl+Space to open content assist. setContext reaches through the
 * viewer's content assistant to the configuration that proposes names. The viewer must therefore
 * be configured with an EAATOCLConfigurations as the processor for the default content type before
 * setContext is called.
 */
package ics.eaat.abstractmodeller.utilities;

import ics.eaat.abstractmodeller.utilityviews.views.EAATOCLConfigurations;
import ics.eaat.abstractmodeller.utilityviews.views.EAATOCLSourceViewer;

import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ocl.examples.interpreter.console.text.ColorManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A coloured OCL source viewer on a document, with a ruler for line numbers and content assist
 * (on "." and with Ctrl+Space) for a context class and its variables.
 */
public class OCLEditor {

	private final Document document = new Document();
	private final EAATOCLSourceViewer viewer;

	/**
	 * Without a colour manager, the editor makes its own.
	 */
	public OCLEditor(Composite parent, ColorManager colorManager) {
		// A null colour manager is replaced by a new ColorManager.
		viewer = new EAATOCLSourceViewer(parent, new CompositeRuler(), SWT.BORDER | SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL, colorManager != null ? colorManager
				: new ColorManager());
		viewer.setDocument(document);
		// GridData only applies when the parent uses a GridLayout.
		viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.appendVerifyKeyListener(e -> {
			// Matches Ctrl alone with space; with any extra modifier, such as Ctrl+Shift, the key
			// passes through.
			if (e.stateMask == SWT.CTRL && e.keyCode == ' ') {
				// Cancelling the key keeps the space out of the document.
				e.doit = false;
				viewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
			}
		});
	}

	public EAATOCLSourceViewer getViewer() {
		return viewer;
	}

	public IDocument getDocument() {
		return document;
	}

	public Control getControl() {
		return viewer.getControl();
	}

	/**
	 * Text equal to the document's leaves the document, and so the caret, alone.
	 */
	public void setText(String text) {
		// Skipping an equal text also avoids a document change event when a view reloads an
		// unchanged value.
		if (!document.get().equals(text))
			document.set(text);
	}

	/**
	 * Both casts fail unless the viewer's configuration supplied a ContentAssistant whose default
	 * processor is an EAATOCLConfigurations.
	 */
	public void setContext(EClass eClass, Map<String, EClassifier> variables) {
		((EAATOCLConfigurations) ((ContentAssistant) viewer.getContentAssistant())
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE)).setContext(eClass,
				variables);
	}
}
