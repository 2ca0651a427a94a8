package com.lorridor.ui.projectview;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * The content of the Project View's tree. Its input is the {@link ProjectRootNode}: the single
 * top element is the workspace root, under it stands only the active project, and under that
 * the project's folders and files as the workbench content shows them.
 */
public class ProjectContentProvider extends WorkbenchContentProvider {

	private ProjectRootNode root;

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Any other input leaves no node, so there is no active project and the workspace root
		// shows no children.
		root = newInput instanceof ProjectRootNode ? (ProjectRootNode)newInput : null;
		// The workbench content listens to resource changes while its input is a resource,
		// so it is handed the workspace root behind the node.
		super.inputChanged(viewer, workspaceRootOf(oldInput), workspaceRootOf(newInput));
	}

	private static Object workspaceRootOf(Object input) {
		// Inputs that are not a node pass through unchanged; a node that does not adapt to the
		// workspace root gives null.
		return input instanceof ProjectRootNode ? ((ProjectRootNode)input).getAdapter(IWorkspaceRoot.class) : input;
	}

	@Override
	public Object[] getElements(Object element) {
		if (element instanceof ProjectRootNode) {
			Object workspaceRoot = workspaceRootOf(element);
			// A node without a workspace root gives an empty tree rather than a null top element.
			return workspaceRoot == null ? new Object[0] : new Object[] {workspaceRoot};
		}
		return super.getElements(element);
	}

	@Override
	public Object[] getChildren(Object element) {
		if (element instanceof IWorkspaceRoot) {
			IProject activeProject = activeProject();
			return activeProject == null ? new Object[0] : new Object[] {activeProject};
		}
		return super.getChildren(element);
	}

	private IProject activeProject() {
		// The adapter may be null, and then the root shows no project.
		return root == null ? null : (IProject)root.getAdapter(IProject.class);
	}

	@Override
	protected void processDelta(IResourceDelta delta) {
		// Only the active project's resources are updated here; the view refreshes the tree
		// itself when projects are added, removed or become active.
		IProject activeProject = activeProject();
		// The delta holds no member for the active project when nothing in it changed, and then
		// nothing is processed.
		IResourceDelta projectDelta = activeProject == null ? null : delta.findMember(activeProject.getFullPath());
		if (projectDelta != null)
			super.processDelta(projectDelta);
	}
}
