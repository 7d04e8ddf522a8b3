/*
 * Tests the model validation view on the sample model that SampleModelTest opens. The view must
 * list the one problem in the "value" attribute, show a star in its part name while problems
 * remain, and update after edits and undo made in the OCL view. A double-click must select the
 * node and show its message, and copy must work on selected rows. The last test calls the
 * controller's validation methods directly. Each validation method returns an empty string for a
 * valid statement.
 */
package ics.eaat.abstractmodeller.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import ics.eaat.abstractmodeller.controller.ControllerAccess;
import ics.eaat.abstractmodeller.model.OCLFunction;
import ics.eaat.abstractmodeller.model.OCLInvariant;
import ics.eaat.abstractmodeller.utilityviews.modelValidation.ModelValidationView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Before;
import org.junit.Test;

public class ModelValidationViewTest extends SampleModelTest {

	private ModelValidationView view;
	private TableViewer table;
	/**
	 * The expected table row: the attribute name, " : ", then the controller's message for its
	 * derived statement.
	 */
	private String row;

	@Before
	public void showView() throws Exception {
		view = (ModelValidationView) page.showView(ModelValidationView.ID);
		table = (TableViewer) view.getSite().getSelectionProvider();
		row = "value : "
				+ controller.getControllerAccess().validateOCLDrivedAttribute(node("value"));
	}

	@Test
	public void listsTheProblemsAndFollowsEdits() throws Exception {
		// The view was already opened by showView, so it is closed and reopened to check the rows
		// it builds when the model is already open.
		page.hideView(view);
		showView();
		assertEquals(1, table.getTable().getItemCount());
		assertEquals(row, table.getTable().getItem(0).getText());
		assertTrue(view.getPartName().startsWith("*"));
		select("value");
		// Replaces the sample's misspelt "prize" with "price". The edit is saved at once, and the
		// table empties without any explicit refresh.
		editor.getDocument().set("self.price * 0.9");
		assertEquals(0, table.getTable().getItemCount());
		assertFalse(view.getPartName().startsWith("*"));
		globalAction(oclView, ActionFactory.UNDO.getId()).run();
		assertEquals(1, table.getTable().getItemCount());
	}

	@Test
	public void doubleClickSelectsTheNodeInTheCanvas() {
		table.setSelection(new StructuredSelection(table.getElementAt(0)));
		// SWT sends DefaultSelection to a table on double-click.
		table.getTable().notifyListeners(SWT.DefaultSelection, new Event());
		assertSame(node("value"), ((IStructuredSelection) canvasViewer().getSelection())
				.getFirstElement());
		assertEquals("self.prize * 0.9", text());
		// The Text beside the table shows the selected row's message.
		assertEquals(row, ((Text) table.getTable().getParent().getChildren()[1]).getText());
	}

	@Test
	public void copyPutsTheSelectedRowsOnTheClipboard() {
		IAction copy = globalAction(view, ActionFactory.COPY.getId());
		assertFalse(copy.isEnabled());
		table.setSelection(new StructuredSelection(table.getElementAt(0)));
		assertTrue(copy.isEnabled());
		copy.run();
		// The brackets come from List.toString of the one selected row.
		assertEquals("[" + row + "]", clipboard());
	}

	@Test
	public void statementsAreParsedAgainstTheModel() {
		ControllerAccess access = controller.getControllerAccess();
		OCLFunction function = node("olderThan");
		assertEquals("", access.validateOCLFunction(function));
		function.setBody("self.age > months");
		// The sample function's parameter is "years", so "months" fails to parse.
		assertNotEquals("", access.validateOCLFunction(function));
		OCLInvariant invariant = node("positiveAge");
		invariant.setBody("self.age");
		// An invariant body must be Boolean, and self.age is not.
		assertNotEquals("", access.validateOCLInvariant(invariant));
		assertEquals("", access.validateOCLDerivedReference(node("owns"),
				"self.cars->select(c | c.owner.age > c.price)", ""));
		assertTrue(access.isOCLString(node("value"), "self.owner.income / 2"));
		// The cars collection has no income feature, so this path is not valid OCL.
		assertFalse(access.isOCLString(node("value"), "self.owner.cars.income"));
	}
}
