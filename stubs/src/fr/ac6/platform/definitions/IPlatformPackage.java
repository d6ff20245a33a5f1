/* Stand-in for the platform plug-in, called members only. */
package fr.ac6.platform.definitions;

import fr.ac6.platform.core.settings.SettingStore;

import org.eclipse.core.resources.IProject;

/** A package of the platform, imported into the workspace as a project. */
public interface IPlatformPackage {

	public boolean isInWorkspace();

	public IProject getIProject();

	public SettingStore getSettingStore();
}
