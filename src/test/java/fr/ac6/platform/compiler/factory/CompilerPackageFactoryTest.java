/*
 * Drives the compiler package factory, taken from the extension registry, against the workspace in
 * the harness's temporary instance area. It checks the settings derived for a new package, that an
 * import creates the project only once, and that a failed import logs its cause.
 */
package fr.ac6.platform.compiler.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.ac6.platform.compiler.OsgiHarness;
import fr.ac6.platform.compiler.PlatformCompilerPlugin;
import fr.ac6.platform.compiler.core.CompilerPlatformPackage;
import fr.ac6.platform.core.packages.AbstractPackageFactory;
import fr.ac6.platform.core.settings.ISetting;
import fr.ac6.platform.core.settings.SettingStore;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.Test;

public class CompilerPackageFactoryTest {

	private static final NullProgressMonitor MONITOR = new NullProgressMonitor();
	private static AbstractPackageFactory factory;
	private static File root;

	@BeforeClass
	public static void boot() throws Exception {
		OsgiHarness.start();
		// A missing registration gives null here, and every test then fails with a
		// NullPointerException.
		factory = (AbstractPackageFactory) OsgiHarness.createExtension("fr.ac6.platform.packageFactory", "typeId",
				CompilerPlatformPackage.TYPE_ID);
		// The file-system directory of the workspace root; imported packages get their project
		// directories directly under it.
		root = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile();
	}

	/**
	 * A missing key gives a NullPointerException, not an assertion failure.
	 */
	private static void assertSetting(SettingStore store, String key, String value, String type) {
		ISetting setting = store.getSetting(key);
		assertEquals(value, setting.getValue());
		assertEquals(type, setting.getType());
	}

	@Test
	public void createNewPackageDerivesCompilerSettings() {
		// The header path plays no part in the expected values; only name and version do:
		// "gcc-arm" and "9.2" give the location "/opt/gcc-arm-9.2".
		CompilerPlatformPackage pack = (CompilerPlatformPackage) factory.createNewPackage("gcc-arm", "/tmp/gcc-arm/header", "9.2");
		assertEquals("fr.ac6.platform.compiler", pack.getTypeId());

		char sep = File.separatorChar;
		// Built with the platform separator, so on Windows the expected value becomes
		// "\opt\gcc-arm-9.2".
		String loc = sep + "opt" + sep + "gcc-arm-9.2";
		SettingStore store = pack.getDynamicSettingStore();
		assertSetting(store, "compiler_loc", loc, "internal");
		// The variable reference is kept as literal text, prefixed to the location; the bin path
		// below is the only setting typed "export".
		assertSetting(store, "CROSS_COMPILER_LOC", "${NATIVE_SYSROOT_LOC}" + loc, "internal");
		assertSetting(store, "CROSS_COMPILER_PATH", "${NATIVE_SYSROOT_LOC}" + loc + sep + "bin", "export");
	}

	@Test
	public void importCreatesTheDirectoryAndAClosedProjectOnce() {
		// Each test uses its own package name so that the directories they create in the shared
		// workspace never collide.
		IPlatformPackage pack = factory.createNewPackage("gcc-new", "/tmp/gcc-new/header", "1.0");
		// The project directory is named name-version, here "gcc-new-1.0".
		File dir = new File(root, "gcc-new-1.0");
		assertFalse(dir.exists());
		IProject project = factory.importAsIProject(pack, MONITOR);
		assertTrue(dir.isDirectory());
		assertTrue(project.exists());
		assertFalse(project.isOpen());
		assertTrue(pack.isInWorkspace());
		// A second import of a package already in the workspace returns the existing project.
		assertEquals(project, factory.importAsIProject(pack, MONITOR));
	}

	@Test
	public void importOfABrokenProjectLogsTheCauseAndFinishesTheMonitor() throws Exception {
		IPlatformPackage pack = factory.createNewPackage("gcc-bad", "/tmp/gcc-bad/header", "3.0");
		File dir = new File(root, "gcc-bad-3.0");
		dir.mkdirs();
		// An empty .project file makes the project's description unreadable, which is what makes
		// the import fail.
		new File(dir, ".project").createNewFile();
		List<IStatus> logged = new ArrayList<>();
		// The listener collects every status logged through the plug-in's log from now on.
		PlatformCompilerPlugin.getDefault().getLog().addLogListener((status, plugin) -> logged.add(status));
		// A one-element array, so that the anonymous monitor can set a flag the test reads
		// afterwards.
		boolean[] done = {false};
		assertNull(factory.importAsIProject(pack, new NullProgressMonitor() {
			public void done() {
				done[0] = true;
			}
		}));
		assertTrue(done[0]);
		// FAILED_READ_METADATA is the code the resources plug-in reports for the unreadable
		// description; get(0) assumes the failure is the first entry logged.
		assertEquals(IResourceStatus.FAILED_READ_METADATA, logged.get(0).getCode());
	}
}
