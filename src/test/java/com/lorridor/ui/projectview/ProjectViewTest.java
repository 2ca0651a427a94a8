/*
 * Drives the Project view inside the running workbench and checks how its active project, title,
 * tree and participant callbacks respond to Project Explorer selections, opened editors, resource
 * changes and workbench commands. Each test starts with two open projects, demo holding readme.txt
 * and other, and tearDown closes editors, hides every view and deletes every project so the next
 * test starts from the same state. The view's state is read from its part name ("Project - name"
 * or plain "Project") and from whether its tree is enabled, polled with waitFor because the view
 * reacts to events on later UI-thread turns. Recorder stands in for participant plug-ins and logs
 * each callback as a string, and the tests compare these strings in order.
 */
package com.lorridor.ui.projectview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionInfo;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the Project view in the real workbench: the test acts as the user in Project Explorer,
 * in editors and with commands, and as a participant plug-in registering its listener.
 */
public class ProjectViewTest {

	/**
	 * Passed to showView, so it must equal the id under which the Project view is registered.
	 */
	static final String VIEW_ID = "com.lorridor.ui.projectview.ProjectView";

	IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
	IWorkbenchPage page;
	IProject demo;
	IProject other;

	@BeforeEach
	public void setUp() throws CoreException {
		// Each test runs on the UI thread, so the active window and page of the workbench are
		// available here.
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		demo = createProject("demo");
		createFile(demo, "readme.txt");
		other = createProject("other");
	}

	@AfterEach
	public void tearDown() throws CoreException {
		// Passing false closes editors without a save prompt, so teardown never blocks on a
		// dialog.
		page.closeAllEditors(false);
		for (IViewReference ref : page.getViewReferences())
			page.hideView(ref);
		// Forced deletion also removes projects whose files are out of sync, such as demo after a
		// marker was added.
		for (IProject project : workspaceRoot.getProjects())
			project.delete(true, null);
		// With a condition that never holds, spin just pumps events for 200 ms so the view handles
		// the deletions before the next test begins.
		spin(() -> false, 200);
	}

	@Test
	public void activeProjectFollowsProjectsFilesAndEditorsOfOtherParts() throws Exception {
		// The active project must follow a selected project, a selected file inside a project, and
		// the input of the editor just opened.
		ProjectView view = showProjectView();
		selectInExplorer(demo);
		waitForActive(view, "demo");
		selectInExplorer(createFile(other, "notes.txt"));
		waitForActive(view, "other");
		IDE.openEditor(page, demo.getFile("readme.txt"));
		waitForActive(view, "demo");

		// Selections that hold no project keep it, and so do the view's own selections.
		IViewPart tasks = page.showView(IPageLayout.ID_TASK_LIST);
		// A text selection and a structured selection of a plain string hold no project, and a
		// selection made in the view itself is ignored, so demo stays active.
		view.selectionChanged(tasks, new TextSelection(0, 1));
		view.selectionChanged(tasks, new StructuredSelection("no project"));
		view.selectionChanged(view, new StructuredSelection(other));
		// There is no event to wait for here, so events are pumped for a fixed time before
		// asserting that nothing changed.
		spin(() -> false, 200);
		assertEquals("Project - demo", view.getPartName());
		assertTrue(view.getCommonViewer().getTree().isEnabled());
	}

	@Test
	public void openedViewStartsWithTheOnlyProjectOrWithNone() throws Exception {
		ProjectView view = showProjectView();
		// With two projects and nothing selected, the view starts with no project and a disabled
		// tree; once other is gone, a newly shown view takes demo as the only project.
		waitForNoProject(view);
		page.hideView(view);
		other.delete(true, null);
		waitForActive(showProjectView(), "demo");
	}

