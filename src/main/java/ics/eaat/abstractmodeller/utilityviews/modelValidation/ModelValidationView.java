/*
 * Shows the model validation results as table rows, with a text box below that shows the full
 * entry of a double-clicked row. Each table refresh calls the controller's validatePOCLModel
 * through ViewContentProvider. That provider wraps every key and message in a tableObject and
 * raises the shared problem flag for any Node key or ERROR type. propertyChange and
 * commandStackChanged clear that flag, refresh, then read it to put an asterisk in the part name.
 * The copy action is created in init and wired to the table in createPartControl, which relies on
 * the workbench calling init first.
 */
package ics.eaat.abstractmodeller.utilityviews.modelValidation;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractmodeller.controller.Controller;
import ics.eaat.abstractmodeller.model.Prm;
import ics.eaat.abstractnode.node.Node;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

public class  ModelValidationView extends ViewPart implements ISelectionListener, PropertyChangeListener, CommandStackListener {

	private TableViewer viewer;
	private Controller controller;
	/**
	 * Set by getElements when a row is an error, and cleared only by the listeners just before
	 * they refresh, so between refreshes it can stay true.
	 */
	private boolean problem = false;
	private TableContentCopyAction copyAction;
	private Text text;
	public static final String ID = "ics.eaat.abstractmodeller.utilityviews.modelValidation.ModelValidationView";

