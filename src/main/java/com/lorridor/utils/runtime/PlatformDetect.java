package com.lorridor.utils.runtime;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Tells which Eclipse Platform release the plug-in runs in.
 */
public class PlatformDetect {

	private PlatformDetect() {
		// NOP
	}

	/**
	 * Gets the major version of the running Eclipse Platform, read from the installed bundles:
	 * the major of the org.eclipse.platform bundle where it is present, else 4 where the E4
	 * workbench runs, else 3.
	 *
	 * @return the platform's major version
	 */
	public static int getPlatformVersion() {
		Bundle platform = Platform.getBundle("org.eclipse.platform"); //$NON-NLS-1$
		if (platform != null)
			return platform.getVersion().getMajor();
		// Without the platform bundle, the presence of the E4 workbench bundle alone decides
		// between 4 and 3.
		return Platform.getBundle("org.eclipse.e4.ui.workbench") != null ? 4 : 3; //$NON-NLS-1$
	}
}
