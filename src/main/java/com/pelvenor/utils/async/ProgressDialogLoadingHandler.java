package com.pelvenor.utils.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.utils.mobistep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class linked with a {@link ProgressDialog} to represent the current status of a task. It displays a small dialog box
 * representing an infinite loading progress bar. The dialog is shown when a progress is set. The user can cancel the
 * dialog box, which cancels the task.
 */
public class ProgressDialogLoadingHandler extends AbstractLoadingHandler {

	/** 
     * The list of the context for each the handler has been instantiated.
     * This allows to track the opening and closure of contexts. in order
     * to keep the internal dialog instance open as long as a context is
     * currently opened.
     */
    private final List<Context> contexts = new ArrayList<Context>();

	/** Object displaying the information. */
	private ProgressDialog progressDialog;

	@Override
	public void handleLoadingProgress(Context pContext, int pValue) {
		progressDialog.setMessage(pContext.getString(pValue));

		if (!getTask().isTaskCanceled() && !progressDialog.isShowing() 
		        && Activity.class.isInstance(pContext) && !((Activity)pContext).isFinishing()) {
			progressDialog.show();
		}
	}

	@Override
	public void handleTerminate(Context pContext) {
	    contexts.remove(pContext);
	    
	    if (contexts.isEmpty() && progressDialog.isShowing()) {
	        progressDialog.dismiss();
	    }
	}

	@Override
	public void initializeHandler(final Context pContext) {
	    if (contexts.isEmpty()) {
	        progressDialog = new ProgressDialog(pContext);

	        progressDialog.setTitle(R.string.loading_dialog_title);
	        progressDialog.setCancelable(true);
	        progressDialog.setIndeterminate(true);

	        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialog) {
	                handleLoadingProgress(pContext, R.string.finishing_current_task);
	                handleClosed();
	            }
	        });
	    }

	    contexts.add(pContext);
	}
}
