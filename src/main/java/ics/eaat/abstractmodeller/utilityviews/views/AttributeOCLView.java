/*
 * Provides a workbench view for editing the OCL statement of whichever attribute, OCL invariant,
 * OCL function or reference slot is selected in a canvas or the class explorer. Page selections go
 * through selectionChanged into selectNode. selectNode first writes back the editor text of the
 * previous node, then stores the new node in one of four fields, subscribes to its property
 * changes and loads its context and text into the OCLEditor. Each user edit reaches
 * validateAndSave without validation, which turns the text into an undoable command on the
 * controller's editing domain; the Save action repeats this with validation and error dialogs. The
 * intentional flag keeps programmatic text loads from being saved back, and undo-related property
 * events reload the text.
 */
package ics.eaat.abstractmodeller.utilityviews.views;

import ics.eaat.abstractcanvas.CanvasBase;
import ics.eaat.abstractmodeller.abstractui.actions.RedoAction;
import ics.eaat.abstractmodeller.abstractui.actions.UndoAction;
import ics.eaat.abstractmodeller.abstractui.command.AttributeChangeDerivationCommand;
import ics.eaat.abstractmodeller.abstractui.command.AttributeStatementCommand;
import ics.eaat.abstractmodeller.abstractui.command.OCLFunctionStatementCommand;
import ics.eaat.abstractmodeller.abstractui.command.OCLInvariantStatementCommand;
import ics.eaat.abstractmodeller.abstractui.command.ReferenceSlotCreateWithPropertiesCommand;
import ics.eaat.abstractmodeller.abstractui.command.ReferenceSlotStatementCommand;
import ics.eaat.abstractmodeller.abstractui.utilities.Commands;
import ics.eaat.abstractmodeller.classexplorer.views.ClassExplorer;
import ics.eaat.abstractmodeller.controller.Controller;
import ics.eaat.abstractmodeller.model.Attribute;
import ics.eaat.abstractmodeller.model.OCLFunction;
import ics.eaat.abstractmodeller.model.OCLInvariant;
import ics.eaat.abstractmodeller.model.PrmClass;
import ics.eaat.abstractmodeller.model.ReferenceSlot;
import ics.eaat.abstractmodeller.utilities.BiTuple;
import ics.eaat.abstractmodeller.utilities.Equation;
import ics.eaat.abstractmodeller.utilities.OCLEditor;
import ics.eaat.abstractnode.node.Node;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

