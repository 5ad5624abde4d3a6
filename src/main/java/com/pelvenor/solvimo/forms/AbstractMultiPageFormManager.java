/*
 * Drives the fixed sequence of page classes returned by buildFormsList. start launches the first
 * page, and each goToNextPage launches the class after the current page's, passing the data as a
 * Parcelable extra under getDataFieldName. Pages report themselves through setCurrentPage, so
 * currentPage must be set before goToNextPage or closeAll runs. Each page left through
 * goToNextPage is kept in openedActivities so that closeAll can finish them together.
 */
package com.pelvenor.solvimo.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMultiPageFormManager<D extends Parcelable> {
	
	private final List<AbstractMultiPageFormActivity<D>> openedActivities = new ArrayList<AbstractMultiPageFormActivity<D>>();
	
	private AbstractMultiPageFormActivity<D> currentPage;
	
	private final List<Class<? extends AbstractMultiPageFormActivity<D>>> forms;
	
	protected abstract String getDataFieldName();

	protected AbstractMultiPageFormManager() {
		
		// Runs inside the base constructor, before any subclass field initializers, so
		// buildFormsList cannot rely on subclass fields.
		forms = buildFormsList();
	}
	
	protected abstract List<Class<? extends AbstractMultiPageFormActivity<D>>> buildFormsList();

	public void closeAll() {		
		currentPage.finish();
		currentPage = null;
		
		for (AbstractMultiPageFormActivity<D> lActivity : openedActivities) {
			lActivity.finish();
		}
		
		openedActivities.clear();
	}
	
	public D getData(AbstractMultiPageFormActivity<D> pPage) {
		return pPage.getIntent().<D> getParcelableExtra(getDataFieldName());
	}
	
	public void goToNextPage(D pData) {
		// The page is recorded even when it is the last one and nothing new is launched.
		openedActivities.add(currentPage);
		
		Class<? extends AbstractMultiPageFormActivity<D>> lNextPage = findNext();
		
		if(lNextPage != null) {
			Intent lIntent = new Intent(currentPage, lNextPage);
			lIntent.putExtra(getDataFieldName(), pData);
			currentPage.startActivity(lIntent);
		}		
	}
	
	public void start(Context pContext, D pData) {

		// Clearing the current page makes findNext return the first form class.
		currentPage = null;
		
		Class<? extends AbstractMultiPageFormActivity<D>> lNextPage = findNext();

		if(lNextPage != null) {
			Intent lIntent = new Intent(pContext, lNextPage);
			lIntent.putExtra(getDataFieldName(), pData);
			pContext.startActivity(lIntent);
		}
	}
	
	private Class<? extends AbstractMultiPageFormActivity<D>> findNext() {
		
		Class<? extends AbstractMultiPageFormActivity<D>> lNext;
		
		if (currentPage == null) {
			
			lNext = forms.get(0);
			
		} else {
			
			int lIndex = forms.indexOf(currentPage.getClass());
			
			// With forms [A, B, C], a current page of class B gives index 1 and returns C, while
			// C, the last one, gives null. A class not in the list gives -1 and so the first form.
			lNext = (lIndex == forms.size() - 1 ? null : forms.get(lIndex + 1));
		}
		
		return lNext;
	}

	protected void setCurrentPage(AbstractMultiPageFormActivity<D> pCurrentPage) {
		currentPage = pCurrentPage;
	}

}
