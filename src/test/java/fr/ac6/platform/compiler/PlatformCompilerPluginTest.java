/*
 * Checks the plug-in against the bundle the harness booted: its lifecycle through a stop and
 * restart, and where it finds its resources.
 */
package fr.ac6.platform.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class PlatformCompilerPluginTest {

	private static Bundle bundle;

	@BeforeClass
	public static void boot() throws Exception {
		bundle = OsgiHarness.start();
	}

	@Test
	public void frameworkStartsAndStopsThePlugin() throws Exception {
		assertNotNull(PlatformCompilerPlugin.getDefault());
		// While the plug-in is running, its identifier is the bundle's symbolic name; once
		// stopped, it falls back to the PLUGIN_ID constant.
		assertEquals(bundle.getSymbolicName(), PlatformCompilerPlugin.getUniqueIdentifier());
		bundle.stop();
		try {
			assertNull(PlatformCompilerPlugin.getDefault());
			assertEquals(PlatformCompilerPlugin.PLUGIN_ID, PlatformCompilerPlugin.getUniqueIdentifier());
		} finally {
			// Restarted in finally because the harness boots only once per JVM, and later tests
			// need the plug-in active.
			bundle.start();
		}
		assertNotNull(PlatformCompilerPlugin.getDefault());
	}

	@Test
	public void resourcesAreTheBundlesDirectory() throws Exception {
		// Canonical, because the harness installs target/classes under its canonical path.
		File resources = new File("target/classes/resources").getCanonicalFile();
		assertEquals(resources.getPath(), PlatformCompilerPlugin.getResourceLocation());
		assertEquals(new File(resources, "scripts/build.sh"), PlatformCompilerPlugin.getInternalScriptFile("build.sh"));
	}
}