	@Test
	public void treeShowsTheWorkspaceRootWithOnlyTheActiveProject() throws Exception {
		ProjectView view = showProjectView();
		selectInExplorer(demo);
		// describe skips dot-files, so demo shows only readme.txt under the root.
		waitFor(() -> "root(demo(readme.txt))".equals(tree(view)), () -> tree(view));
		createFile(demo, "added.txt");
		// The new file appears without a new selection, through the content provider's handling of
		// deltas for the active project.
		waitFor(() -> "root(demo(added.txt readme.txt))".equals(tree(view)), () -> tree(view));
		selectInExplorer(other);
		// other holds only dot-files, so its node has no parentheses.
		waitFor(() -> "root(other)".equals(tree(view)), () -> tree(view));

		// A window whose input only adapts to the workspace root still shows the root itself.
		IWorkbenchWindow window = PlatformUI.getWorkbench().openWorkbenchWindow(new IAdaptable() {
			@Override
			public <T> T getAdapter(Class<T> adapter) {
				return adapter == IWorkspaceRoot.class ? adapter.cast(workspaceRoot) : null;
			}
		});
		try {
			ProjectView inWindow = (ProjectView)window.getActivePage().showView(VIEW_ID);
			waitFor(() -> "root".equals(tree(inWindow)), () -> tree(inWindow));
		} finally {
			// Closed in finally so a timed-out wait does not leave a second window open for later
			// tests.
			window.close();
		}
	}

	@Test
	public void participantsAreToldOfTheChangeAndMayNameTheProject() throws Exception {
		ProjectView view = showProjectView();
		selectInExplorer(demo);
		waitForActive(view, "demo");
		Recorder recorder = new Recorder();
		Recorder failing = new Recorder() {
			@Override
			public void handleProjectSelected(IProject selectedProject) {
				throw new IllegalStateException("a failing participant");
			}
		};
		// The recorder is added after the failing listener yet must still get all three events, so
		// one throwing participant does not stop the rest; ignoring SafeRunnable errors keeps the
		// failure from opening an error dialog.
		SafeRunnable.setIgnoreErrors(true);
		try {
			view.addNavigatorListener(failing);
			view.addNavigatorListener(recorder);
			selectInExplorer(other);
			waitForActive(view, "other");
		} finally {
			SafeRunnable.setIgnoreErrors(false);
		}
		// On a switch, the old project's tree state is saved first, then the new project is
		// announced, then its tree state is restored.
		assertEquals(List.of("save demo", "selected other", "restore other"), recorder.events);

		view.removeNavigatorListener(failing);
		view.removeNavigatorListener(recorder);
		selectInExplorer(demo);
		waitForActive(view, "demo");
		// Removed listeners hear nothing more, so the count stays at the three events from before.
		assertEquals(3, recorder.events.size());

		// An advisor names the project for a selection that holds none, unless it does not exist.
		view.addNavigatorListener(recorder);
		// When the selection holds no project, the view asks its advisors, and this one names
		// other.
		recorder.advice = other;
		IViewPart tasks = page.showView(IPageLayout.ID_TASK_LIST);
		view.selectionChanged(tasks, new StructuredSelection("no project"));
		waitForActive(view, "other");
		// A project handle that does not exist is refused as advice, so the title still names
		// other.
		recorder.advice = workspaceRoot.getProject("missing");
		view.selectionChanged(tasks, new StructuredSelection("no project"));
		assertEquals("Project - other", view.getPartName());
	}

