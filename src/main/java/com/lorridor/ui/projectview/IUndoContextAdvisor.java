package com.lorridor.ui.projectview;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.resources.IProject;

/**
 * Interface for INavigatorChangeListeners which provide an undo/redo history
 * for the different projects in the workspace. The ProjectView requests frequently
 * on project change an IUndoContext to be set for the workbench undo/redo history.
 */
public interface IUndoContextAdvisor {
	
	/**
	 * Returns the correct undo/redo context for a specific project
	 *
	 * @param project the IProject
	 *
	 * @return the undo/redo context or null
	 */
	@Nullable
	public IUndoContext getUndoContextForProject(@NonNull IProject project);
}
