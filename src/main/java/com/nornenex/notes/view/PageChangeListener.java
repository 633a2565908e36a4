package com.nornenex.notes.view;

/**
 * Told the new page number whenever the current page of a PageViewGroup changes.
 */
public interface PageChangeListener {

	public void onPageChanged(int newPageNo);

}