	@Test
	public void undoAndRedoWorkOnTheAdvisorsContextForTheActiveProject() throws Exception {
		ProjectView view = showProjectView();
		Recorder advisor = new Recorder();
		// Each project gets its own undo context, and the view must ask the advisor for the
		// context of the active project.
		advisor.contexts = Map.of(demo, new ObjectUndoContext(demo), other, new ObjectUndoContext(other));
		view.addNavigatorListener(advisor);
		selectInExplorer(demo);
		waitForActive(view, "demo");
		Edit inDemo = Edit.execute(advisor.contexts.get(demo));
		Edit inOther = Edit.execute(advisor.contexts.get(other));

		// Activating the view makes its global undo and redo handlers the current ones.
		page.activate(view);
		IAction undo = view.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.UNDO.getId());
		IAction redo = view.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.REDO.getId());
		// The first undo takes inDemo, the only edit in demo's context, and the second finds
		// nothing more there, so inOther stays done.
		undo.run();
		undo.run();
		assertTrue(inDemo.undone);
		assertFalse(inOther.undone);
		// Redo re-executes inDemo, and execute clears its flag.
		redo.run();
		assertFalse(inDemo.undone);

		// Without an advisor the handlers work on the global context, which holds every edit.
		view.removeNavigatorListener(advisor);
		selectInExplorer(other);
		waitForActive(view, "other");
		page.activate(view);
		// After the redo, inDemo is the latest operation in the global history, so the first undo
		// takes it and only the second reaches inOther.
		undo.run();
		undo.run();
		assertTrue(inOther.undone);
	}

	@Test
	public void pasteRenameAndDeleteOnSelectedProjectsAreForwarded() throws Exception {
		ProjectView view = showProjectView();
		// With two projects selected, the first one, demo, becomes active, but every command is
		// reported for both.
		selectInExplorer(new StructuredSelection(new Object[] {demo, other}));
		waitForActive(view, "demo");
		Recorder recorder = new Recorder();
		view.addNavigatorListener(recorder);

		// An array so the anonymous handler can read a flag that the test changes later.
		boolean[] failing = {false};
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		List<IHandlerActivation> activations = new ArrayList<>();
		for (String command : List.of(IWorkbenchCommandConstants.EDIT_PASTE, IWorkbenchCommandConstants.FILE_RENAME,
				IWorkbenchCommandConstants.EDIT_DELETE, IWorkbenchCommandConstants.EDIT_COPY)) {
			// Stub handlers that do nothing let the commands run without touching resources, and
			// the view sees them through the command events.
			activations.add(handlers.activateHandler(command, new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					if (failing[0])
						throw new ExecutionException("refused");
					return null;
				}
			}, BEFORE_THE_PARTS_HANDLERS));
		}
		try {
			// Copy is executed too, but the expected list holds no copy events, so the view
			// reports only paste, rename and delete.
			handlers.executeCommand(IWorkbenchCommandConstants.EDIT_PASTE, null);
			handlers.executeCommand(IWorkbenchCommandConstants.FILE_RENAME, null);
			handlers.executeCommand(IWorkbenchCommandConstants.EDIT_DELETE, null);
			handlers.executeCommand(IWorkbenchCommandConstants.EDIT_COPY, null);
			// A command run while the active window has no page is not stopped by the view.
			IWorkbenchWindow pageless = PlatformUI.getWorkbench().openWorkbenchWindow(workspaceRoot);
			// Closing the page leaves this window without an active page when copy runs.
			pageless.getActivePage().close();
			try {
				handlers.executeCommand(IWorkbenchCommandConstants.EDIT_COPY, null);
			} finally {
				pageless.close();
			}
			// From here each handler throws, so delete sends its pre events and no post events.
			failing[0] = true;
			try {
				handlers.executeCommand(IWorkbenchCommandConstants.EDIT_DELETE, null);
				fail("the handler refuses");
			} catch (ExecutionException expected) {
				// only preExecutedCmd is sent
			}
		} finally {
			handlers.deactivateHandlers(activations);
		}
		// For each command, every selected project gets its pre event in selection order, then
		// every one gets its post event.
		assertEquals(List.of("pre PASTECMD demo", "pre PASTECMD other", "post PASTECMD demo", "post PASTECMD other",
				"pre RENAMECMD demo", "pre RENAMECMD other", "post RENAMECMD demo", "post RENAMECMD other",
				"pre DELETECMD demo", "pre DELETECMD other", "post DELETECMD demo", "post DELETECMD other",
				"pre DELETECMD demo", "pre DELETECMD other"), recorder.events);
	}

	@Test
	public void addedRemovedAndReopenedProjectsMoveTheActiveProject() throws Exception {
		ProjectView view = showProjectView();
		// A newly created project becomes active, and once it is deleted the view falls back to no
		// project because two projects remain.
		IProject added = createProject("added");
		waitForActive(view, "added");
		added.delete(true, null);
		waitForNoProject(view);

		selectInExplorer(demo);
		waitForActive(view, "demo");
		Recorder recorder = new Recorder();
		view.addNavigatorListener(recorder);
		// Closing and reopening the active project runs the whole switch again, so the same save,
		// select and restore sequence is recorded for demo.
		demo.close(null);
		demo.open(null);
		waitForActive(view, "demo");
		assertEquals(List.of("save demo", "selected demo", "restore demo"), recorder.events);

		// Opened together with another change, such as a new marker, it is still reopened.
		recorder.events.clear();
		demo.close(null);
		// Running both steps in one workspace operation delivers the reopening and the new marker
		// in a single delta.
		ResourcesPlugin.getWorkspace().run(monitor -> {
			demo.open(null);
			demo.createMarker(IMarker.TASK);
		}, null);
		waitFor(() -> recorder.events.size() == 3, () -> "events " + recorder.events);
	}

	/** A handler activation that wins over the handlers that the active part sets. */
	static final Expression BEFORE_THE_PARTS_HANDLERS = new Expression() {
		@Override
		public EvaluationResult evaluate(IEvaluationContext context) {
			return EvaluationResult.TRUE;
		}

		@Override
		public void collectExpressionInfo(ExpressionInfo info) {
			// Reading the current-selection variable is what ranks this activation against the
			// part's handlers; the evaluation itself always passes.
			info.addVariableNameAccess(ISources.ACTIVE_CURRENT_SELECTION_NAME);
		}
	};

	/** A participant that records what it is told, and answers as an advisor when asked. */
	static class Recorder extends NavigatorChangeAdapter implements IProjectSelectionAdvisor, IUndoContextAdvisor {
		/**
		 * Callbacks are appended in the order they arrive, and the tests compare the whole list.
		 */
		final List<String> events = new ArrayList<>();
		IProject advice;
		/**
		 * The empty default map yields null for every project.
		 */
		Map<IProject, IUndoContext> contexts = Map.of();

		@Override
		public void preExecutedCmd(CommandEnumeration cmd, IProject project) {
			// The command prints through its toString, which yields names such as PASTECMD in the
			// expected lists.
			events.add("pre " + cmd + " " + project.getName());
		}

		@Override
		public void postExecutedCmd(CommandEnumeration cmd, IProject project) {
			events.add("post " + cmd + " " + project.getName());
		}

		@Override
		public void saveExpandedLevelsOnTree(CommonViewer treeViewer, IProject project) {
			events.add("save " + project.getName());
		}

		@Override
		public void restoreExpandedLevelsOnTree(CommonViewer treeViewer, IProject project) {
			events.add("restore " + project.getName());
		}

		@Override
		public void handleProjectSelected(IProject selectedProject) {
			// A null project is written as "null" so a switch to no project stays visible in the
			// log.
			events.add("selected " + (selectedProject == null ? null : selectedProject.getName()));
		}

		@Override
		public IProject getActiveProjectFromPart(IWorkbenchPart part, ISelection selection) {
			return advice;
		}

		@Override
		public IUndoContext getUndoContextForProject(IProject project) {
			return contexts.get(project);
		}
	}

	/** An undoable edit in one context of the workbench's operation history. */
	static class Edit extends AbstractOperation {
		boolean undone;

		Edit() {
			super("edit");
		}

		static Edit execute(IUndoContext context) throws ExecutionException {
			Edit edit = new Edit();
			edit.addContext(context);
			IOperationHistory history = OperationHistoryFactory.getOperationHistory();
			history.setLimit(context, 10);
			// The history calls execute below and keeps the edit in its context for later undo and
			// redo.
			history.execute(edit, null, null);
			return edit;
		}

		@Override
		public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
			// Clearing the flag here also serves redo, which delegates to this method.
			undone = false;
			return Status.OK_STATUS;
		}

		@Override
		public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
			return execute(monitor, info);
		}

		@Override
		public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
			undone = true;
			return Status.OK_STATUS;
		}
	}

	/** The view's tree, expanded, as "root(project(file ...))", leaving out the dot-files. */
	static String tree(ProjectView view) {
		// Expanding everything first ensures every level of the tree has real items to read.
		view.getCommonViewer().expandAll();
		return describe(view.getCommonViewer().getTree().getItems());
	}

	static String describe(TreeItem[] items) {
		StringBuilder text = new StringBuilder();
		for (TreeItem item : items) {
			// Skips dot-files such as the .project file that each project holds.
			if (item.getData() instanceof IResource && ((IResource)item.getData()).getName().startsWith("."))
				continue;
			text.append(text.length() == 0 ? "" : " ");
			// Every item other than the workspace root is cast to a resource to read its name.
			text.append(item.getData() instanceof IWorkspaceRoot ? "root" : ((IResource)item.getData()).getName());
			String children = describe(item.getItems());
			// A leaf item gets no parentheses, so an empty project appears as just its name.
			text.append(children.isEmpty() ? "" : "(" + children + ")");
		}
		return text.toString();
	}

	IProject createProject(String name) throws CoreException {
		IProject project = workspaceRoot.getProject(name);
		// A newly created project is closed, so it is opened before files can be made in it.
		project.create(null);
		project.open(null);
		return project;
	}

	static IFile createFile(IProject project, String name) throws CoreException {
		IFile file = project.getFile(name);
		// Creates an empty file; true forces creation even when the local file system is out of
		// sync.
		file.create(new ByteArrayInputStream(new byte[0]), true, null);
		return file;
	}

	ProjectView showProjectView() throws CoreException {
		ProjectView view = (ProjectView)page.showView(VIEW_ID);
		// Events are pumped so the view has set up its initial project before the test reads it.
		spin(() -> false, 200);
		return view;
	}

	void selectInExplorer(Object element) throws CoreException {
		CommonNavigator explorer = (CommonNavigator)page.showView(IPageLayout.ID_PROJECT_EXPLORER);
		// Activating the explorer makes its selection the workbench selection that the view hears.
		page.activate(explorer);
		explorer.selectReveal(element instanceof StructuredSelection ? (StructuredSelection)element
				: new StructuredSelection(element));
	}

	static void waitForActive(ProjectView view, String project) {
		waitFor(() -> ("Project - " + project).equals(view.getPartName()) && view.getCommonViewer().getTree().isEnabled(),
				() -> "title " + view.getPartName());
	}

	static void waitForNoProject(ProjectView view) {
		waitFor(() -> "Project".equals(view.getPartName()) && !view.getCommonViewer().getTree().isEnabled(),
				() -> "title " + view.getPartName());
	}

	/** Spins the UI thread until the condition holds, failing after ten seconds. */
	static void waitFor(BooleanSupplier condition, Supplier<String> state) {
		// Ten seconds is the common time limit, and the failure message carries the state seen at
		// timeout.
		if (!spin(condition, 10000))
			fail("timed out; " + state.get());
	}

	static boolean spin(BooleanSupplier condition, long millis) {
		// Must run on the UI thread, since Display.getCurrent yields null on any other thread.
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			// When no event was waiting, a 20 ms no-op timer is queued so a later pass has
			// something to dispatch; the loop ends with true once the condition holds and with
			// false after the deadline.
			if (!display.readAndDispatch())
				display.timerExec(20, () -> { });
			display.readAndDispatch();
		}
		return true;
	}
}
