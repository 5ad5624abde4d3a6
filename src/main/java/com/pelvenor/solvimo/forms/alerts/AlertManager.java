package com.pelvenor.solvimo.forms.alerts;

import android.app.Activity;
import android.content.Context;

import com.pelvenor.solvimo.MainActivity;
import com.pelvenor.solvimo.forms.AbstractMultiPageFormActivity;
import com.pelvenor.solvimo.forms.AbstractMultiPageFormManager;
import com.pelvenor.solvimo.model.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * The manager of the steps of the New Alert form.
 * </p>
 * 
 * 
 * @see AbstractMultiPageFormActivity
 * @see AbstractMultiPageFormManager
 */
public class AlertManager extends AbstractMultiPageFormManager<Alert> {

    /** <i>(key)</i> Field of the intent which contains the alert */
	private static final String FIELD_ALERT = "FIELD_ALERT";

    /** Activity which started the form, used to change tab when all forms are closed (can be null) */
    private Activity createActivity;

    /** {@link AlertManager} instance (singleton utilisation) */
    private static AlertManager instance;

    /**
     * Get the instance of the manager (i.e. we only build it once).
     * @return {@link AlertManager} instance
     */
    public static final synchronized AlertManager getInstance(){
        // Created lazily under the class lock, so concurrent callers all get the same instance.
        if(instance == null) {
            instance = new AlertManager();
        }
        return instance;
    }

	@Override
	protected List<Class<? extends AbstractMultiPageFormActivity<Alert>>> buildFormsList() {
		// Steps run in this list order: type, rooms, surfaces, budgets, location of the good, then
		// personal coordinates, where the alert is sent.
		List<Class<? extends AbstractMultiPageFormActivity<Alert>>> lList = new ArrayList<>();

		// Build your list of activity
		lList.add(AlertTypeChoiceActivity.class);
		lList.add(AlertRoomsChoiceActivity.class);
		lList.add(AlertSurfacesChoiceActivity.class);
		lList.add(AlertBudgetsChoiceActivity.class);
		lList.add(AlertCoordinatesGoodChoiceActivity.class);
		lList.add(AlertCoordinatesChoiceActivity.class);

        return lList;
	}
    
    @Override
    public void closeAll() {
        // The tab change runs only after the base class has closed the forms, and only when a
        // starting activity was recorded.
        super.closeAll();
        
        if( createActivity != null ){
        	((MainActivity)createActivity).requestTabChange(MainActivity.MAIN_TAB_ALERTS_ID);
        }
    }
    
    @Override
    protected String getDataFieldName() {
        return FIELD_ALERT;
    }
    
    @Override
    public void start(Context pContext, Alert pData) {
        // The context is recorded only when it is the MainActivity that hosts AlertCreateFragment.
        // Otherwise the value kept by this singleton from an earlier start stays.
        if(MainActivity.class.isInstance(pContext)){
            createActivity = (Activity) pContext;
        }
        
        super.start(pContext, pData);
    }
}
