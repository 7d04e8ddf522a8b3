/*
 * Tests the OCL statement view, which edits the statement of whichever attribute, function,
 * invariant or reference slot is selected in the canvas or the Class Explorer. Each test starts
 * from the sample model. It checks that each keystroke is saved to the model as an undoable
 * change, and that undo and redo reload the editor. It also covers the toolbar's "Save and
 * Validate" and "Swap Connection Ends" actions with the dialogs they open, the global edit
 * actions, and the editor's colouring, ruler and content assist. TestApplication.DIALOGS records
 * every dialog without blocking the test.
 */
package ics.eaat.abstractmodeller.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import ics.eaat.abstractmodeller.classexplorer.views.ClassExplorer;
import ics.eaat.abstractmodeller.model.Attribute;
import ics.eaat.abstractmodeller.model.ReferenceSlot;
import ics.eaat.abstractmodeller.utilityviews.views.AttributeOCLView;
import ics.eaat.abstractnode.node.Node;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ocl.examples.interpreter.console.text.ColorManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Test;

public class OCLViewTest extends SampleModelTest {

	/**
	 * The composite above the editor holds the "Statement(...)" label first, then a control that
	 * is visible only for reference slots.
	 */
	private Control[] labelRow() {
		return ((Composite) editor.getControl().getParent().getChildren()[0]).getChildren();
	}

	@Test
	public void followsTheCanvasAndClassExplorerSelection() throws Exception {
		select("age");
		assertEquals("30", text());
		assertEquals("Statement(age) : ", ((Label) labelRow()[0]).getText());
		assertFalse(labelRow()[1].getVisible());
		select("olderThan");
		assertEquals("self.age > years", text());
		select("positiveAge");
		assertEquals("Statement(positiveAge) : ", ((Label) labelRow()[0]).getText());
		select("owns");
		assertEquals("self.cars->select(c | c.price > 1000)", text());
		// A slot's statement is labelled with its parent class, Person, rather than with the slot
		// name.
		assertEquals("Statement(Person) : ", ((Label) labelRow()[0]).getText());
		assertTrue(labelRow()[1].getVisible());
		select("Person");
		// Selecting a class hides the whole editor area and disables both toolbar actions.
		assertFalse(editor.getControl().getParent().getVisible());
		assertFalse(toolbarAction("Save and Validate").isEnabled());
		assertFalse(toolbarAction("Swap Connection Ends").isEnabled());

		// A selection made in the Class Explorer drives the view just as a canvas selection does.
		page.showView(ClassExplorer.class.getName()).getSite().getSelectionProvider()
				.setSelection(new StructuredSelection((Node) node("price")));
		assertEquals("20000", text());
		assertTrue(editor.getControl().getParent().getVisible());
	}

	@Test
	public void typingSavesEachKeyUndoably() {
		select("age");
		// With the caret after "3" in "30", typing "1" gives "310" and leaves the caret at 2.
		editor.getTextWidget().setCaretOffset(1);
		type("1");
		assertEquals("310", this.<Attribute> node("age").getpOCLStatement());
		assertEquals(2, editor.getTextWidget().getCaretOffset());
		assertTrue(controller.getEditingDomain().canUndo());
		// Saving a keystroke must not open any dialog.
		assertTrue(TestApplication.DIALOGS.isEmpty());
		// A closed view saves nothing into the node its undone text came from.
		page.hideView(oclView);
		controller.getEditingDomain().undo();
		select("olderThan");
		assertEquals("30", this.<Attribute> node("age").getpOCLStatement());
	}

