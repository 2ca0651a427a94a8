package com.lorridor.ui.projectview;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Listener interface to monitor the changes in the Project View.
 * 
 */
public interface INavigatorChangeListener {

	/**
	 * Sent before some command is executed.
	 * 
	 * @param cmd the type of command
	 * @param project the project on which command will be executed
	 * 
	 * @see CommandEnumeration for a list of relevant commands and what action is done
	 * 
	 */
	public void preExecutedCmd(CommandEnumeration cmd, IProject project);
	
	/**
	 * Sent after some command is executed.
	 * 
	 * @param cmd the type of command
	 * @param project the project on which command will be executed
	 * 
	 * @see CommandEnumeration for a list of relevant commands and what action is done
	 */
	public void postExecutedCmd(CommandEnumeration cmd, IProject project);
	
	/**
	 * This method must stores the current expanded levels of the specified tree 
	 * so that  restoreExpandedLevelsOnTree can restore this.
	 *
	 * @param treeViewer is the treeviewer to be saved
	 * @param project the project which contains the treeviewer
	 */
	public void saveExpandedLevelsOnTree(CommonViewer treeViewer, IProject project);
	
	/**
	 * This method must restore the previously stored expanded particle levels (sub trees) of the specified tree
	 *
	 * @param treeViewer is to be restored
	 * @param project the project which contains the treeviewer
	 */
	public void restoreExpandedLevelsOnTree(CommonViewer treeViewer, IProject project);
	
	/**
	 * Notify that the current project has changed.
	 * Previous project callback already called.
	 * No check is made whether the selectedProject is opened or not.
	 * 
	 * Implementations must react accordingly, if project is not opened or the binding data does not exists or similar
	 * 
	 * @param selectedProject the newly active project
	 */
	public void handleProjectSelected(IProject selectedProject);
}
