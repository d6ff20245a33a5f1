package fr.ac6.platform.compiler.core;

/**
 * Interface to store the common setting for compile.
 */
public interface ICompilerSetting {

	// Internal settings
	public static final String CROSS_PREFIX_VAR = "CROSS_PREFIX";
	/**
	 * CROSS_COMPILER_LOC and CROSS_COMPILER_PATH are both rooted under
	 * ${NATIVE_SYSROOT_LOC}/opt/<id>, while compiler_loc is the same path without that prefix.
	 */
	public static final String CROSS_COMPILER_LOC_VAR = "CROSS_COMPILER_LOC";
	public static final String CROSS_COMPILER_PATH_VAR = "CROSS_COMPILER_PATH";
	public static final String COMPILER_LOC_VAR = "compiler_loc";
}
