package fr.ac6.platform.compiler;

import fr.ac6.platform.compiler.ui.propertyPage.CompilerPage;

import java.io.*;
import java.nio.file.*;
import java.security.CodeSource;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.*;

import org.eclipse.core.runtime.*;
import org.eclipse.jface.preference.*;
import org.eclipse.ui.dialogs.PropertyPage;
import org.osgi.framework.*;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.*;
import org.osgi.framework.wiring.*;

/**
 * The host: Equinox booted in this JVM with the classpath's bundles, stubs/ and target/classes.
 * bootdelegation=* with the app class loader: tests and bundles share the classpath's classes.
 */
public final class OsgiHarness implements FrameworkUtilHelper {
	/**
	 * Keyed by the canonical file URI of each installed jar or folder, so a key matches the form
	 * of a class's code source location.
	 */
	private static final Map<String, Bundle> BY_LOCATION = new ConcurrentHashMap<>();
	private static Bundle plugin;

	/** Boots the runtime once; the framework starts the plug-in after what it is wired to. */
	public static synchronized Bundle start() throws Exception {
		// Only the first call boots. Later calls and other test classes in the JVM share this
		// framework and bundle.
		if (plugin != null) return plugin;
		// A new temp folder under target per boot, so storage and workspace never carry over
		// between runs.
		var tmp = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "osgi");
		Map<String, String> p = new HashMap<>();
		p.put(Constants.FRAMEWORK_STORAGE, tmp.resolve("config").toString());
		p.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
		p.put("osgi.parentClassloader", "app");
		p.put("osgi.instance.area", tmp.resolve("workspace").toUri().toString());
		p.put("eclipse.consoleLog", "true");
		// Takes the first FrameworkFactory on the classpath. With none, next() throws
		// NoSuchElementException.
		Framework fw = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(p);
		fw.start();
		BundleContext ctx = fw.getBundleContext();
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File f = new File(e);
			// Folders are skipped here. Only stubs and target/classes are installed as folders,
			// below.
			if (!f.isFile() || f.getName().startsWith("org.eclipse.osgi-")) continue; // Equinox is the system bundle
			try (JarFile j = new JarFile(f)) {
				Manifest m = j.getManifest();
				// Jars without a manifest or a Bundle-SymbolicName stay plain libraries, still
				// reachable through bootdelegation.
				if (m != null && m.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME) != null) install(ctx, f);
			}
		}
		// e4.ui.css.core has Require-Bundle: org.apache.batik.css, but Maven Central's batik jars are not bundles
		Manifest batik = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.17\n"
				+ "Export-Package: org.w3c.css.sac;version=1.3,org.w3c.css.sac.helpers;version=1.3\n").getBytes()));
		// The jar holds only the manifest. bootdelegation serves the exported classes from the
		// classpath, so the bundle only has to satisfy the Require-Bundle.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JarOutputStream(out, batik).close();
		ctx.installBundle("stub:org.apache.batik.css", new ByteArrayInputStream(out.toByteArray()));
		install(ctx, new File("stubs"));
		Bundle b = install(ctx, new File("target/classes"));
		// Resolves every installed bundle at once, so startWithDeps finds wirings.
		fw.adapt(FrameworkWiring.class).resolveBundles(null);
		startWithDeps(b, new HashSet<>());
		// Set only after a successful start. If start throws, the next call boots a new framework.
		return plugin = b;
	}

	private static Bundle install(BundleContext ctx, File f) throws Exception {
		// Canonical, so the relative "target/classes" gives the same key as its code source.
		String location = f.getCanonicalFile().toURI().toString();
		Bundle b = ctx.installBundle("reference:" + location);
		BY_LOCATION.put(location, b);
		return b;
	}

	/** Lazy activation never fires (classes bypass the bundle loaders), so start wired providers first. */
	private static void startWithDeps(Bundle b, Set<Bundle> seen) throws BundleException {
		// Id 0 is the system bundle, already started. The seen set stops cycles and repeat starts.
		if (b.getBundleId() == 0 || !seen.add(b)) return;
		BundleWiring wiring = b.adapt(BundleWiring.class);
		if (wiring == null) b.start(); // unresolved: throws a BundleException carrying the resolver's report
		// Depth-first: a bundle's providers start before the bundle itself.
		for (BundleWire w : wiring.getRequiredWires(null)) startWithDeps(w.getProvider().getBundle(), seen);
		// Fragments cannot be started. START_TRANSIENT keeps the start out of the persisted
		// autostart state.
		if (b.getHeaders().get(Constants.FRAGMENT_HOST) == null) b.start(Bundle.START_TRANSIENT);
	}

	/** Creates the class of the point's extension whose attribute has the value. */
	public static Object createExtension(String point, String attribute, String value) throws CoreException {
		// value must not be null. The first matching element wins. If none matches, the method
		// returns null.
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(point))
			if (value.equals(e.getAttribute(attribute))) return e.createExecutableExtension("class");
		return null;
	}

	/** The host's part of the Properties dialog: the registered page on the element. */
	public static PreferenceDialog propertiesDialog(IAdaptable element) throws CoreException {
		// With no page registered under PAGE_ID, page is null and setElement throws
		// NullPointerException.
		PropertyPage page = (PropertyPage) createExtension("org.eclipse.ui.propertyPages", "id", CompilerPage.PAGE_ID);
		page.setElement(element);
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode(CompilerPage.PAGE_ID, page));
		return new PreferenceDialog(null, manager);
	}

	/** FrameworkUtil.getBundle(Class) fallback, registered in META-INF/services: class's code source -> bundle. */
	@Override
	public Optional<Bundle> getBundle(Class<?> c) {
		// The code source is null for bootstrap classes, and then no bundle is found. Only classes
		// under an installed location map to a bundle.
		CodeSource cs = c.getProtectionDomain().getCodeSource();
		return Optional.ofNullable(cs == null ? null : BY_LOCATION.get(cs.getLocation().toString()));
	}
}
