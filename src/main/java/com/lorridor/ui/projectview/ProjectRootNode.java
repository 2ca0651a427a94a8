package com.lorridor.ui.projectview;

import com.lorridor.utils.Nullable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IAdaptable;

/**
 * A helper class to get the IWorkspaceRoot and the selected IProject as elements
 * in the tree in the Project View.
 */
public class ProjectRootNode implements IAdaptable {

	/**
	 * Typed as IAdaptable rather than IWorkspaceRoot, so getWorkspaceRoot must adapt it and gets
	 * null if the input cannot be adapted.
	 */
	private IAdaptable workspaceRoot;

	private IProject activeProject;

	/**
	 * Instantiates a new project root node.
	 *
	 * @param input the input the IAdaptable root node
	 */
	public ProjectRootNode(IAdaptable input) {
		workspaceRoot = input;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		// The view's tree resolves IWorkspaceRoot and IProject through this method. Any other
		// adapter type gives null, and IProject gives null while no project is active.
		if (adapter == IWorkspaceRoot.class)
			return getWorkspaceRoot();
		else if (adapter == IProject.class)
			return activeProject;

		return null;
	}

	/**
	 * Sets the selected active project
	 *
	 * @param activeProject the selected active project
	 */
	public void setActiveProject(IProject activeProject) {
		this.activeProject = activeProject;
	}

	/**
	 * Gets the selected active project
	 *
	 * @return the active Iproject or null
	 */
	@Nullable
	public IProject getActiveProject() {
		return this.activeProject;
	}

	/**
	 * Gets the {@link IWorkspaceRoot}
	 *
	 * @return the workspace root
	 */
	public IWorkspaceRoot getWorkspaceRoot() {
		// Asks the wrapped input for the adapter on every call rather than caching it, so the
		// result is null if the input does not adapt.
		return workspaceRoot.getAdapter(IWorkspaceRoot.class);
	}

}
