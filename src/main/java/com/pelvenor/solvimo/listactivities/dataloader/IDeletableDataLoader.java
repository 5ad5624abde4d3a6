/*
 * Adds deleteData to the loader contract, removing the given items from their source.
 */
package com.pelvenor.solvimo.listactivities.dataloader;

import android.app.Activity;

import java.util.List;

public interface IDeletableDataLoader<D> extends IDataLoader<D> {

	public void deleteData(final Activity pActivity, final List<D> pData);

}
