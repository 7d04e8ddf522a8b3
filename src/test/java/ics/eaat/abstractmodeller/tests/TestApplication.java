/*
 * Runs as an Eclipse application that starts the IDE workbench and runs the two OCL view test
 * classes through the workbench's test harness. While the tests run, a display filter spots each
 * JFace dialog as it is shown, records its title and texts in DIALOGS, and presses its default
 * button, so the tests never block on a modal dialog. When the workbench exits, the application
 * prints each failure, then the pass and fail counts, and returns a nonzero exit code if anything
 * failed.
 */
package ics.eaat.abstractmodeller.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.TestableObject;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the tests in the IDE workbench, on its UI thread, and prints "N passed, N failed" last. A
 * dialog that opens meanwhile is noted in DIALOGS and closed with its default button.
 */
public class TestApplication implements IApplication {

	/**
	 * The title and texts of each dialog opened.
	 */
	public static final List<String> DIALOGS = new ArrayList<String>();

	private Result result;

	public Object start(IApplicationContext context) throws Exception {
		// Creates the class behind the IDE's own workbench application, so the tests run in the
		// full IDE rather than a bare workbench.
		IApplication workbench = (IApplication) Platform.getExtensionRegistry().getExtension(
				"org.eclipse.core.runtime.applications", "org.eclipse.ui.ide.workbench")
				.getConfigurationElements()[0].getChildren("run")[0]
				.createExecutableExtension("class");
		TestableObject testable = PlatformUI.getTestableObject();
		// The workbench calls the harness once it is up. runTest then runs the tests on the UI
		// thread.
		testable.setTestHarness(() -> {
			testable.testingStarting();
			testable.runTest(() -> {
				Display.getCurrent().addFilter(SWT.Show, e -> {
					// JFace stores the Dialog as its shell's data, which tells dialogs apart from
					// other shells.
					if (e.widget instanceof Shell && e.widget.getData() instanceof Dialog)
						e.display.asyncExec(() -> close((Shell) e.widget));
				});
				// The two classes run in this order within one workbench session.
				result = new JUnitCore().run(OCLViewTest.class, ModelValidationViewTest.class);
			});
			// testingFinished closes the workbench, which lets workbench.start return below.
			testable.testingFinished();
		});
		workbench.start(context);
		// A null result means the harness never ran the tests, so it counts as one failure.
		int failed = result == null ? 1 : result.getFailureCount();
		if (result != null)
			for (Failure failure : result.getFailures())
				System.out.println(failure.getTestHeader() + ": " + failure.getTrace());
		System.out.println((result == null ? 0 : result.getRunCount() - failed) + " passed, "
				+ failed + " failed");
		return failed == 0 ? EXIT_OK : 1;
	}

	private static void close(Shell shell) {
		StringBuilder texts = new StringBuilder(shell.getText());
		// A breadth-first walk: the list grows while it is iterated, so nested composites are
		// visited too.
		List<Control> controls = new ArrayList<Control>(List.of(shell.getChildren()));
		for (int i = 0; i < controls.size(); i++) {
			Control control = controls.get(i);
			String text = control instanceof Label ? ((Label) control).getText()
					: control instanceof Text ? ((Text) control).getText() : "";
			// Blank texts are skipped, so only visible wording is recorded.
			if (!text.isBlank())
				texts.append("\n").append(text);
			if (control instanceof Composite)
				controls.addAll(List.of(((Composite) control).getChildren()));
		}
		DIALOGS.add(texts.toString());
		// Pressing the default button ends the dialog's blocking open call, so the test goes on.
		shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
	}

	public void stop() {
	}
}
