package com.lorridor.ui.projectview;

/**
 * This class contains the commands that occurs in the Project view and that can
 * be handled by a INavigatorChangeListener
 */
public enum CommandEnumeration {
	/**
	 * COPYCMD is declared here, but ProjectView only ever sends PASTECMD, RENAMECMD and DELETECMD.
	 */
	PASTECMD,
	
	COPYCMD,
	
	DELETECMD,
	
	RENAMECMD
};
