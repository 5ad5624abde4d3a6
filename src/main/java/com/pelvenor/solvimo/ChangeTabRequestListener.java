/*
 * Callback through which a fragment asks its host activity to switch to the tab with the given
 * tag.
 */
package com.pelvenor.solvimo;

public interface ChangeTabRequestListener {

	public void requestTabChange(String pTabTag);
}
