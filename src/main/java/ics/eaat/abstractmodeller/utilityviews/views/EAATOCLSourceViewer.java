/*
 * Source viewer for OCL text, configured by EAATOCLConfigurations, that also tracks when content
 * assist was last used. Each constructor installs the configuration, then adds a completion
 * listener that stamps the time whenever an assist session ends. isContentAssistActive compares
 * that stamp with the current time. The cast in each constructor relies on the configured
 * assistant implementing IContentAssistantExtension2.
 */
package ics.eaat.abstractmodeller.utilityviews.views;

import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistantExtension2;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.ocl.examples.interpreter.console.text.ColorManager;
import org.eclipse.swt.widgets.Composite;

public class EAATOCLSourceViewer extends SourceViewer {
	/**
	 * Milliseconds at which the last session ended; it starts at 0, so before any session the
	 * check reads as inactive.
	 */
	private long  contentAssistLastActive;

	public EAATOCLSourceViewer( Composite parent, IVerticalRuler verticalRuler, int styles, ColorManager colorManager) {
		super(parent, verticalRuler, styles);		
		// configure must run first because it creates fContentAssistant, which the listener is
		// then added to.
		configure( new EAATOCLConfigurations( colorManager));		
		((IContentAssistantExtension2)fContentAssistant).addCompletionListener(new ICompletionListener() {
			public void assistSessionEnded(ContentAssistEvent event) {		 
				contentAssistLastActive = System.currentTimeMillis();
			}
			public void assistSessionStarted(ContentAssistEvent event) {}
			public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {}
		});
	}

	
	
	public EAATOCLSourceViewer(Composite parent,
			IVerticalRuler verticalRuler, IOverviewRuler overviewRuler,
			boolean showAnnotationsOverview, int styles, ColorManager colorManager ) {
		super(parent, verticalRuler, overviewRuler, showAnnotationsOverview, styles);
		configure( new EAATOCLConfigurations( colorManager));	
		((IContentAssistantExtension2)fContentAssistant).addCompletionListener(new ICompletionListener() {
			public void assistSessionEnded(ContentAssistEvent event) {
				contentAssistLastActive = System.currentTimeMillis();
			}
			public void assistSessionStarted(ContentAssistEvent event) {}
			public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {}
		});
	}
	
	// Content assist still counts as active for a short time after its session ended
	public boolean isContentAssistActive(){		
		// E.g. a session that ended at 10000 ms still counts as active at 10300 ms, but not at
		// 10500 ms.
		if( System.currentTimeMillis() - contentAssistLastActive < 500){
			return true;
		}
		return false;
	}
	
	public IContentAssistant getContentAssistant(){
		// Exposes the assistant installed by configure, which SourceViewer keeps in a protected
		// field.
		return fContentAssistant;
	}
	
	

}