	@Test
	public void undoAndRedoReloadEachKindOfStatement() {
		IAction undo = globalAction(oclView, ActionFactory.UNDO.getId());
		IAction redo = globalAction(oclView, ActionFactory.REDO.getId());
		// One of each statement kind: attribute, function, invariant and reference slot.
		for (String name : new String[] { "age", "olderThan", "positiveAge", "owns" }) {
			select(name);
			String before = text();
			editor.getTextWidget().setCaretOffset(0);
			type("1");
			undo.run();
			assertEquals(name, before, text());
			// Selecting away and back reloads the editor from the model, which proves the undo
			// changed the node and not only the editor text.
			select("Person");
			select(name);
			assertEquals(name, before, text());
			redo.run();
			assertEquals(name, "1" + before, text());
		}
		// Every undo was redone at once, so nothing is left to redo.
		assertFalse(redo.isEnabled());
	}

	@Test
	public void swapExchangesTheConnectionEnds() {
		ReferenceSlot old = node("owns");
		select("owns");
		// The swap replaces the slot with a new object whose ends are exchanged.
		toolbarAction("Swap Connection Ends").run();
		ReferenceSlot slot = node("owns");
		assertTrue(slot != old && !controller.getPrm().getChildren().contains(old));
		assertTrue(slot.getParentClass() == old.getChildClass()
				&& slot.getChildClass() == old.getParentClass());
		// Labels, multiplicities, existence and OCL properties carry over in their original order,
		// so only the ends change.
		assertEquals(properties(old), properties(slot));
		// The statement label now names Car, the new parent class.
		assertEquals("Statement(Car) : ", ((Label) labelRow()[0]).getText());
		assertNotNull(canvasViewer().testFindItem(slot));

		IAction undo = globalAction(oclView, ActionFactory.UNDO.getId());
		// The test expects two undo steps before the original slot is back in the model.
		undo.run();
		undo.run();
		assertTrue(node("owns") == old && !controller.getPrm().getChildren().contains(slot));
	}

	/**
	 * Gathers every copied value of a slot in a fixed order, so two slots can be compared with one
	 * assertEquals.
	 */
	private List<Object> properties(ReferenceSlot slot) {
		ReferenceSlot.PoclProperties properties = slot.getPoclProperties();
		return List.of(slot.getLabel(), slot.getParentToChildLabel(), slot.getChildToParentLabel(),
				slot.getParentToChildMultiplicity(), slot.getChildToParentMultiplicity(),
				slot.getExistence(), properties.isDerived(), properties.isUnique(),
				properties.isOrdered(), properties.isChangeable(), properties.isContainer(),
				properties.getDerivedBody());
	}

	@Test
	public void saveAndValidateShowsTheParserMessage() {
		select("value");
		toolbarAction("Save and Validate").run();
		// The dialog must show exactly the controller's parser message, preceded by the title and
		// label texts that close() joins with line breaks.
		String message = controller.getControllerAccess().validateOCLDrivedAttribute(
				node("value"));
		assertEquals(List.of("Error in OCL statement\nProblematic OCL Statement : \n" + message),
				TestApplication.DIALOGS);
		editor.getDocument().set("self.price * 0.9");
		toolbarAction("Save and Validate").run();
		// A valid statement adds no dialog.
		assertEquals(1, TestApplication.DIALOGS.size());
		for (String name : new String[] { "olderThan", "positiveAge", "owns" }) {
			select(name);
			// "self.nothing" names no feature, so it fails in every context.
			editor.getDocument().set("self.nothing");
			toolbarAction("Save and Validate").run();
			assertTrue(name, TestApplication.DIALOGS.get(TestApplication.DIALOGS.size() - 1)
					.startsWith("Error in OCL statement"));
		}
	}

