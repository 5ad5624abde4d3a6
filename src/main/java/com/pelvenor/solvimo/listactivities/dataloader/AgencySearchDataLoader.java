/*
 * Binds the inherited intent-driven text search to the agency service, which is fetched from
 * ServiceProvider each time getService runs.
 */
package com.pelvenor.solvimo.listactivities.dataloader;

import com.pelvenor.solvimo.model.Agency;
import com.pelvenor.solvimo.services.AgencyService;
import com.pelvenor.solvimo.services.ServiceProvider;

public class AgencySearchDataLoader extends AbstractSearchDataLoader<Agency, AgencyService> {
	
	@Override
	protected AgencyService getService() {
		return ServiceProvider.getInstance().getAgencyService();
	}

}
