package com.lorridor.ui.projectview;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * This is an adapter class for INavigatorChangeListener.
 * Methods declared by INavigatorChangeListener has implementation(empty) by default.
 */
public abstract class NavigatorChangeAdapter implements INavigatorChangeListener {

	/**
	 * Every callback is empty, so a subclass overrides only the events it needs. Pre and post
	 * command notices, saving and restoring expansion, and project selection are all ignored
	 * unless overridden.
	 */
	@Override
	public void preExecutedCmd(CommandEnumeration cmd, IProject project) {
		// NOP
	}

	@Override
	public void postExecutedCmd(CommandEnumeration cmd, IProject project) {
		// NOP
	}

	@Override
	public void saveExpandedLevelsOnTree(CommonViewer treeViewer, IProject project) {
		// NOP
	}

	@Override
	public void restoreExpandedLevelsOnTree(CommonViewer treeViewer, IProject project) {
		// NOP		
	}

	@Override
	public void handleProjectSelected(IProject selectedProject) {
		// NOP
	}

}
