/*
 * Shows a property page with a single text field for the package's cross-compiler prefix setting
 * and writes the edited value back to the package's setting store. createContents builds the
 * widgets. initializeContents reads the setting into the field, so it needs crossPrefixText to
 * exist first. performOk stores the edited value, and performDefaults reloads it by calling
 * initializeContents again.
 */
package fr.ac6.platform.compiler.ui.propertyPage;

import fr.ac6.platform.compiler.core.ICompilerSetting;
import fr.ac6.platform.core.settings.ISetting;
import fr.ac6.platform.ui.dialogs.packageproperty.PackagePropertyPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CompilerPage extends PackagePropertyPage {

	// Page identifier
	public static final String PAGE_ID = "fr.ac6.platform.compiler.ui.propertyPage.CompilerPage";
	public static final String PAGE_TITLE = "Compiler Settings";
	public static final String PAGE_DESCRIPTION = "Information about compiler";
	
	// Label and tooltip
	public static final String CROSSPREFIX_LABEL = "Prefix:";
	public static final String CROSSPREFIX_TOOLTIP = "The GCC compiler target prefix (e.g. \"arm-linux-gnueabihf\")";
	/**
	 * Evaluates to "(CROSS_PREFIX)", the setting key in parentheses, shown after the text field.
	 */
	public static final String CROSSPREFIX_VAR = "(" + ICompilerSetting.CROSS_PREFIX_VAR + ")";
	
	// Widgets
	private Text crossPrefixText;
	
	// Settings
	private ISetting crossPrefixSetting;
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	public Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());

		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.marginHeight = 0;
		compositeLayout.marginWidth = 0;
		composite.setLayout(compositeLayout);
		composite.layout(true, true);
		
		createPropertiesArea(composite);
		return composite;
	}

	private void createPropertiesArea(Composite parent)
	{

		// Create compiler properties
		Composite propertiesComposite = new Composite(parent, SWT.NONE);
		propertiesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Three columns hold the label, the text field and the variable-name label in one row.
		propertiesComposite.setLayout(new GridLayout(3, false));
		
		Label crossPrefixLabel = new Label(propertiesComposite, SWT.NONE);
		crossPrefixLabel.setText(CROSSPREFIX_LABEL);
		crossPrefixText = createText(propertiesComposite, SWT.BORDER, null, CROSSPREFIX_TOOLTIP, new GridData(SWT.FILL, SWT.TOP, true, false));

		Label crossPrefixVarLabel = new Label(propertiesComposite, SWT.NONE);
		crossPrefixVarLabel.setText(CROSSPREFIX_VAR);
	}

	@Override
	public String getTitle() {
		return PAGE_TITLE;
	}

	@Override
	public String getDescription() {
		return PAGE_DESCRIPTION;
	}

	@Override
	public boolean performOk() {
		// Store cross prefix
		if (crossPrefixText != null && crossPrefixSetting != null) {
			// Change settings
			crossPrefixSetting.setValue(crossPrefixText.getText());
			// The setting is marked "export" on each save, whatever type it had when loaded.
			crossPrefixSetting.setType("export");
			// Replace setting
			getPackage().getSettingStore().getMapInternalSettings().put(ICompilerSetting.CROSS_PREFIX_VAR, crossPrefixSetting);
		}
		
		return true;
	}
	
	/**
	 * Called when the default button is pressed. Reload the values from the store
	 */
	@Override
	protected void performDefaults() {
		// Init contents
		initializeContents();
	}

	@Override
	public void initializeContents() {
		
		// Get prefix setting
		crossPrefixSetting = getPackage().getSettingStore().getSetting(ICompilerSetting.CROSS_PREFIX_VAR);
		// With no CROSS_PREFIX setting in the store, the field is left unchanged and
		// crossPrefixSetting stays null, so performOk then skips saving and any typed prefix is
		// dropped.
		if (crossPrefixSetting != null) {
			// Dsiplay text
			crossPrefixText.setText(crossPrefixSetting.getValue());
		}
	}

}