public class AttributeOCLView extends ViewPart implements ISelectionListener,
		PropertyChangeListener, ISelectionChangedListener {

	/**
	 * Global cut, copy, paste and select-all handlers; they are created in init but only bound to
	 * the editor's viewer at the end of createPartControl, once the OCLEditor exists.
	 */
	private TextAction cutAction = null;
	private TextAction copyAction = null;
	private TextAction pasteAction = null;
	private TextAction selectAllAction = null;

	private Label lblDerivation;
	private Button btnSwapConnectionEnds;
	private Composite labelComposite;
	/**
	 * The ID of the view.
	 */
	public static final String ID = "ics.eaat.abstractmodeller.utilityviews.views.AttributeOCLView";

	/**
	 * selectNode clears all four of these before setting one of them, so at most one is non-null;
	 * validateAndSave and the swap action pick their behaviour from whichever one is set.
	 */
	private Attribute attribute;
	private OCLFunction function;
	private ReferenceSlot reference;
	private OCLInvariant invariant;

	private UndoAction actionUndo;
	private RedoAction actionRedo;

	private Composite composite;

	/**
	 * OCL context class most recently handed to the editor for the selected node; it is refreshed
	 * on selection and when a function's children change.
	 */
	private EClass eClass;

	// set while the editor text is changed programmatically, so no save is triggered
	private boolean intentional;

	/**
	 * Created in the constructor because createPartControl reads the swap action's image and
	 * fillLocalToolBar adds both actions to the toolbar.
	 */
	private Action saveAction;
	private Action swapConnectionEndsAction;

	private OCLEditor oclEditor;

	/**
	 * The constructor.
	 */
	public AttributeOCLView() {
		// The toolbar Save runs validateAndSave with validation on, so only this path shows error
		// dialogs for a bad statement.
		saveAction = new Action("Save and Validate", PlatformUI
				.getWorkbench().getSharedImages().getImageDescriptor("IMG_ETOOL_SAVE_EDIT")) {
			public void run() {
				validateAndSave(true);
			}
		};

		swapConnectionEndsAction = new Action("Swap Connection Ends", PlatformUI
				.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_FORWARD")) {
			public void run() {
				swapConnectionEnds();
			}

			// Enablement is reported from the reference field at query time, so the action is
			// available only while a reference slot is the edited node.
			@Override
			public boolean isEnabled() {
				if (reference != null)
					return true;
				return false;
			}
		};
	}

	/**
	 * Runs before createPartControl, so the text actions exist here but cannot yet reach the
	 * editor's viewer.
	 */
	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);

		IActionBars bars = site.getActionBars();

		actionUndo = new UndoAction(site.getWorkbenchWindow(), this);
		actionRedo = new RedoAction(site.getWorkbenchWindow(), this);
		// Registering global handlers routes the workbench Undo and Redo commands to this view's
		// actions while the view is active.
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), actionUndo);
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), actionRedo);

		cutAction = new TextAction(this, ITextOperationTarget.CUT,
				ActionFactory.CUT.getId());
		bars.setGlobalActionHandler(ActionFactory.CUT.getId(), cutAction);

		copyAction = new TextAction(this, ITextOperationTarget.COPY,
				ActionFactory.COPY.getId());
		bars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);

		pasteAction = new TextAction(this, ITextOperationTarget.PASTE,
				ActionFactory.PASTE.getId());
		bars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);

		selectAllAction = new TextAction(this,
				ITextOperationTarget.SELECT_ALL, ActionFactory.SELECT_ALL
						.getId());
		bars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(),
				selectAllAction);

		// Refreshes the action bars so the newly registered handlers take effect.
		bars.updateActionBars();

	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {

		composite = parent;
		// One-column grid: the label row with the swap button sits above the OCL editor.
		parent.setLayout(new GridLayout(1, true));
		labelComposite = new Composite(parent, SWT.NONE);
		labelComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		labelComposite.setLayout(new RowLayout());
		lblDerivation = new Label(labelComposite, SWT.NONE);
		lblDerivation.setText("Statement : ");

		btnSwapConnectionEnds = new Button(labelComposite, SWT.PUSH);
		btnSwapConnectionEnds.setText("Swap Connection Ends");
		// Reuses the toolbar action's icon for the in-view button; the image goes with the button.
		Image img = new Image(null, swapConnectionEndsAction.getImageDescriptor()
				.getImageData());
		btnSwapConnectionEnds.setImage(img);
		btnSwapConnectionEnds.addDisposeListener(e -> img.dispose());
		btnSwapConnectionEnds.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				swapConnectionEnds();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			
			}
		});


		// The editor is created directly in the parent so it takes the grid cell below the label
		// row.
		oclEditor = new OCLEditor(parent, null);

		
		// add line numbers in the oclEditor
		LineNumberRulerColumn viewerRuler = new LineNumberRulerColumn();
		// Adds a line-number column to the editor's vertical ruler.
		oclEditor.getViewer().addVerticalRulerColumn(viewerRuler);
		CompositeRuler ruler = new CompositeRuler();
		LineNumberRulerColumn rulerColumn = new LineNumberRulerColumn();
		rulerColumn
				.setBackground(Display.getDefault().getSystemColor(
						SWT.COLOR_GRAY));
		rulerColumn.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_BLUE));
		ruler.addDecorator(0, rulerColumn);

		IWorkbenchPage page = this.getSite().getPage();
		// Listens to every part's selection on the page; the listener is removed again in dispose.
		page.addSelectionListener(this);

		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();

		oclEditor.getViewer().addTextListener(new ITextListener() {

			@Override
			public void textChanged(TextEvent event) {
				// Each edit made by the user saves the text into the current node without
				// validation, while text loaded by selectNode or propertyChange is skipped because
				// intentional is set then.
				if (!intentional)
					validateAndSave(false);
			}
		});
		// Publishes the editor's text selection as this view's selection to the workbench.
		getSite().setSelectionProvider(oclEditor.getViewer().getSelectionProvider());

	
				// Must come after the OCLEditor is constructed, because setViewer reads its viewer
				// and attaches listeners to it.
				cutAction.setViewer();
				copyAction.setViewer();
				pasteAction.setViewer();
				selectAllAction.setViewer();	
	

	}
	

	private Node getSelectedNode() {
		// Checks the fields in a fixed order; since selectNode keeps at most one set, the order
		// only decides ties that do not occur through selectNode.
		if (attribute != null)
			return attribute;
		if (function != null)
			return function;
		if (reference != null)
			return reference;
		if (invariant != null)
			return invariant;
		return null;

	}

	/**
	 * Swaps the ends of a reference slot by deleting it and creating a new slot with parent and
	 * child classes exchanged, after the user confirms.
	 */
	private void swapConnectionEnds() { 
		if (reference != null) {
			boolean confirm = MessageDialog.openConfirm(getSite().getShell(),
					"Swap Connection End",
					"Are you sure to swap connection ends?");
			if (confirm) {
				Controller controller = Controller.getIntance(PlatformUI
						.getWorkbench());

				// All properties are read before the delete command runs, because the slot is gone
				// from the model once it has been deleted.
				PrmClass parentClass = reference.getParentClass();
				PrmClass childClass = reference.getChildClass();
				String label = reference.getLabel();
				String ptc = reference.getParentToChildLabel(); 
				String cpt = reference.getChildToParentLabel();
				ReferenceSlot.Multiplicity mul_ptc = reference.getParentToChildMultiplicity();
				ReferenceSlot.Multiplicity mul_ctp = reference.getChildToParentMultiplicity();
				boolean derived = reference.getPoclProperties().isDerived();
				boolean unique = reference.getPoclProperties().isUnique();
				boolean ordered = reference.getPoclProperties().isOrdered();
				boolean changable = reference.getPoclProperties().isChangeable();
				boolean container = reference.getPoclProperties().isContainer();
				String derivation = reference.getPoclProperties().getDerivedBody();
				double existence = reference.getExistence();
				
				controller.getEditingDomain().executeCommand(
						Commands.getReferenceSlotDeleteCommand(reference));
				// Only the two classes change places; the label, both end labels, both
				// multiplicities, the flags, the derivation body and the existence value are
				// passed in their original order.
				ReferenceSlotCreateWithPropertiesCommand cmd = new ReferenceSlotCreateWithPropertiesCommand(
						childClass, parentClass,
						 label, ptc, cpt,
						mul_ptc, mul_ctp,
						derived, unique, ordered, changable, container, derivation, existence);
				controller.getEditingDomain().executeCommand(cmd);
				// The field must point at the new slot before selectNode, because selectNode first
				// saves the editor text into the current reference. The deleted slot loses this
				// view as listener first.
				this.removeListernersFromOCLComponents();
				reference = cmd.getReferenceSlot();
				selectNode(reference);
			}
		}
	}

	/**
	 * Writes the editor text into the currently edited node through an undoable command if it
	 * differs from the stored text, and with validate set also checks it and reports problems in
	 * dialogs. Callers pass false while typing or switching nodes and true from the Save action.
	 * Attributes are handled first, then invariants, functions and reference slots in that order.
	 */
	private void validateAndSave(boolean validate) {
		String text = oclEditor.getDocument().get();
		Controller controller = Controller.getIntance(PlatformUI
				.getWorkbench());
		if (attribute != null) {
			if (!attribute.getpOCLStatement().equals(text)) {
				AttributeStatementCommand cmd = new AttributeStatementCommand(
						attribute, text);
				Controller.getIntance(PlatformUI.getWorkbench())
						.getEditingDomain().executeCommand(cmd);

			}

			// Derived attributes are checked by the controller; a non-empty result string is the
			// problem text shown to the user.
			if (validate && attribute.isPoclDerived()) {
				String result = Controller.getIntance(
						PlatformUI.getWorkbench()).getControllerAccess()
						.validateOCLDrivedAttribute(attribute);
				if (result != null && !result.equals("")) {
					CustomInputDialog dlg = new CustomInputDialog(controller
							.getShell(), "Error in OCL statement",
							"Problematic OCL Statement : ", result, null, false);
					dlg.open();
				}
			} else // try to calculate numeric value
			if (!attribute.isPoclDerived()) {
				boolean isValidated = false;
				boolean probabilityFound = false;
				try {
					// Commas become dots so a decimal written as 3,5 parses as 3.5 for DOUBLE; for
					// INT or LONG the same input becomes 3.5 and fails Long.parseLong, so it is
					// not validated as a literal.
					String temptext = text.trim().replace(",", ".");
					switch (attribute.getPOCLType()) {
					case BOOLEAN:
						try {
							if (temptext.equalsIgnoreCase("true")
									|| temptext.equalsIgnoreCase("false"))
								isValidated = true;
						} catch (Exception exc) {
						}
						break;
					case DOUBLE:
						try {
							Double.parseDouble(temptext);
							isValidated = true;
						} catch (Exception exc2) {
						}
						break;
					case INT:
					case LONG:
						try {
							Long.parseLong(temptext);
							isValidated = true;
						} catch (Exception exc3) {
						}
						break;
					}
					if (!isValidated) {
						// When the text is not a plain literal, it is matched against the known
						// probability function signatures by lowercase prefix; the first match
						// decides.
						for (BiTuple<String, Integer> pf : Equation.getProbabilityFunctionSignatures())
							if (text.toLowerCase().startsWith(pf.firstParameter)) {
								probabilityFound = true;
								int nparam = pf.secondParameter;
								int found = 0;
								// Commas are counted in the original text, not in temptext, so a
								// signature with 3 parameters needs exactly 2 commas; any decimal
								// comma inside an argument adds to the count and makes the check
								// fail.
								for (int i = 0; i < text.length(); i++)
									if (text.charAt(i) == ',')
										found++;
								if (found == nparam - 1)
									isValidated = true;
								break;
							}
					}
					// An error is shown only when a probability function name matched but its
					// argument count did not, and only on an explicit save.
					if (validate && !isValidated && probabilityFound) {
						MessageDialog.openError(controller.getShell(),
								"Problematic Statement", "Problematic Statement");
					} else if (!isValidated
							&& !probabilityFound
							&& Controller.getIntance(PlatformUI.getWorkbench())
									.getControllerAccess().isOCLString(
											attribute, text)) {
						// Text that is neither a literal nor a probability function but that the
						// controller recognises as OCL switches the attribute to derived, through
						// an undoable command.
						AttributeChangeDerivationCommand cmd = new AttributeChangeDerivationCommand(
								attribute, true);
						Controller.getIntance(PlatformUI.getWorkbench())
								.getEditingDomain().executeCommand(cmd);

					}
					// Checked again after the switch above, so an attribute that has just become
					// derived is validated in the same save.
					if (validate && attribute.isPoclDerived()) {
						String result = Controller.getIntance(
								PlatformUI.getWorkbench()).getControllerAccess()
								.validateOCLDrivedAttribute(attribute);
						if (result != null && !result.equals("")) {
							CustomInputDialog dlg = new CustomInputDialog(controller
									.getShell(), "Error in OCL statement",
									"Problematic OCL Statement : ", result, null, false);
							dlg.open();
						}
					}
				} catch (Exception exc) {
				}
			}
		} else {
			if (invariant != null) {
				// Only a changed body creates a command, so reloading or saving identical text
				// adds nothing to the undo history.
				if (!invariant.getBody().equals(text)) {
					OCLInvariantStatementCommand cmd = new OCLInvariantStatementCommand(
							invariant, text);
					Controller.getIntance(PlatformUI.getWorkbench())
							.getEditingDomain().executeCommand(cmd);

				}
				// Invariants are validated by the controller on explicit save; a non-empty result
				// is shown as the error.
				if (validate) {
					String result = controller.getControllerAccess()
							.validateOCLInvariant(invariant);
					if (result != null && !result.equals("")) {
						CustomInputDialog dlg = new CustomInputDialog(controller
								.getShell(), "Error in OCL statement",
								"Problematic OCL Statement : ", result, null, false);
						dlg.open();
					}
				}
			} else if (function != null) {
				// Same rule as for invariants: a command is created only when the body differs
				// from the editor text.
				if (!function.getBody().equals(text)) {
					OCLFunctionStatementCommand cmd = new OCLFunctionStatementCommand(
							function, text);
					Controller.getIntance(PlatformUI.getWorkbench())
							.getEditingDomain().executeCommand(cmd);

				}

				if (validate) {
					String result = controller.getControllerAccess()
							.validateOCLFunction(function);
					if (result != null && !result.equals("")) {
						CustomInputDialog dlg = new CustomInputDialog(controller
								.getShell(), "Error in OCL statement",
								"Problematic OCL Statement : ", result, null, false);
						dlg.open();
					}
				}
			} else if (reference != null) {
				// A command is created when there is no stored derivation and the text is
				// non-empty, or when the stored derivation differs from the text; an empty editor
				// over a null derivation changes nothing.
				if ((reference.getPoclProperties().getDerivedBody() == null && !text
						.equals(""))
						|| (reference.getPoclProperties().getDerivedBody() != null && !reference
								.getPoclProperties().getDerivedBody()
								.equals(text))) {
					ReferenceSlotStatementCommand cmd = new ReferenceSlotStatementCommand(
							reference, text, "");
					Controller.getIntance(PlatformUI.getWorkbench())
							.getEditingDomain().executeCommand(cmd);

				}

				if (validate) {
					// The reference is validated with the editor text passed in directly, on
					// explicit save only.
					String result = controller.getControllerAccess()
							.validateOCLDerivedReference(reference, text, "");
					if (result != null && !result.equals("")) {
						CustomInputDialog dlg = new CustomInputDialog(controller
								.getShell(), "Error in OCL statement",
								"Problematic OCL Statement : ", result, null, false);
						dlg.open();
					}
				}
			} else if (validate) {
				MessageDialog.openError(controller.getShell(),
						"Derivation Problem", "No Attribute Selected");
			}
		}
	}

	private void hookContextMenu() {
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
	}

	private void fillContextMenu(IMenuManager manager) {
	}

	/**
	 * The toolbar holds the save action and the swap action; the swap action's isEnabled follows
	 * the reference field.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(saveAction);
		manager.add(swapConnectionEndsAction);
	}

	private void makeActions() {
	}

	private void hookDoubleClickAction() {
	}

	private void showMessage(String message) {
		
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// Sends keyboard focus to the editor control whenever the view is activated.
		oclEditor.getControl().setFocus();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Only selections from canvases and the class explorer are followed; this view's own text
		// selection, published through its site, is ignored because this part is neither.
		if (part instanceof CanvasBase || part instanceof ClassExplorer) {
			this.selectionChanged(selection);
		}
	}

	/**
	 * Detaches this view from whichever node is set; it must run before the fields are replaced,
	 * or the old node would keep notifying this view.
	 */
	private void removeListernersFromOCLComponents() {
		if (attribute != null)
			attribute.removePropertyChangeListener(this);
		if (reference != null)
			reference.removePropertyChangeListener(this);
		if (function != null)
			function.removePropertyChangeListener(this);
		if (invariant != null)
			invariant.removePropertyChangeListener(this);
	}

	/**
	 * Reacts to change events from the edited node: child changes refresh a function's context,
	 * and undo events reload the stored text into the editor. Every reload is wrapped in
	 * intentional so the text listener does not save it straight back.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("NodeAddChild")
				|| event.getPropertyName().equals("NodeRemoveChild")) {
			// Adding or removing a child can change a function's parameters, so its context class
			// and parameter map are fetched again; the method returns here without touching the
			// text.
			if (function != null) {
				BiTuple<EClass,Map<String,EClassifier>> tuple = Controller.getIntance(PlatformUI.getWorkbench()).getControllerAccess().getOCLFunctionParameters(function);
				eClass = tuple.firstParameter;
				intentional = true;
				oclEditor.setContext(tuple.firstParameter, tuple.secondParameter);
				intentional = false;
			}
			
			return;
		}
		// Each undo event is matched to its node kind and applied only if that kind is the one
		// currently edited.
		if (event.getPropertyName().equals("FUNCTION_PROPERTY_UNDO_BODY")) {
			if (function != null) {
				intentional = true;
				oclEditor.setText(function.getBody());
				intentional = false;
			}
		} else if (event.getPropertyName().equals("Attribute UNDO POCL Statement")) {

			if (attribute != null) {
				intentional = true;
				oclEditor.setText(attribute.getpOCLStatement());
				intentional = false;
			}
		} else if (event.getPropertyName().equals("INVARIANT_PROPERTY_UNDO_BODY")) {
			if (invariant != null) {
				intentional = true;
				oclEditor.setText(invariant.getBody());
				intentional = false;
			}
		} else if (event.getPropertyName().equals("PROPERTY_OCL_STATEMENT")) {
			if (reference != null) {
				intentional = true;
				// Reloads the derivation body after the reference's OCL statement property
				// changes.
				oclEditor.setText(reference.getPoclProperties().getDerivedBody());
				intentional = false;
			}
		}
	}

	/**
	 * Detaches from the selected node's change events and from the page's selections before the
	 * view goes away.
	 */
	public void dispose() {
		// The node listener is removed before the page listener, while the fields still point at
		// the node.
		this.removeListernersFromOCLComponents();
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}

	

	public void selectionChanged(SelectionChangedEvent event) {
	}

	/**
	 * Extracts a Node from the first element of a structured selection, either directly or as the
	 * model of a GEF edit part. An empty, unstructured or unrelated selection leaves the current
	 * node in place, and exceptions are printed instead of propagated.
	 */
	private void selectionChanged(ISelection selection) {

		try {
			Node node = null;
			if (selection != null && !selection.isEmpty()) {
				if (selection instanceof IStructuredSelection) {
					IStructuredSelection structuredSelection = (IStructuredSelection) selection;
					Object obj = structuredSelection.getFirstElement();
					if (obj instanceof Node)
						node = (Node) obj;
					else if (obj instanceof AbstractEditPart) {
						AbstractEditPart editPart = (AbstractEditPart) obj;
						Object model = editPart.getModel();
						if (model instanceof Node)
							node = (Node) editPart.getModel();
					}
				}
			}

			if (node != null)
				this.selectNode(node);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Switches the editor to a new node. It saves the previous node's text first, detaches from
	 * it, clears all four fields, then fills in the one matching the node's type, subscribes to
	 * it, sets the editor context, label and text and shows the swap button only for reference
	 * slots. A null node changes nothing except the label layout.
	 */
	private void selectNode(Node node) {
		boolean showOCL = false;
		if (node != null) {
			saveAction.setEnabled(true);
			// The save has to happen while the old node is still in its field; once the fields are
			// cleared the text would have nowhere to go.
			this.validateAndSave(false);
			this.removeListernersFromOCLComponents();
			reference = null;
			function = null;
			invariant = null;
			attribute = null;
			if (node instanceof Attribute) {
				this.removeListernersFromOCLComponents();
				// The swap button applies only to reference slots, so it is hidden and the layout
				// is redone to reclaim its space.
				btnSwapConnectionEnds.setVisible(false);
				composite.layout(true);
				showOCL = true;
				reference = null;
				function = null;
				invariant = null;
				attribute = (Attribute) node;
				attribute.addPropertyChangeListener(this);
				swapConnectionEndsAction.setEnabled(false);
				// Attributes and invariants use the EClass of their own node as OCL context,
				// without extra variables.
				eClass = Controller.getIntance(PlatformUI.getWorkbench())
						.getControllerAccess().getEClass(attribute);
				lblDerivation.setText("Statement(" + attribute.getName() + ") : ");
				// Context and text are set with intentional raised so that loading the stored
				// statement does not call validateAndSave.
				intentional = true;
				oclEditor.setContext(
						Controller.getIntance(PlatformUI.getWorkbench())
								.getControllerAccess().getEClass(attribute), null);
				oclEditor.setText(attribute
						.getpOCLStatement());
				intentional = false;
			} else if (node instanceof OCLInvariant) {
				this.removeListernersFromOCLComponents();
				btnSwapConnectionEnds.setVisible(false);
				composite.layout(true);
				showOCL = true;
				reference = null;
				function = null;
				invariant = (OCLInvariant) node;
				invariant.addPropertyChangeListener(this);
				swapConnectionEndsAction.setEnabled(false);
				attribute = null;
				eClass = Controller.getIntance(PlatformUI.getWorkbench())
						.getControllerAccess().getEClass(
								invariant);
				lblDerivation.setText("Statement(" + invariant.getName() + ") : ");
				intentional = true;
				oclEditor.setContext(eClass, null);
				oclEditor.setText(invariant.getBody());
				intentional = false;
			} else if (node instanceof OCLFunction) {
				this.removeListernersFromOCLComponents();
				btnSwapConnectionEnds.setVisible(false);
				composite.layout(true);
				showOCL = true;
				reference = null;
				function = (OCLFunction) node;
				function.addPropertyChangeListener(this);
				invariant = null;
				attribute = null;
				swapConnectionEndsAction.setEnabled(false);
				// Functions supply both a context class and a map of parameter names to types, so
				// parameters can be used in the body.
				BiTuple<EClass,Map<String,EClassifier>> tuple = Controller.getIntance(PlatformUI.getWorkbench()).getControllerAccess().getOCLFunctionParameters(function);
				eClass = tuple.firstParameter;
				lblDerivation.setText("Statement(" + function.getName() + ") : ");
				intentional = true;
				oclEditor.setContext(tuple.firstParameter, tuple.secondParameter);
				oclEditor.setText(function.getBody());
				intentional = false;
			} else if (node instanceof ReferenceSlot) {
				this.removeListernersFromOCLComponents();
				btnSwapConnectionEnds.setVisible(true);
				composite.layout(true);
				showOCL = true;
				reference = (ReferenceSlot) node;
				reference.addPropertyChangeListener(this);
				function = null;
				invariant = null;
				attribute = null;
				swapConnectionEndsAction.setEnabled(true);
				// A reference slot is edited in the context of its parent class, whose name is
				// also shown in the label.
				eClass = Controller.getIntance(PlatformUI.getWorkbench())
						.getControllerAccess().getEClass(
								reference.getParentClass());
				intentional = true;
				oclEditor.setContext(eClass, null);
				lblDerivation.setText("Statement("
						+ reference.getParentClass().getName() + ") : ");
				// A slot without a derivation body shows an empty editor rather than a null text.
				if (reference.getPoclProperties().getDerivedBody() != null)
					oclEditor.setText(reference
							.getPoclProperties().getDerivedBody());
				else
					oclEditor.setText("");
				intentional = false;
			}
			// showOCL is set only for the four handled node kinds; any other node type clears the
			// fields and editor and hides the editor and both swap controls.
			if (showOCL) {

				composite.setVisible(true);
				IWorkbenchPage page = null;
				page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage();

			} else {

				this.removeListernersFromOCLComponents();
				reference = null;
				function = null;
				invariant = null;
				attribute = null;
				intentional = true;
				oclEditor.setText("");
				intentional = false;
				composite.setVisible(false);

				swapConnectionEndsAction.setEnabled(false);
				saveAction.setEnabled(false);
				btnSwapConnectionEnds.setVisible(false);
			}

		}
		// Re-lays the label row because the label text and the button's visibility may have
		// changed.
		labelComposite.layout();
		
	}

	/**
	 * Routes a global edit command to a text operation of the editor's viewer and keeps its
	 * enablement in line with what the viewer can do for the current text selection.
	 */
	class TextAction extends SelectionAction implements
			ISelectionChangedListener {

		private int operation;

		public TextAction(IWorkbenchPart part, int operation, String ID) {
			super(part);
			setId(ID);
			this.operation = operation;
		}

		/**
		 * Listens to the viewer's selection and re-evaluates enablement each time it changes,
		 * starting from the current state.
		 */
		public void setViewer() {
			oclEditor.getViewer().addSelectionChangedListener(this);
			setSelectionProvider(oclEditor.getViewer()
					.getSelectionProvider());
			setEnabled(calculateEnabled());

		}
        @Override
		public void run() {
			// Runs the stored operation code, such as CUT or PASTE, on the viewer.
			oclEditor.getViewer().doOperation(operation);
		}

		@Override
		protected boolean calculateEnabled() {
			return oclEditor.getViewer().canDoOperation(operation);
		}

		public void selectionChanged(SelectionChangedEvent event) {
			setEnabled(calculateEnabled());
		}

		/**
		 * Removes the selection changed listener
		 */
		@Override
		public void dispose() {
			// Detaches from the viewer so it no longer calls back into a disposed action.
			oclEditor.getViewer()
					.removeSelectionChangedListener(this);
			super.dispose();
		}

	}
}