	public ModelValidationView() {
		// The same controller is used to register listeners in createPartControl and to remove
		// them in dispose.
		controller = Controller.getIntance(PlatformUI.getWorkbench());
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, true));
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		// No label provider is set, so each row shows its element's toString, which for a row is
		// tableObject.toString.
		viewer.setContentProvider(new ViewContentProvider());
		viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// setInput makes the viewer call getElements, which runs a validation and may set problem,
		// so the check below reflects that first result.
		viewer.setInput(getViewSite());
		if (problem)
			this.setPartName("*ModelValidation");
		// The listener reads text, which is only assigned further down; this works because a
		// double-click can only happen after this method has returned.
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
			   ISelection selection = viewer.getSelection();
			   if(! selection.isEmpty() ){
				   IStructuredSelection structuredSelection = (IStructuredSelection)selection;
				   Object obj = structuredSelection.getFirstElement();
				   if(obj instanceof tableObject){
					   tableObject t = (tableObject)obj;
					   if( t != null){
						   // Only Node rows are selected in the active editor, and only when that
						   // editor is a CanvasBase; any other row just shows its text below.
						   if( t.getObject() instanceof Node ) {
							   try{     					  	
								   IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
								   IEditorPart editor = page.getActiveEditor();
	
								   if( editor != null && editor instanceof CanvasBase){		      	        		  
									   CanvasBase<?> cb = (CanvasBase<?>)editor;
									   cb.setSelected( t.getObject());
								   }
							   }catch( Exception e){}        			 
						   }
					   	   // Shows "object : message", e.g. a Node printing as "Task1" with
					   	   // message "no input" gives "Task1 : no input".
					   	   text.setText( t.toString());
					   }
				   }
			   }
			}
		});
		
		text = new Text(parent, SWT.WRAP | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI );
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		

		// Get the workbench page
		IWorkbenchPage page = this.getSite().getPage();

		// Provide selection of this class to other view parts
		page.addSelectionListener(this);
		// Selections made in the table are published to other parts; a tableObject gives back its
		// wrapped object when asked to adapt to ISelection or ISelectionProvider.
		this.getSite().setSelectionProvider(viewer);
		

		// copyAction was created in init and registered as the Copy handler; here it is given the
		// table it copies from.
		copyAction.setTableViewer(viewer);
		// These two registrations are what trigger revalidation and refresh; dispose removes both.
		controller.getEditingDomain().addToCommandStackListener(this);
		controller.addPropertyChangeListener(this);

	}

    public void init(IViewSite site) throws PartInitException {
		 super.init(site);
		 IActionBars bars = site.getActionBars();		 
		 copyAction = new TableContentCopyAction(this);
		 bars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
		 bars.updateActionBars();
    }
	

 	/**
 	 * Copy handler for the table: it is enabled only while the table has a non-empty selection,
 	 * and it puts the selection's toString text on the clipboard.
 	 */
 	class TableContentCopyAction extends SelectionAction implements ISelectionChangedListener {
		private TableViewer tableViewer;
			
		      	public TableContentCopyAction(IWorkbenchPart part) {
		      		super(part);
		      	    setId(ActionFactory.COPY.getId());
		        }
		      	
		    	protected boolean calculateEnabled() {
				  // tableViewer is null until setTableViewer runs, so the action stays disabled
				  // before createPartControl.
				  if( tableViewer != null){
				       return ! tableViewer.getSelection().isEmpty();
				  }
				  return false;
				}
		    	
		    	
		      	public void setTableViewer( TableViewer tableViewer){
				    		this.tableViewer = tableViewer;
				    	    setSelectionProvider(tableViewer);
				    	    // Listening to the table keeps the enabled state current as rows are
				    	    // selected or cleared.
				    	    tableViewer.addSelectionChangedListener( this);
				    	    setEnabled(calculateEnabled());
		      	}
		    	
		      	public void run() {		  
			      // A new Clipboard is made on each run and disposed at the end, even when nothing
			      // is selected.
			      Clipboard cb = new Clipboard(Display.getDefault());
			      ISelection selection = tableViewer.getSelection();
				  if(! selection.isEmpty() ){
					   IStructuredSelection structuredSelection = (IStructuredSelection)selection;
		  	           TextTransfer textTransfer = TextTransfer.getInstance();
		  	           String text = structuredSelection.toString();
		  			   cb.setContents(new Object[]{text}, new Transfer[]{textTransfer});
		  		  }
		  		  cb.dispose();
		      	}
		      	
			     /* (non-Javadoc)
			      * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
			      */
			    public void selectionChanged(SelectionChangedEvent event) { 
			        setEnabled(calculateEnabled());
		   }
		      	
		      }
		      

	class ViewContentProvider implements IStructuredContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object parent) {
			// A full validation runs on every refresh. The table maps each key to one message, so
			// a key appears at most once, and row order follows the Hashtable's unspecified
			// iteration order.
			Hashtable<Object, String> table =  controller.getControllerAccess().validatePOCLModel();
			System.gc();
			ArrayList<tableObject> list  = new ArrayList<tableObject>();
			for( Object obj : table.keySet()) {
				String str = table.get( obj);
				list.add( new tableObject( obj, str));
				// problem is only ever raised here; WARNING keys and keys of other types leave it
				// unchanged, so callers reset it before refreshing.
				if( obj instanceof Node){
					problem = true;
				}else if( obj instanceof Prm.ValidationProblemType){
					Prm.ValidationProblemType type = (Prm.ValidationProblemType) obj;
					
					switch(type) {
					case   ERROR:
						problem = true;
						break;
					case   WARNING:	
						break;				
					}
					
				}
			}
			 
			return list.toArray();
		}
	}
	
	class ViewLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			return element.toString();
		}
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Only the model validation property triggers a refresh; other controller property changes
		// are ignored.
		if( evt.getPropertyName().equals("PROPERTY_MODEL_VALIDATION")){	
			// Cleared first so that getElements, run by refresh, decides the flag from the new
			// results alone.
			problem = false;
			viewer.refresh();
			if( problem){
				this.setPartName( "*ModelValidation");
			}else{
				this.setPartName( "ModelValidation");
			}
		}		
	}

	/**
	 * Page selection changes arrive here through the listener added in createPartControl, but
	 * nothing is done with them.
	 */
	public void selectionChanged(IWorkbenchPart site, ISelection selection) {
		
	}	

	/**
	 * Stops listening to the controller, its command stack and the page before the view goes away.
	 */
	public void dispose() {
		controller.getEditingDomain().removeCommandStackListener(this);
		controller.removePropertyChangeListener(this);
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
	
	public void commandStackChanged(EventObject event) {
		// With auto validation off, edits on the command stack leave the table unchanged until the
		// validation property fires.
		if( controller.isAutoModelValidation()){	
			problem = false;	
			viewer.refresh();
			if( problem ){
				 this.setPartName( "*ModelValidation");
			}else{
				 this.setPartName( "Model Validation");
			}
		}
	}
	
	/**
	 * Row element that pairs a validation key, such as a Node or a problem type, with its message.
	 */
	class tableObject implements IAdaptable{
	
		private Object object;
		private String str;
		
		public tableObject( Object object, String str){
			this.object = object;
			this.str = str;
		}
		
		public Object getObject(){
			return object;
		}
		

		public String getString(){
			return str;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// Without a message, only the object is printed.
			if( object != null && str != null){
			return object.toString() + " : " + str;}
			return object.toString();
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
		 */
		public Object getAdapter(Class adapter) {
			// Adapting to either selection type yields the raw object, so other parts that adapt
			// the table selection see the model element rather than the row.
			if (adapter == ISelectionProvider.class || adapter == ISelection.class ) {
				return object;
			}
			return null;
		}
		
	}
	
	
}
