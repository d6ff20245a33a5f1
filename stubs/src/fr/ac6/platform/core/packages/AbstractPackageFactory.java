/* Stand-in for the platform plug-in, called members only. */
package fr.ac6.platform.core.packages;

import fr.ac6.platform.definitions.IPlatformPackage;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/** The factory of a package type, registered on the fr.ac6.platform.packageFactory extension point. */
public abstract class AbstractPackageFactory {

	/** Import the package into the workspace as a project */
	public abstract IProject importAsIProject(IPlatformPackage pack, IProgressMonitor monitor);

	/** Create a new package object */
	public abstract IPlatformPackage createNewPackage(String name, String packHeaderPathFile, String version);
}
