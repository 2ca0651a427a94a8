/*
 * Turns Eclipse workspace resource-change events into per-project callbacks on registered
 * IWorkspaceChangeListener objects. resourceChanged reads only the direct children of a
 * POST_CHANGE delta. Project additions, removals and openings are dispatched at once. Other
 * qualifying changes are gathered into a set and sent as one resources-changed callback per
 * project after the loop. Listeners are kept in a copy-on-write array: add and remove replace it
 * under the lock, and dispatch iterates whichever array it read, without locking.
 */
package com.lorridor.ui.projectview;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.Assert;

/**
 * A WorkspaceProjectChangeNotifier aggregates different 
 * IWorkspaceChangeListener.<br>
 * It listen changes to workspace resources.  
 */
public class WorkspaceProjectChangeNotifier implements IResourceChangeListener {
	/**
	 * Internal codes, used only by fireProjectChangeEvent to choose which listener method to call.
	 */
	private static final int EVENT_ADDED = 1;
	private static final int EVENT_OPEN = 2;
	private static final int EVENT_REMOVED = 3;
	private static final int EVENT_CHANGED = 4;
	
	/**
	 * Always replaced and never modified in place, so dispatch sees a consistent snapshot;
	 * volatile makes each new array visible to the thread that dispatches events.
	 */
	private volatile IWorkspaceChangeListener[] listeners= new IWorkspaceChangeListener[0];
	
	/*
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		// A set, so a project touched by several child deltas in one event receives only one
		// changed callback.
		Set<IProject> changedProjects = new HashSet<IProject>();
		switch(event.getType()) {
			case IResourceChangeEvent.PRE_CLOSE:
			case IResourceChangeEvent.PRE_DELETE:
				break;
			case IResourceChangeEvent.POST_CHANGE:
				IResourceDelta rootDelta= event.getDelta();
				if (rootDelta != null) {
					IResourceDelta[] childDeltas = rootDelta.getAffectedChildren();
					for (int i= 0; i < childDeltas.length; i++) {
						IResourceDelta childDelta= childDeltas[i];
						IResource resource= childDelta.getResource();
						if (! (resource instanceof IProject)) {
							// process also MOVE events
							if (resource.getProject() != null && (childDelta.getKind() == IResourceDelta.ADDED ||  childDelta.getKind() == IResourceDelta.REMOVED) ) {
								changedProjects.add(resource.getProject());
							}
							
						} else {
							if (childDelta.getKind() == IResourceDelta.ADDED) {
								fireProjectChangeEvent((IProject) resource, EVENT_ADDED);
							} else if (childDelta.getKind() == IResourceDelta.REMOVED) {
								fireProjectChangeEvent((IProject) resource, EVENT_REMOVED);
							} else if (childDelta.getKind() == IResourceDelta.CHANGED) {
								// Only a delta whose flags are exactly MARKERS is skipped; MARKERS
								// combined with any other flag still counts as a change.
								if (childDelta.getFlags() != IResourceDelta.MARKERS) {
									// The OPEN flag is set both when a project opens and when it
									// closes; the isOpen check means only opening produces a
									// callback.
									if ((childDelta.getFlags() & IResourceDelta.OPEN) != 0) {
										IProject project= (IProject)resource;
										if (project.isOpen())
											fireProjectChangeEvent(project, EVENT_OPEN);
									} else {
										changedProjects.add((IProject)resource);
									}
								}
								// Subclass hook, called for every CHANGED project delta, including
								// marker-only ones.
								processChangedResources(childDelta);
							}
						}
					}
				}
				break;
			case IResourceChangeEvent.POST_BUILD:
				break;
		}
		
		// Changed callbacks fire after all added, removed and open callbacks of the same event.
		for (IProject project : changedProjects) {
			fireProjectChangeEvent(project, EVENT_CHANGED);
		}
	}
	
	protected void processChangedResources(IResourceDelta childDelta) {
		//Does nothing...
	}

	/**
	 * Fire this event to all IWorkspaceChangeListener
	 * @param project
	 */
	private void fireProjectChangeEvent(IProject project, int kind) {
		// The array is read once, so listeners added or removed during dispatch only affect later
		// events.
		for (IWorkspaceChangeListener listener : listeners) {
			try {
				switch (kind) {
				case EVENT_ADDED:
					listener.projectAdded(project);
					break;
				case EVENT_CHANGED:
					listener.projectResourcesChanged(project);
					break;
				case EVENT_OPEN:
					listener.projectOpen(project);
					break;
				case EVENT_REMOVED:
					listener.projectRemoved(project);
					break;
				}
			} catch (Exception e) {
				// A failing listener is reported and the remaining listeners are still notified.
				e.printStackTrace();
			}
		}
	}

	/**
	 * No null or duplicate check is made; a listener added twice is notified twice, and one remove
	 * drops only its first occurrence.
	 */
	public synchronized void addListener(IWorkspaceChangeListener listener) {
		int oldSize = listeners.length;
		IWorkspaceChangeListener[] newListeners = new IWorkspaceChangeListener[oldSize + 1];
		System.arraycopy(listeners, 0, newListeners, 0, oldSize);
		newListeners[oldSize] = listener;
		listeners = newListeners;
	}
	
	public synchronized void removeListener(IWorkspaceChangeListener listener) {
		Assert.isNotNull(listener);

		int oldSize = listeners.length;
		for (int i = 0; i < oldSize; ++i) {
			if (listeners[i] == listener) {
				if (oldSize == 1) {
					listeners= new IWorkspaceChangeListener[0];
				} else {
					// Removing index 1 of 3 copies element 0, then element 2 into slot 1, giving
					// length 2. If the listener is absent, the array is left unchanged.
					IWorkspaceChangeListener[] newListeners = new IWorkspaceChangeListener[oldSize - 1];
					System.arraycopy(listeners, 0, newListeners, 0, i);
					System.arraycopy(listeners, i + 1, newListeners, i, oldSize - i - 1);
					listeners= newListeners;
				}
				return;
			}
		}
	}
}
