package com.lorridor.ui.projectview;

import java.util.EventListener;

import org.eclipse.core.resources.IProject;

/**
 * Listener interface to monitor the changes in the Workspace for the Project View.
 */
public interface IWorkspaceChangeListener extends EventListener {

	/**
	 * Sent when new project is added the the Workspace.
	 * 
	 * @param project the added project
	 */
	public void projectAdded(IProject project);
	
	/**
	 * Called when a re-opened project's resources changed
	 * 
	 * @param project the re-opened project
	 */
	public void projectOpen(IProject project);

	/**
	 * Sent when new project is removed from the the Workspace.
	 * 
	 * @param project the removed project
	 */
	public void projectRemoved(IProject project);
	
	/**
	 * Called when a project's resources changed
	 * 
	 * @param project the changed project
	 */
	public void projectResourcesChanged(IProject project);
}
