/* Stand-in for the platform plug-in, called members only. */
package fr.ac6.platform.prebuilt.core;

import fr.ac6.platform.PlatformPlugin;
import fr.ac6.platform.core.settings.SettingStore;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.PlatformObject;

/** A prebuilt package, whose project in the workspace is named after its id. */
public class PrebuiltPlatformPackage extends PlatformObject implements IPlatformPackage {

	private final String id;
	private String typeId;
	private final SettingStore settingStore = new SettingStore();

	/* ---- Constructors ---- */
	/** Constructor: the id is the last element of the path */
	public PrebuiltPlatformPackage(String package_path) {
		id = new File(package_path).getName();
	}

	/** Constructor: the id is name-comp_version */
	public PrebuiltPlatformPackage(String name, String platform_path, String comp_version) {
		id = name + "-" + comp_version;
	}

	/* ---- Accessors ---- */

	/** @return the package id */
	public String getId() {
		return id;
	}

	/** @return the package type id */
	public String getTypeId() {
		return typeId;
	}

	/** Set the package type id */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public IProject getIProject() {
		return PlatformPlugin.getWorkspace().getRoot().getProject(getId());
	}

	@Override
	public boolean isInWorkspace() {
		return getIProject().exists();
	}

	@Override
	public SettingStore getSettingStore() {
		return settingStore;
	}

	/** @return a new store, which subclasses fill with the settings they derive from the package */
	public SettingStore getDynamicSettingStore() {
		return new SettingStore();
	}
}
