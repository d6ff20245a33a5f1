package fr.ac6.platform.compiler.factory;

import fr.ac6.platform.PlatformPlugin;
import fr.ac6.platform.compiler.PlatformCompilerPlugin;
import fr.ac6.platform.compiler.core.CompilerPlatformPackage;
import fr.ac6.platform.core.packages.AbstractPackageFactory;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;

public class CompilerPackageFactory extends AbstractPackageFactory {

	/**
	 * interfaces for compiler factory implementation
	 */

	/**
	 * Import the eclipse IProject
	 */
	@Override
	public IProject importAsIProject(IPlatformPackage pack, IProgressMonitor monitor) {
		// A package already in the workspace gets its existing project back and nothing is
		// created.
		if (!pack.isInWorkspace()) {
			// Import package
			File projectDirectoryDir = new File(PlatformPlugin.getWorkspace().getRoot().getLocation().toOSString(),
					pack.getIProject().getName());
			// The directory is created first, because newProject returns null when the directory
			// is missing.
			if (!projectDirectoryDir.exists()) {
				projectDirectoryDir.mkdirs();
			}

			// The result may be null if the directory could not be created or project creation
			// fails.
			return newProject(pack, projectDirectoryDir, monitor);
		} else {
			return pack.getIProject();
		}
	}

	/**
	 * Create a new platform package object
	 * @param name
	 * @param packHeaderPathFile
	 * @param version
	 * @return the new compiler package
	 */
	@Override
	public IPlatformPackage createNewPackage(String name, String packHeaderPathFile, String version) {
		return new CompilerPlatformPackage(name, packHeaderPathFile, version);
	}

	/**
	 * methods to create and initialize the compiler
	 */

	/**
	 * Create and initialize the compiler in workspace
	 * @param pkg
	 * @param compilerDirectoryDir
	 * @param progressMonitor
	 * @return the project, or null if the directory does not exist or the creation failed
	 * @throws OperationCanceledException
	 */
	protected IProject newProject(IPlatformPackage pkg, File compilerDirectoryDir, IProgressMonitor progressMonitor)
			throws OperationCanceledException {
		try {
			if (!compilerDirectoryDir.exists())
				return null;

			IProject iProj = pkg.getIProject();
			// An existing project is returned as it is, open or closed, with no refresh.
			if (iProj.exists())
				return iProj;

			progressMonitor.beginTask("Create Compiler project into workspace (please wait...)", IProgressMonitor.UNKNOWN);
		
			// Create project
			iProj.create(SubMonitor.convert(progressMonitor, -1));
			// The project has to be open for refreshLocal to pick up the files already in its
			// directory.
			iProj.open(SubMonitor.convert(progressMonitor, -1));

			// Refesh files
			iProj.refreshLocal(IResource.DEPTH_INFINITE, SubMonitor.convert(progressMonitor, -1));

			// Close project
			iProj.close(SubMonitor.convert(progressMonitor, -1));
			
			return iProj;
		} catch (CoreException e) {
			// A failure goes to the plug-in's log with its cause, and the caller gets null.
			PlatformCompilerPlugin.getDefault().getLog().log(e.getStatus());
		} finally {
			progressMonitor.done();
		}

		return null;
	}
}
