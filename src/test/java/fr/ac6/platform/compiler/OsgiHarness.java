package fr.ac6.platform.compiler;

import fr.ac6.platform.compiler.ui.propertyPage.CompilerPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.ui.dialogs.PropertyPage;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The host: boots Equinox in this JVM from the classpath's bundles, the platform stand-in (stubs/) and the
 * plug-in (target/classes). bootdelegation=* with the app class loader makes every class come once from the
 * classpath, so the tests and the bundles share types.
 */
public final class OsgiHarness implements FrameworkUtilHelper {
	private static final Map<String, Bundle> BY_LOCATION = new ConcurrentHashMap<>();
	private static Bundle plugin;

	/**
	 * Boots the runtime once and lets the framework start the plug-in after what it is wired to
	 * @return the plug-in bundle
	 */
	public static synchronized Bundle start() throws Exception {
		if (plugin != null) return plugin;
		Path tmp = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "osgi");
		Map<String, String> p = new HashMap<>();
		p.put(Constants.FRAMEWORK_STORAGE, tmp.resolve("config").toString());
		p.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
		p.put("osgi.parentClassloader", "app");
		p.put("osgi.instance.area", tmp.resolve("workspace").toUri().toString());
		p.put("eclipse.consoleLog", "true");
		Framework fw = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(p);
		fw.start();
		BundleContext ctx = fw.getBundleContext();
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File f = new File(e);
			if (!f.isFile() || f.getName().startsWith("org.eclipse.osgi-")) continue; // Equinox is the system bundle
			try (JarFile j = new JarFile(f)) {
				Manifest m = j.getManifest();
				if (m != null && m.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME) != null) install(ctx, f);
			}
		}
		// e4.ui.css.core has Require-Bundle: org.apache.batik.css, but Maven Central's batik jars are not bundles
		Manifest batik = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.17\n"
				+ "Export-Package: org.w3c.css.sac;version=1.3,org.w3c.css.sac.helpers;version=1.3\n").getBytes()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JarOutputStream(out, batik).close();
		ctx.installBundle("stub:org.apache.batik.css", new ByteArrayInputStream(out.toByteArray()));
		install(ctx, new File("stubs"));
		Bundle b = install(ctx, new File("target/classes"));
		fw.adapt(FrameworkWiring.class).resolveBundles(null);
		startWithDeps(b, new HashSet<>());
		return plugin = b;
	}

	private static Bundle install(BundleContext ctx, File f) throws Exception {
		String location = f.getCanonicalFile().toURI().toString();
		Bundle b = ctx.installBundle("reference:" + location);
		BY_LOCATION.put(location, b);
		return b;
	}

	/** Lazy activation never fires (classes bypass the bundle loaders), so start wired providers first. */
	private static void startWithDeps(Bundle b, Set<Bundle> seen) throws BundleException {
		if (b.getBundleId() == 0 || !seen.add(b)) return;
		BundleWiring wiring = b.adapt(BundleWiring.class);
		if (wiring == null) b.start(); // unresolved: throws a BundleException carrying the resolver's report
		for (BundleWire w : wiring.getRequiredWires(null)) startWithDeps(w.getProvider().getBundle(), seen);
		if (b.getHeaders().get(Constants.FRAGMENT_HOST) == null) b.start(Bundle.START_TRANSIENT);
	}

	/**
	 * Creates the class of the extension of the point whose attribute has the value, as the platform does
	 */
	public static Object createExtension(String point, String attribute, String value) throws CoreException {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(point))
			if (value.equals(e.getAttribute(attribute))) return e.createExecutableExtension("class");
		return null;
	}

	/**
	 * The host's part of the Properties dialog: the registered "Compiler Settings" page on the element
	 */
	public static PreferenceDialog propertiesDialog(IAdaptable element) throws CoreException {
		PropertyPage page = (PropertyPage) createExtension("org.eclipse.ui.propertyPages", "id", CompilerPage.PAGE_ID);
		page.setElement(element);
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode(CompilerPage.PAGE_ID, page));
		return new PreferenceDialog(null, manager);
	}

	/** FrameworkUtil.getBundle(Class) fallback, registered in META-INF/services: class's code source -> bundle. */
	@Override
	public Optional<Bundle> getBundle(Class<?> c) {
		CodeSource cs = c.getProtectionDomain().getCodeSource();
		return Optional.ofNullable(cs == null ? null : BY_LOCATION.get(cs.getLocation().toString()));
	}
}