	@Test
	public void attributeStatementRules() throws Exception {
		Attribute age = node("age");
		Attribute price = node("price");
		select("price");
		editor.getDocument().set("1.5");
		// "1.5" does not mark price derived.
		assertFalse(price.isPoclDerived());
		select("income");
		editor.getDocument().set("normal(1)");
		toolbarAction("Save and Validate").run();
		editor.getDocument().set("normal(1, 2)");
		toolbarAction("Save and Validate").run();
		// Only one of the two saves opens a dialog, and its title and text are both "Problematic
		// Statement".
		assertEquals(List.of("Problematic Statement\nProblematic Statement"),
				TestApplication.DIALOGS);
		select("age");
		editor.getDocument().set("1.5");
		// The same "1.5" does mark age derived, so the rule depends on the attribute.
		assertTrue(age.isPoclDerived());
		// Undo also restores the derived flag, not only the text.
		globalAction(oclView, ActionFactory.UNDO.getId()).run();
		assertFalse(age.isPoclDerived());

		page.hideView(oclView);
		// A newly opened view has no selection, so Save and Validate reports that instead. This is
		// the second dialog of the test.
		oclView = (AttributeOCLView) page.showView(AttributeOCLView.ID);
		toolbarAction("Save and Validate").run();
		assertEquals("Derivation Problem\nNo Attribute Selected", TestApplication.DIALOGS.get(1));
	}

	@Test
	public void cutCopyPasteAndSelectAllActOnTheEditor() {
		select("age");
		IAction copy = globalAction(oclView, ActionFactory.COPY.getId());
		// Copy is enabled only while text is selected.
		assertFalse(copy.isEnabled());
		globalAction(oclView, ActionFactory.SELECT_ALL.getId()).run();
		assertTrue(copy.isEnabled());
		copy.run();
		assertEquals("30", clipboard());
		globalAction(oclView, ActionFactory.CUT.getId()).run();
		// Cut saves the emptied statement at once.
		assertEquals("", this.<Attribute> node("age").getpOCLStatement());
		globalAction(oclView, ActionFactory.PASTE.getId()).run();
		assertEquals("30", this.<Attribute> node("age").getpOCLStatement());
	}

	@Test
	public void editorColoursLineNumbersAndContentAssist() {
		select("positiveAge");
		editor.getDocument().set("self.age = 0 and Set{'a'} and selfish");
		// In "self.age = 0 and Set{'a'} and selfish", offset 0 is "self", 5 is "age", 11 is "0",
		// 17 is "Set", 21 is "'a'" and 31 lies inside "selfish".
		StyleRange keyword = editor.getTextWidget().getStyleRangeAtOffset(0);
		StyleRange identifier = editor.getTextWidget().getStyleRangeAtOffset(5);
		StyleRange literal = editor.getTextWidget().getStyleRangeAtOffset(11);
		StyleRange type = editor.getTextWidget().getStyleRangeAtOffset(17);
		StyleRange string = editor.getTextWidget().getStyleRangeAtOffset(21);
		StyleRange longName = editor.getTextWidget().getStyleRangeAtOffset(31);
		assertEquals(SWT.BOLD, keyword.fontStyle);
		assertTrue(identifier == null || identifier.foreground == null);
		// "selfish" begins with the keyword "self" but must not be bold.
		assertTrue(longName == null || longName.fontStyle == SWT.NORMAL);
		assertEquals(ColorManager.LITERAL, literal.foreground.getRGB());
		assertEquals(ColorManager.LITERAL, string.foreground.getRGB());
		assertEquals(ColorManager.TYPE, type.foreground.getRGB());

		// The ruler is the editor control's second child and has a single column.
		Composite ruler = (Composite) ((Composite) editor.getControl()).getChildren()[1];
		assertEquals(1, ruler.getChildren().length);

		// In positiveAge's context, Person, "self." proposes Person's features in this order.
		assertEquals(List.of("age", "income", "adult", "cars"), proposals("self."));
		select("olderThan");
		// After "y", only the function parameter "years" is proposed.
		assertEquals(List.of("years"), proposals("self.age > y"));
	}

	/**
	 * Calls the assist processor directly with the caret at the end of the text, so no popup is
	 * opened.
	 */
	private List<String> proposals(String text) {
		editor.getDocument().set(text);
		List<String> names = new ArrayList<String>();
		for (ICompletionProposal proposal : ((ContentAssistant) editor.getContentAssistant())
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE)
				.computeCompletionProposals(editor, text.length()))
			names.add(proposal.getDisplayString());
		return names;
	}
}
