package com.lorridor.ui.projectview;

import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.ReflectionUtils;
import com.lorridor.utils.runtime.PlatformDetect;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.EditorPart;

/**
 * The Class ProjectView is a standard {@link org.eclipse.ui.navigator.CommonNavigator}
 * which holds a top entry in the tree representing the actual Workspace root itself.
 * In the ProjectView only the active project unfolds its tree elements. This makes it
 * possible to clearly identify the current active project and simplifies the integration of
 * several views in the Project View through INavigatorChangeListeners, which represent
 * extensions of the content of the Project View.
 */
public class ProjectView extends CommonNavigator implements ISelectionListener {

	/**
	 * Flags for the selectionChangedAdv() method.
	 * NONE - currently no flag is defined
	 * IGNORE_NULL_PART - allows an empty project when the part is null
	 * IGNORE_SAME_PROJECT - refreshes the view even if the project did not change
	 *
	 */
	private static final int NONE = 0;
	/**
	 * Bit flags that may be ORed together. NONE (0) means the default rules apply.
	 */
	private static final int IGNORE_NULL_PART = 0x01;
	private static final int IGNORE_SAME_PROJECT = 0x02;

	/**
	 * Filled by preExecute and read by postExecuteSuccess. A command that fails or is not handled
	 * leaves the list in place until the next preExecute replaces it.
	 */
	ArrayList<IProject> selectedProjectsForCommand = new ArrayList<IProject>();

	/** List for all registered INavigatorChangeListeners */
	ArrayList<INavigatorChangeListener> listeners = new ArrayList<INavigatorChangeListener>();

	ProjectRootNode root;

	private String defaultPartName;

	private WorkspaceProjectChangeNotifier workspaceNotifier;

	private IExecutionListener executionListener;

	Display display = Display.getDefault();

	@Nullable
	private UndoActionHandler undoAction;

	@Nullable
	private RedoActionHandler redoAction;

	/**
	 * Instantiates a new project view.
	 */
	public ProjectView() {
		// NOP
	}

	/**
	 * Adds a INavigatorChangeListener
	 *
	 * @param listener a not null listener to be registered
	 */
	public void addNavigatorListener(INavigatorChangeListener listener) {
		// The lock is taken on the listener argument, not on the list, so calls made with
		// different listeners do not exclude each other.
		synchronized(listener) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Removes a INavigatorChangeListener
	 *
	 * @param listener a not null listener to be removed
	 */
	public void removeNavigatorListener(INavigatorChangeListener listener) {
		synchronized(listener) {
			listeners.remove(listener);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.navigator.CommonNavigator#getInitialInput()
	 */
	@Override
	protected IAdaptable getInitialInput() {
		// add listener for change workspace root
		if (PlatformDetect.getPlatformVersion() >= 4) {
			// Eclipse 4 and later
			getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(this);
		} else {
			// On platform versions below 4 this registers for post-selection events from the page.
			// dispose removes both kinds of registration.
			getSite().getPage().addPostSelectionListener(this);
		}

		// Workspace events can arrive on any thread, so each handler runs its UI work directly
		// when already on the display thread and otherwise schedules it as a UI job.
		workspaceNotifier = new WorkspaceProjectChangeNotifier();
		workspaceNotifier.addListener(new WorkspaceChangeAdapter() {
			@Override
			public void projectAdded(final IProject project) {
				// make sure the GUI updates is performed in UI thread
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// IGNORE_SAME_PROJECT forces a refresh and a listener notice even when the
						// added project is already the active one.
						selectionChangedAdv(null, new StructuredSelection(project), IGNORE_SAME_PROJECT);
					}
				}; 
				if (Thread.currentThread() == display.getThread()) {
					runnable.run();
				} else {
					UIJobHelper.runUIJobSystem(runnable, display);
				}
			}
			
			@Override
			public void projectOpen(IProject project) {
				// could be that the project is not the  current active project,
				// which can be reopened
				if (project == root.getActiveProject()) {
					// Only a reopened project that is already active is refreshed, through the
					// same path as projectAdded. Reopening any other project does not change the
					// selection.
					projectAdded(project);
				}
			}
			
			@Override
			public void projectRemoved(IProject project) {
				// make sure the GUI updates is performed in UI thread
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// With IGNORE_NULL_PART set, the empty selection is not kept back by the
						// null-part rule.
						selectionChangedAdv(null, new StructuredSelection(), IGNORE_NULL_PART);
					}
				}; 
				if (Thread.currentThread() == display.getThread()) {
					runnable.run();
				} else {
					UIJobHelper.runUIJobSystem(runnable, display);
				}
			}
		});
		ResourcesPlugin.getWorkspace().addResourceChangeListener(workspaceNotifier);

