/*
 * Input dialog that behaves like the JFace InputDialog except for its text field. The field is
 * created with several lines and both scrollbars, because InputDialog builds it from the style
 * bits returned by getInputTextStyle.
 */
package ics.eaat.abstractmodeller.utilityviews.views;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CustomInputDialog extends InputDialog {
	
	public CustomInputDialog(Shell parentShell, String dialogTitle,
			String dialogMessage, String initialValue,
			IInputValidator validator, boolean singleLine) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {		
		// Leaves the dialog area exactly as InputDialog builds it.
		return super.createDialogArea(parent);
	}
	
	 /**
     * Returns the dialog's input text field style bits.
     */
    protected int getInputTextStyle() {
       // Replaces the default style bits so the field holds several lines and scrolls both ways.
       return SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL;
    }
	

}
