/* Stand-in for the platform plug-in, called members only. */
package fr.ac6.platform;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;

public class PlatformPlugin {

	/** Returns the Eclipse workspace */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
}