		//		Add listener for paste, delete and rename
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		executionListener =  new IExecutionListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.core.commands.IExecutionListener#notHandled(java.lang
			 * .String,
			 * org.eclipse.core.commands.NotHandledException)
			 */
			@Override
			public void notHandled(String commandId,
					NotHandledException exception) {
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.core.commands.IExecutionListener#postExecuteFailure
			 * (java.lang.String,
			 * org.eclipse.core.commands.ExecutionException)
			 */
			@Override
			public void postExecuteFailure(String commandId,
					ExecutionException exception) {
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.core.commands.IExecutionListener#preExecute(java.lang
			 * .String, org.eclipse.core.commands.ExecutionEvent)
			 */
			@Override
			public void preExecute(String commandId, ExecutionEvent event) {

				// A new list each time, so projects from the previous command are not notified
				// again.
				selectedProjectsForCommand = new ArrayList<IProject>();

				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				ISelection selection = null;
				if (window != null) {
					IWorkbenchPage page = window.getActivePage();
					// getActivePage can return null for a window that has no page.
					if (page != null)
						selection = page.getSelection();
				}
				if(selection instanceof IStructuredSelection) {					
					for (Iterator<Object> itp = ((IStructuredSelection)selection).iterator(); itp.hasNext();) {
						Object obj = itp.next();
						if (obj instanceof IProject) {
							IProject project = (IProject)obj;

							// search listener which holds data
							selectedProjectsForCommand.add(project);

							for (Iterator<INavigatorChangeListener> it = listeners.iterator(); it.hasNext();) {
								INavigatorChangeListener listener = it.next();
								// Only paste, rename and delete are forwarded. Other commands
								// still record the selected projects, but no listener is called
								// for them.
								if(commandId.equals( org.eclipse.ui.IWorkbenchCommandConstants.EDIT_PASTE)){
									listener.preExecutedCmd(CommandEnumeration.PASTECMD, project);
								} else if(commandId.equals( org.eclipse.ui.IWorkbenchCommandConstants.FILE_RENAME)){
									listener.preExecutedCmd(CommandEnumeration.RENAMECMD, project);
								} else if(commandId.equals( org.eclipse.ui.IWorkbenchCommandConstants.EDIT_DELETE)){
									listener.preExecutedCmd(CommandEnumeration.DELETECMD, project);
								}
							}
						}
					}
				}
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.core.commands.IExecutionListener#postExecuteSuccess
			 * (java.lang.String, java.lang.Object)
			 */
			@Override
			public void postExecuteSuccess(String commandId, Object returnValue) {

				if(selectedProjectsForCommand != null){
					for(Iterator<IProject> itp = selectedProjectsForCommand.iterator(); itp.hasNext();) {
						IProject project = itp.next();
						for (Iterator<INavigatorChangeListener> it = listeners.iterator(); it.hasNext();) {
							INavigatorChangeListener listener = it.next();
							if(commandId.equals( org.eclipse.ui.IWorkbenchCommandConstants.EDIT_PASTE)){
								listener.postExecutedCmd(CommandEnumeration.PASTECMD, project);
							} else if(commandId.equals( org.eclipse.ui.IWorkbenchCommandConstants.FILE_RENAME)){
								listener.postExecutedCmd(CommandEnumeration.RENAMECMD, project);
							} else if(commandId.equals( org.eclipse.ui.IWorkbenchCommandConstants.EDIT_DELETE)) {
								listener.postExecutedCmd(CommandEnumeration.DELETECMD, project);
							}
						}
					}
				}
			}
		};
		service.addExecutionListener(executionListener);

		// The viewer is refreshed and the display taken from its control before the root node is
		// set, so events posted later run on this view's display.
		CommonViewer viewer = super.getCommonViewer();
		viewer.refresh();
		display = viewer.getControl().getDisplay();

		Object input = getSite().getPage().getInput();
		// With no page input, the workspace root is used as the tree root.
		if (input == null)
			input = ResourcesPlugin.getWorkspace().getRoot();

		// Initialize the root node and collect the project nodes from the workspace
		root = new ProjectRootNode((IAdaptable)input);

		// Searches for the current active project
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		if (workbenchWindow != null && null != workbenchWindow.getSelectionService()) {// May occur if we're initialized before workbench window functions
			ISelection selection = workbenchWindow.getSelectionService().getSelection();

			// iff only one project is in the workspace select this as the active project
			if (selection == null || selection.isEmpty()) {
				IProject[] wkspcProjects = root.getWorkspaceRoot().getProjects();
				// With an empty selection and exactly one project in the workspace, that project
				// becomes active. With zero or several projects there is no active project.
				if (wkspcProjects != null && wkspcProjects.length == 1) {
					selection = new StructuredSelection(wkspcProjects[0]);
				}
			}

			final IProject activeProject = getProjectFromSelection(selection);

			root.setActiveProject(activeProject);

			// fire the initial selection in the UI thread
			UIJobHelper.runUIJobSystem(new Runnable() {
				@Override
				public void run() {
					// Posted as a UI job so listeners are told about the initial project after the
					// view has finished initializing.
					selectionChangedAdv(null, activeProject == null ? new StructuredSelection():new StructuredSelection(activeProject), IGNORE_SAME_PROJECT);
				}
			}, display);
		}


		updatePartName();

		return root;
	}

	@Override
	protected void setPartName(String partName) {
		// The name set from outside becomes the base name. The project suffix is then added again,
		// so it does not remove the project shown.
		super.setPartName(partName);
		defaultPartName = partName;

		// update the part name with the current active project name
		if (root == null || root.getActiveProject() == null) {
			//do nothing because root or the active project is not set yet
			return;
		} else {
			updatePartName();
		}
	}

	/**
	 * Updates the part name with the current active project name.
	 * Disables the tree if no project is active.
	 */
	protected void updatePartName() {
		// The first name seen is stored as the base, until setPartName gives a new one.
		if (defaultPartName == null)
			defaultPartName = getPartName();

		String oldName = super.getPartName();

		IProject activeProject = root.getActiveProject();

		// Example: with base "Project" and open project "demo" the name is "Project - demo". With
		// a closed project or no project it is just "Project".
		String newName = defaultPartName +
				((activeProject == null || !activeProject.isOpen()) ? ""
						: (" - " + activeProject.getName()));

		if (oldName == null || !newName.equals(oldName))
			super.setPartName(newName);

		// The tree is disabled only when no project is active. A closed project still leaves it
		// enabled.
		getCommonViewer().getTree().setEnabled(activeProject != null);

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		selectionChangedAdv(part, selection, NONE);
	}

	/**
	 * Search all INavigatorChangeListeners which implements the IProjectSelectionAdvisor
	 * interface to get an IProject. This mechanism makes it possible, that other views 
	 * which act as participant of the Project View can supply the active project.
	 *
	 * @param part the workbench part which triggers the selectionChanged event
	 * @param selection the current selection
	 * @param flags the flags
	 */
	protected void selectionChangedAdv(IWorkbenchPart part, ISelection selection, int flags) {
		IProject selectedProject = null;

		CommonViewer tv = getCommonViewer();

		if (tv.getControl().isDisposed())
			return;

		boolean doNothingIfProjectNull = false;

		UndoActionHandler undoActionTmp = undoAction;
		RedoActionHandler redoActionTmp = redoAction;

		// Selections coming from this view itself never change the active project. Only the undo
		// and redo update at the end runs for them.
		if (part != this && !(part instanceof ProjectView)) {

			if (part == null) {
				selectedProject = getProjectFromSelection(selection);
				doNothingIfProjectNull = (selectedProject == null && ((flags & IGNORE_NULL_PART) == 0));
			}

			else if (part instanceof EditorPart){

				EditorPart editor = (EditorPart)part;
				IFile file = editor.getEditorInput() != null ? editor.getEditorInput().getAdapter(IFile.class) : null;

				if (file != null) {
					selectedProject = file.getProject();
				} else {
					doNothingIfProjectNull = true;
				}
			}
			else if (part instanceof CommonNavigator){
				selectedProject = getProjectFromSelection(selection);
			}

			else if (selection instanceof IStructuredSelection){

				selectedProject = getProjectFromSelection(selection);

				// Structured selections that hold no project are kept back, except when they come
				// from the class named here.
				doNothingIfProjectNull = selectedProject == null && !"com.freescale.core.ide.projectsview.views.ProjectsView".equals(part.getClass().getCanonicalName()); //$NON-NLS-1$

			} else if (ReflectionUtils.implementsOrExtends(selection, "org.eclipse.jface.text.ITextSelection")) { //$NON-NLS-1$
				// If a text selection has been made, do not try to find the
				// project from that
				doNothingIfProjectNull = true;
			}

			// At that point if project is null, still don't have a project we can select
			// search for the project on other IProjectSelectionAdvisor views

			// Check for other elements which can be part of the selection
			// to be fired correctly
			if (selectedProject == null) {

				// Advisors are asked in registration order. The first one that returns a project
				// that exists wins.
				for (Iterator<INavigatorChangeListener> it = listeners.iterator(); it.hasNext() && selectedProject == null;) {
					INavigatorChangeListener listener = it.next();
					if (listener instanceof IProjectSelectionAdvisor) {
						IProjectSelectionAdvisor advisor = (IProjectSelectionAdvisor)listener;
						selectedProject = advisor.getActiveProjectFromPart(part, selection);
						if (selectedProject != null && !selectedProject.exists()) {
							selectedProject = null;
						}
					}
				}
			}

			IProject activeProject = root.getActiveProject();

			// This assignment replaces every value computed above. The current project is kept
			// whenever no project was found and the current one is still accessible.
			doNothingIfProjectNull = activeProject != null && activeProject.isAccessible();

			// keep the current accessible project if no new project was found
			if (selectedProject == null && doNothingIfProjectNull) {
				return;
			}

			// only if selected project is differs from current one
			// or the IGNORE_SAME_PROJECT flag is set
			if (selectedProject != activeProject || (flags & IGNORE_SAME_PROJECT) > 0) {

				// notify listeners about the previous project
				for (Iterator<INavigatorChangeListener> it = listeners.iterator(); it.hasNext();) {
					INavigatorChangeListener listener = it.next();

					// Expansion state is saved only for an open project, before the root switches
					// to the new one.
					if (activeProject != null && activeProject.isOpen())
						listener.saveExpandedLevelsOnTree(getCommonViewer(), activeProject);
				}

				// set the new active project
				root.setActiveProject(selectedProject);
				getCommonViewer().refresh();
				updatePartName();

				//check if selected project has an undo context from Project Particles data
				IUndoContext context = null;
				if (selectedProject != null) {
					//notify listeners for handling the project changing
					for (Iterator<INavigatorChangeListener> it = listeners.iterator(); it.hasNext();) {
						INavigatorChangeListener listener = it.next();
						if (listener instanceof IUndoContextAdvisor) {
							IUndoContextAdvisor undoAdvisor = (IUndoContextAdvisor)listener;
							// The first non-null context from an IUndoContextAdvisor is used.
							context = undoAdvisor.getUndoContextForProject(selectedProject);
							if(context != null) break;
						}
					}
				}

				// The handlers keep their context until the active project changes. A project with
				// no advisor context puts them on the global history.
				if (context == null)
					context = IOperationHistory.GLOBAL_UNDO_CONTEXT;
				if (undoActionTmp != null && redoActionTmp != null) {
					//set the undo context for the UndoAction and RedoAction
					undoActionTmp.setContext(context);
					redoActionTmp.setContext(context);
				}

				fireProjectSelected(selectedProject);

			getCommonViewer().refresh();
			}
		} // if(part != this)

		/*
		 * Update the undo/redo handlers so that the undo shortcuts keep working
		 * after the selection moves to another view and comes back.
		 */
		if (undoActionTmp != null) {
			// update() must run on every path except the early return, including selections from
			// this view.
			undoActionTmp.update();
		}
		if (redoActionTmp != null) {
			redoActionTmp.update();
		}
	}

	/**
	 * Fires the new selected project to all listeners
	 *
	 * @param selectedProject the selected new project
	 */
	private void fireProjectSelected(@Nullable final IProject selectedProject) {
		for (Iterator<INavigatorChangeListener> it = listeners.iterator(); it.hasNext();) {
			final INavigatorChangeListener listener = it.next();

			// SafeRunner keeps one failing listener from stopping notices to the rest.
			SafeRunner.run(new SafeRunnable() {
				@Override
				public void run() throws Exception {
					listener.handleProjectSelected(selectedProject);

					// Expansion is restored only for an open project, after the listener has been
					// told about the selection.
					if (selectedProject != null && selectedProject.isOpen())
						listener.restoreExpandedLevelsOnTree(getCommonViewer(), selectedProject);
				}
			});
		}
	}

	/**
	 * Converts a selection from one of the following object types into an IProject
	 * Types: IProject, IResource, IAdaptable, IWorkbenchAdapter, and if all else fails
	 * use the AdapterManger
	 *
	 * @param selection the selection should only be a not empty IStructuredSelection  
	 *
	 * @return the IProject
	 */
	@Nullable
	protected IProject getProjectFromSelection(ISelection selection) {

		// Text selections never yield a project. Any other selection is cast to
		// IStructuredSelection, so other selection types throw ClassCastException.
		if (ReflectionUtils.implementsOrExtends(selection, "org.eclipse.jface.text.ITextSelection")) { //$NON-NLS-1$
			// If a text selection has been made, do not try to find the
			// project from that
			return null;
		}
		IStructuredSelection sel = (IStructuredSelection)selection;
		if (sel != null && !sel.isEmpty()) {
			IProject selectedProject = null;
			// Only the first element is looked at. Elements after it are ignored.
			Object firstElement = sel.getFirstElement();
			if (firstElement instanceof IProject) {
				IProject p = (IProject)firstElement;

				// This will ensure when the project selected is a subproject, we'll get the
				// parent project .
				selectedProject = p.getAdapter(IProject.class);
				if (selectedProject == null) {
					selectedProject = p;
				}
			} else if (firstElement instanceof IResource) {
				IResource resource = (IResource)firstElement;
				selectedProject = resource.getProject();
			} else if (firstElement instanceof IAdaptable) {
				// The order is the element's own IProject adapter, then the adapter manager, then
				// the same two for IResource, then the resource's project.
				selectedProject = ((IAdaptable)firstElement)
						.getAdapter(IProject.class);
				if (selectedProject == null) {
					selectedProject = Platform
							.getAdapterManager().getAdapter(firstElement, IProject.class);
				}
				if (selectedProject == null) {
					IResource res = ((IAdaptable)firstElement).getAdapter(IResource.class);
					if (res != null) {
						selectedProject = res.getProject();
					} else {
						res = Platform.getAdapterManager().getAdapter(
								firstElement, IResource.class);
						if (res != null)
							selectedProject = res.getProject();
					}
				}
			}
			// At that point, we failed to retrieve the project, try to disguise IAdaptable as IWorkbenchAdapter and use
			// getParent() as this should bring globaly selected project
			if (selectedProject == null && firstElement instanceof IWorkbenchAdapter) {
				IWorkbenchAdapter provider = (IWorkbenchAdapter)firstElement;
				Object parent = provider.getParent(firstElement);
				if (parent instanceof IProject) {
					selectedProject = (IProject)parent;
				} else if (parent instanceof IAdaptable) {
					selectedProject = ((IAdaptable)parent).getAdapter(IProject.class);
				}
			}

			return selectedProject;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.navigator.CommonNavigator#dispose()
	 */
	@Override
	public void dispose() {
		// Both kinds of selection listener are removed, whichever was added in getInitialInput.
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);

		getSite().getPage().removePostSelectionListener(this);

		ResourcesPlugin.getWorkspace().removeResourceChangeListener(workspaceNotifier);

		ICommandService service = PlatformUI.getWorkbench()
				.getService(ICommandService.class);
		if (service != null) {
			service.removeExecutionListener(executionListener);
		}

		super.dispose();
	}

	/**
	 * Gets the project root node.
	 *
	 * @return the project root node
	 */
	public ProjectRootNode getProjectRootNode() {
		return root;
	}

	@Override
	public void createPartControl(Composite aParent) {
		super.createPartControl(aParent);
		// The handlers start on the global context. selectionChangedAdv switches them per project.
		undoAction = new UndoActionHandler(getViewSite(), IOperationHistory.GLOBAL_UNDO_CONTEXT);
		redoAction = new RedoActionHandler(getViewSite(), IOperationHistory.GLOBAL_UNDO_CONTEXT);
		IActionBars actionBars = getViewSite().getActionBars();
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
	}

	@Override
	public void setFocus() {
		super.setFocus();
		UndoActionHandler undoActionTmp = undoAction;
		RedoActionHandler redoActionTmp = redoAction;
		if (undoActionTmp != null && redoActionTmp != null) {
			IActionBars actionBars = getViewSite().getActionBars();
			// The handlers are set again on focus, so another part's undo and redo handlers do not
			// stay active in this view.
			actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoActionTmp);
			actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoActionTmp);
		}
	}
}
