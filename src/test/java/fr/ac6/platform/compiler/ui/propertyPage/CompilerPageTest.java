/*
 * Opens the compiler property page in a non-blocking JFace dialog on a fresh package, then edits
 * its Prefix field. The tests check what OK and Restore Defaults do with the CROSS_PREFIX setting
 * in the package's store. The dialog is closed after each test.
 */
package fr.ac6.platform.compiler.ui.propertyPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ac6.platform.compiler.OsgiHarness;
import fr.ac6.platform.compiler.core.CompilerPlatformPackage;
import fr.ac6.platform.core.settings.ISetting;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class CompilerPageTest {

	/**
	 * JUnit builds a new instance for each test, so each test starts with an empty setting store.
	 */
	private final CompilerPlatformPackage pack = new CompilerPlatformPackage("/tmp/gcc-arm-9.2");
	private PreferenceDialog dialog;
	private CompilerPage page;

	@BeforeClass
	public static void boot() throws Exception {
		OsgiHarness.start();
	}

	@After
	public void close() {
		dialog.close();
	}

	/** Opens the page on the package, holding the prefix when not null; gives the Prefix field. */
	private Text open(String prefix) throws Exception {
		if (prefix != null) {
			pack.getSettingStore().addNewSetting("CROSS_PREFIX", "CROSS_PREFIX", prefix, "internal");
		}
		dialog = OsgiHarness.propertiesDialog(pack);
		// Without this, open would run the event loop and block until the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The page is the dialog's only node, so it is the selected one.
		page = (CompilerPage) dialog.getSelectedPage();
		return findText(page.getControl());
	}

	/**
	 * A depth-first search that returns the first Text in child order; the page's Prefix field is
	 * taken to be that first one.
	 */
	private static Text findText(Control control) {
		Text text = control instanceof Text ? (Text) control : null;
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				// Once a field is found, the remaining children are not searched.
				text = text != null ? text : findText(child);
			}
		}
		return text;
	}

	private void pressOk() {
		// Fires a Selection event on the default button (OK) directly, so no real user input is
		// needed; the return code confirms the page accepted it.
		dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
		assertEquals(PreferenceDialog.OK, dialog.getReturnCode());
	}

	@Test
	public void okStoresTheEditedPrefixForExport() throws Exception {
		Text text = open("arm-linux-gnueabihf");
		assertEquals("Compiler Settings", dialog.getTreeViewer().getTree().getItem(0).getText());
		assertEquals("arm-linux-gnueabihf", text.getText());
		text.setText("aarch64-linux-gnu");
		pressOk();
		ISetting setting = pack.getSettingStore().getMapInternalSettings().get("CROSS_PREFIX");
		assertEquals("aarch64-linux-gnu", setting.getValue());
		// OK changes the stored type from "internal" to "export".
		assertEquals("export", setting.getType());
	}

	@Test
	public void restoreDefaultsPutsTheStoredPrefixBack() throws Exception {
		Text text = open("arm-linux-gnueabihf");
		text.setText("edited");
		// Restore Defaults reloads the text from the stored setting, discarding the edit.
		page.performDefaults();
		assertEquals("arm-linux-gnueabihf", text.getText());
	}

	@Test
	public void okWithoutStoredPrefixStoresNothing() throws Exception {
		open(null).setText("aarch64-linux-gnu");
		pressOk();
		// Without a stored prefix, OK adds no setting, even though the field was edited.
		assertTrue(pack.getSettingStore().getMapInternalSettings().isEmpty());
	}
}
