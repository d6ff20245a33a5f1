/*
 * Runs the plug-in by hand: boots the runtime through the harness, builds a compiler package from
 * four command-line arguments, imports it as a workspace project and opens its properties page.
 * Arguments are used in order: package name, header file path, version, then the cross prefix to
 * seed the page with.
 */
package fr.ac6.platform.compiler;

import fr.ac6.platform.compiler.core.CompilerPlatformPackage;
import fr.ac6.platform.compiler.core.ICompilerSetting;
import fr.ac6.platform.core.packages.AbstractPackageFactory;
import fr.ac6.platform.core.settings.ISetting;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.PreferenceDialog;

/**
 * The start: the host's part, on a package name, a header file path, a version and a cross prefix.
 */
public class PlatformCompilerExample {

	/**
	 * Boots the runtime, imports the package as a project and opens its "Compiler Settings" page
	 */
	public static void main(String[] args) throws Exception {
		OsgiHarness.start();
		System.out.println("Plug-in: " + PlatformCompilerPlugin.getUniqueIdentifier());
		System.out.println("Resources: " + PlatformCompilerPlugin.getResourceLocation());

		// The factory is found through the extension registry by its typeId; if none is
		// registered, createExtension gives null and the next line throws.
		AbstractPackageFactory factory = (AbstractPackageFactory) OsgiHarness.createExtension(
				"fr.ac6.platform.packageFactory", "typeId", CompilerPlatformPackage.TYPE_ID);
		// Fewer than four arguments fail here or at args[3] with an
		// ArrayIndexOutOfBoundsException.
		CompilerPlatformPackage pack = (CompilerPlatformPackage) factory.createNewPackage(args[0], args[1], args[2]);
		IProject project = factory.importAsIProject(pack, new NullProgressMonitor());
		System.out.println("Project: " + project.getName() + " at " + project.getLocation() + ", open: " + project.isOpen());
		pack.getDynamicSettingStore().getMapInternalSettings().forEach(PlatformCompilerExample::print);

		String key = ICompilerSetting.CROSS_PREFIX_VAR;
		// The prefix is stored as "internal"; pressing OK on the page turns it into "export", as
		// CompilerPageTest shows.
		pack.getSettingStore().addNewSetting(key, key, args[3], "internal");
		PreferenceDialog dialog = OsgiHarness.propertiesDialog(pack);
		// open blocks until the dialog closes, so the setting is printed only after the user
		// confirms with OK.
		if (dialog.open() == PreferenceDialog.OK) {
			print(key, pack.getSettingStore().getSetting(key));
		}
		// Ends the JVM outright, since the booted framework is never stopped here.
		System.exit(0);
	}

	private static void print(String key, ISetting setting) {
		System.out.println("Setting: " + key + " = " + setting.getValue() + " (" + setting.getType() + ")");
	}
}
