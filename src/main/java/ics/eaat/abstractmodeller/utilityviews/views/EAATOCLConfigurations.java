/*
 * Acts as both the viewer configuration and its content assist processor.
 * getPresentationReconciler colours the document with one scanner, and getContentAssistant
 * registers this object as the processor. setContext supplies the class and variables from which
 * computeCompletionProposals draws names. The context can be changed at any time, and proposals
 * use whatever was set last.
 */
package ics.eaat.abstractmodeller.utilityviews.views;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.ocl.examples.interpreter.console.text.ColorManager;

/**
 * Configures the OCL source viewer: colouring by EAATOCLScanner, and content assist, whose
 * processor this is: it proposes the context class's features and the variables.
 */
public class EAATOCLConfigurations extends SourceViewerConfiguration implements
		IContentAssistProcessor {

	private final ColorManager colorManager;
	/**
	 * Null until setContext is called; proposals then include no features.
	 */
	private EClass eClass;
	/**
	 * Kept as given, not copied, so later changes to the caller's map show up in proposals.
	 */
	private Map<String, EClassifier> variables;

	public EAATOCLConfigurations(ColorManager colorManager) {
		this.colorManager = colorManager;
	}

	public void setContext(EClass eClass, Map<String, EClassifier> variables) {
		this.eClass = eClass;
		this.variables = variables;
	}

	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		// One damager-repairer does both jobs, rescanning damaged regions of the default content
		// type.
		DefaultDamagerRepairer damagerRepairer = new DefaultDamagerRepairer(new EAATOCLScanner(
				colorManager));
		reconciler.setDamager(damagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(damagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);
		return reconciler;
	}

	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		ContentAssistant assistant = new ContentAssistant();
		assistant.setContentAssistProcessor(this, IDocument.DEFAULT_CONTENT_TYPE);
		// Auto-activation fires on the characters from
		// getCompletionProposalAutoActivationCharacters.
		assistant.enableAutoActivation(true);
		return assistant;
	}

	/**
	 * The features and variables whose names start with the word before the caret.
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		String text = viewer.getDocument().get();
		// Walks back over identifier characters to the start of the word. For example, with text
		// self.ag and offset 7, it stops at 5 and the prefix is ag.
		int start = offset;
		while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1)))
			start--;
		String prefix = text.substring(start, offset);
		List<String> names = new ArrayList<String>();
		// getEAllStructuralFeatures also counts inherited features, though the EClasses built for
		// the model are given no supertypes.
		if (eClass != null)
			for (EStructuralFeature feature : eClass.getEAllStructuralFeatures())
				names.add(feature.getName());
		if (variables != null)
			names.addAll(variables.keySet());
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		// An empty prefix, as just after a dot, matches every name. Matching is case-sensitive,
		// and a name found both as a feature and as a variable is proposed twice.
		for (String name : names)
			if (name.startsWith(prefix))
				proposals.add(new CompletionProposal(name, start, prefix.length(), name.length()));
		return proposals.toArray(new ICompletionProposal[0]);
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		// Null tells JFace that no context information is offered.
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		// Typing a dot opens the proposals automatically.
		return new char[] { '.' };
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
