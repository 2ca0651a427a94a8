package com.lorridor.ui.projectview;

import org.eclipse.core.resources.IProject;

/**
 * This is an adapter class for IWorkspaceChangeListener.
 * Methods declared by IWorkspaceChangeListener has implementation(empty) by default.
 */
public class WorkspaceChangeAdapter implements IWorkspaceChangeListener {

	/**
	 * Every callback is empty, so subclasses override only what they need, as ProjectView does for
	 * added, opened and removed projects.
	 */
	@Override
	public void projectAdded(IProject project) {
		// NOP
	}

	@Override
	public void projectOpen(IProject project) {
		// NOP
	}

	@Override
	public void projectRemoved(IProject project) {
		// NOP
	}

	@Override
	public void projectResourcesChanged(IProject project) {
		// NOP
	}

}
