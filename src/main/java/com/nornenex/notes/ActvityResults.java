package com.nornenex.notes;

class ActvityResults {

	/**
	 * Request code NotesActivity is started with. onActivityResult reloads the list only for this
	 * code.
	 */
	public static final int RESULT_NOT_RELEVANT = 31337;
	
}
