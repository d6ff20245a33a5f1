package fr.ac6.platform.compiler;

import fr.ac6.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class PlatformCompilerPlugin extends AbstractUIPlugin {

    // The IDs
    public static final String PLUGIN_ID = "fr.ac6.platform.compiler"; //$NON-NLS-1$
    public static final String RESOURCE_ID = "fr.ac6.platform.compiler.resource"; //$NON-NLS-1$

    // The shared instance
    private static PlatformCompilerPlugin plugin;
	/**
	 * The constructor
	 */
	public PlatformCompilerPlugin() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// The base start must run before the shared instance is published, so getDefault never
		// hands out a plugin whose bundle is not started yet.
		super.start(context);
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// The shared instance is cleared before the base stop, so callers fall back to PLUGIN_ID
		// instead of reaching a stopping bundle.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static PlatformCompilerPlugin getDefault() {
		return plugin;
	}

	/**
	 * Gives the bundle's symbolic name once the plugin has started, and PLUGIN_ID before that or
	 * after stop.
	 */
	public static String getUniqueIdentifier() {
		if (getDefault() == null) {
			// If the default instance is not yet initialized,
			// return a static identifier.
			return PLUGIN_ID;
		}

		// This is the symbolic name from the bundle manifest, which need not equal PLUGIN_ID.
		return getDefault().getBundle().getSymbolicName();
	}
	/**
	 * Get the resource directory path
	 *
	 * @return resource directory path
	 */
	public static String getResourceLocation() throws URISyntaxException, IOException {
		// Get resource
		Bundle bundle = Platform.getBundle(getUniqueIdentifier());
		// FileLocator.resolve turns the bundle entry URL into a file URL, so the returned path is
		// a real directory on disk.
		URL fileURL = bundle.getEntry("resources");
		return new File(FileUtils.fixFileURL(FileLocator.resolve(fileURL))).getAbsolutePath();
	}

	/**
	 * Return a file object for a script of the OSGI bundle
	 *
	 * @param internalPath to use, relative to the scripts directory inside the resource directory of the bundle.
	 * @return the script file
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public static File getInternalScriptFile(String internalPath) throws URISyntaxException, IOException {
		// No check is made that the file exists, and internalPath is appended unchanged, so a path
		// with ".." can point outside the scripts directory.
		return new File(getResourceLocation() + File.separatorChar + "scripts" + File.separatorChar + internalPath);
	}
}
