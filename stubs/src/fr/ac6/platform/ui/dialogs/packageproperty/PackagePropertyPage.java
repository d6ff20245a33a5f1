/* Stand-in for the platform plug-in, called members only. */
package fr.ac6.platform.ui.dialogs.packageproperty;

import fr.ac6.platform.definitions.IPlatformPackage;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

/** A property page whose element is a platform package. */
public abstract class PackagePropertyPage extends PropertyPage {

	/** Creates the page's controls, then fills them with initializeContents. */
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		initializeContents();
	}

	/** @return the package the page is opened on */
	public IPlatformPackage getPackage() {
		return (IPlatformPackage) getElement();
	}

	/** Create a text field with its text (when not null), tooltip and layout data */
	protected Text createText(Composite parent, int style, String text, String tooltip, Object layoutData) {
		Text textField = new Text(parent, style);
		if (text != null) {
			textField.setText(text);
		}
		textField.setToolTipText(tooltip);
		textField.setLayoutData(layoutData);
		return textField;
	}

	/** Fill the page's controls from the package */
	public abstract void initializeContents();
}
