package com.lorridor.ui.projectview;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the Project view in the real workbench: the test acts as the user in Project Explorer.
 */
public class ProjectViewTest {

	static final String VIEW_ID = "com.lorridor.ui.projectview.ProjectView";

	IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
	IWorkbenchPage page;
	IProject demo;
	IProject other;

	@BeforeEach
	public void setUp() throws CoreException {
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		demo = createProject("demo");
		workspaceRoot.getProject("demo").getFile("readme.txt").create(new ByteArrayInputStream(new byte[0]), true, null);
		other = createProject("other");
	}

	@AfterEach
	public void tearDown() throws CoreException {
		page.closeAllEditors(false);
		for (org.eclipse.ui.IViewReference ref : page.getViewReferences())
			page.hideView(ref);
		for (IProject project : workspaceRoot.getProjects())
			project.delete(true, null);
		spin(() -> false, 200);
	}

	@Test
	public void selectingAProjectInProjectExplorerMakesItActive() throws Exception {
		ProjectView view = showProjectView();
		selectInExplorer(demo);
		waitFor(() -> "Project - demo".equals(view.getPartName()) && view.getCommonViewer().getTree().isEnabled(),
				() -> "title " + view.getPartName());
	}

	@Test
	public void treeShowsTheWorkspaceRootWithOnlyTheActiveProject() throws Exception {
		ProjectView view = showProjectView();
		selectInExplorer(demo);
		waitFor(() -> "root(demo(readme.txt))".equals(tree(view)), () -> tree(view));
		demo.getFile("added.txt").create(new ByteArrayInputStream(new byte[0]), true, null);
		waitFor(() -> "root(demo(added.txt readme.txt))".equals(tree(view)), () -> tree(view));
		selectInExplorer(other);
		waitFor(() -> "root(other)".equals(tree(view)), () -> tree(view));
	}

	/** The view's tree, expanded, as "root(project(file ...))", leaving out the dot-files. */
	static String tree(ProjectView view) {
		view.getCommonViewer().expandAll();
		return describe(view.getCommonViewer().getTree().getItems());
	}

	static String describe(TreeItem[] items) {
		StringBuilder text = new StringBuilder();
		for (TreeItem item : items) {
			if (item.getData() instanceof IResource && ((IResource)item.getData()).getName().startsWith("."))
				continue;
			text.append(text.length() == 0 ? "" : " ");
			text.append(item.getData() instanceof IWorkspaceRoot ? "root" : ((IResource)item.getData()).getName());
			String children = describe(item.getItems());
			text.append(children.isEmpty() ? "" : "(" + children + ")");
		}
		return text.toString();
	}

	IProject createProject(String name) throws CoreException {
		IProject project = workspaceRoot.getProject(name);
		project.create(null);
		project.open(null);
		return project;
	}

	ProjectView showProjectView() throws CoreException {
		ProjectView view = (ProjectView)page.showView(VIEW_ID);
		spin(() -> false, 200);
		return view;
	}

	void selectInExplorer(IResource resource) throws CoreException {
		CommonNavigator explorer = (CommonNavigator)page.showView(IPageLayout.ID_PROJECT_EXPLORER);
		page.activate(explorer);
		explorer.selectReveal(new StructuredSelection(resource));
	}

	/** Spins the UI thread until the condition holds, failing after ten seconds. */
	static void waitFor(BooleanSupplier condition, java.util.function.Supplier<String> state) {
		if (!spin(condition, 10000))
			fail("timed out; " + state.get());
	}

	static boolean spin(BooleanSupplier condition, long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			if (!display.readAndDispatch())
				display.timerExec(20, () -> { });
			display.readAndDispatch();
		}
		return true;
	}
}
