package com.lorridor.ui.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * Runs work on a display's UI thread through the platform's job manager.
 */
public class UIJobHelper {

	private UIJobHelper() {
		// NOP
	}

	/**
	 * Schedules a system UIJob on the display which runs the runnable.
	 *
	 * @param runnable the work to run in the UI thread
	 * @param display the display whose thread runs it
	 */
	public static void runUIJobSystem(final Runnable runnable, Display display) {
		UIJob job = new UIJob(display, "UI job") { //$NON-NLS-1$
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// This runs later on the display's thread, so a null runnable fails there and not
				// in the caller.
				runnable.run();
				return Status.OK_STATUS;
			}
		};
		// A system job is left out of the Progress view and progress dialogs, so this internal
		// work is never listed to the user.
		job.setSystem(true);
		job.schedule();
	}
}
