/*
 * Binds the inherited intent-driven text search to the localisation service, which getService
 * looks up from ServiceProvider each time it is called.
 */
package com.pelvenor.solvimo.listactivities.dataloader;

import com.pelvenor.solvimo.model.Localisation;
import com.pelvenor.solvimo.services.LocalisationService;
import com.pelvenor.solvimo.services.ServiceProvider;

public class LocalisationSearchDataLoader extends AbstractSearchDataLoader<Localisation, LocalisationService> {
	
	@Override
	protected LocalisationService getService() {
		return ServiceProvider.getInstance().getLocalisationService();
	}
	
}
