package com.lorridor.ui.projectview;

import com.lorridor.utils.Nullable;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An INavigatorChangeListener could act also as IProjectSelectionAdvisor.<br>
 * IProjectSelectionAdvisor is an interface for participants of the Project view
 * which are asked to provide the selected project when the
 * {@link ProjectView#selectionChanged(IWorkbenchPart, ISelection)} doesn't detect
 * the active project.
 *
 */
public interface IProjectSelectionAdvisor {
	
	/**
	 * Gets the active project from a workbench part and the selected parts selection
	 *
	 * @param part the workbench part which has fired the selectionChanged event
	 * @param selection selected parts selection
	 *
	 * @return the active project usually the parent project of the selection object
	 */
	@Nullable
	public IProject getActiveProjectFromPart(IWorkbenchPart part, ISelection selection);
	

}
