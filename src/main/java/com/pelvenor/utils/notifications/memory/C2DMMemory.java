/*
 * Persists one C2DMData object under the preferences name "c2dm". The receiver and both network
 * tasks read and update that object.
 */
package com.pelvenor.utils.notifications.memory;

import com.pelvenor.utils.memory.AbstractMemory;
import com.pelvenor.utils.notifications.model.C2DMData;

public class C2DMMemory extends AbstractMemory<C2DMData> {

	@Override
	protected String getPrefsName() {
		return "c2dm";
	}

	@Override
	protected Class<C2DMData> getDataClass() {
		return C2DMData.class;
	}

}
