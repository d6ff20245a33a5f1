package fr.ac6.platform.compiler.core;

import fr.ac6.platform.core.settings.ISetting;
import fr.ac6.platform.core.settings.Setting;
import fr.ac6.platform.core.settings.SettingStore;
import fr.ac6.platform.prebuilt.core.PrebuiltPlatformPackage;

import java.io.File;

/**
 * PlatformPackage class to handle compiler information.
 */
public class CompilerPlatformPackage extends PrebuiltPlatformPackage {
	// Package TYPE ID
	public static final String TYPE_ID = "fr.ac6.platform.compiler"; //$NON-NLS-1$
	
	/* ---- Constructors ---- */
	/**
	 * Constructor
	 * @param package_path
	 */
	public CompilerPlatformPackage(String package_path) {
		super(package_path);
		setTypeId(TYPE_ID);
	}
	
	/**
	 * Constructor
	 * @param name
	 * @param platform_path
	 * @param comp_version
	 */
	public CompilerPlatformPackage(String name, String platform_path, String comp_version) {
		super(name, platform_path, comp_version);
		setTypeId(TYPE_ID);
	}
	
	/* ---- Overrided Methods ---- */
	
	@Override
	public SettingStore getDynamicSettingStore() {
		// Get dynamic setting store
		SettingStore settingStore = super.getDynamicSettingStore();

		/* ---- Create settings and resources path variable ---- */

		// Create compiler location setting
		settingStore.addNewSetting(ICompilerSetting.COMPILER_LOC_VAR,
				ICompilerSetting.COMPILER_LOC_VAR,
				File.separatorChar + "opt" + File.separatorChar + getId(),
				"internal");

		// Create compiler location path variable
		settingStore.addNewSetting(ICompilerSetting.CROSS_COMPILER_LOC_VAR,
				ICompilerSetting.CROSS_COMPILER_LOC_VAR,
				"${NATIVE_SYSROOT_LOC}" + File.separatorChar + "opt" + File.separatorChar + getId(),
				"internal");

		// Create compiler location settings
		ISetting crossCompilerPathSetting = new Setting(ICompilerSetting.CROSS_COMPILER_PATH_VAR,
				"${NATIVE_SYSROOT_LOC}" + File.separatorChar + "opt" + File.separatorChar + getId() + File.separatorChar + "bin",
				"internal");
		// Setting the type to "export" is what sets this entry apart from the two "internal"
		// entries above it.
		crossCompilerPathSetting.setType("export");
		// The path is the location's bin directory, for example ${NATIVE_SYSROOT_LOC}/opt/<id>/bin
		// on Unix.
		settingStore.addSetting(ICompilerSetting.CROSS_COMPILER_PATH_VAR, crossCompilerPathSetting);

		// The three settings are added on every call to the store that the base class returns.
		return settingStore;
	}
}
