/*
 * Builds one instance of each of eleven service classes and hands them out through getters.
 * Callers that go through getInstance() share one lazily created provider, so they all get the
 * same service objects for the life of the process. Each service is held in a final field, so a
 * provider never swaps a service once it is built.
 */
package com.pelvenor.solvimo.services;

/**
 * Provides service instances.
 *
 */
public class ServiceProvider {
	
	private static ServiceProvider instance;
	
	private final LocalisationService localisationService;
	
	private final AgencyService agencyService;
	
	private final AdsService adsService;
	
	private final AdService adService;
	
	private final AlertService alertService;
	
	private final EstimationService estimationService;
	
	private final EstimationPartie1Service estimationPartie1Service;

	private final DevenirFranchiseService devenirFranchiseService;
	
	private final SolvimoManagementService solvimoManagementService;
	
	private final SolvimoTaxesService solvimoTaxesService;
	
	private final NewsService newsService;
	
	/**
	 * All eleven services are built eagerly here. The constructor is public, so code that calls it
	 * directly gets its own set of services, not the ones shared through getInstance().
	 */
	public ServiceProvider() {
		localisationService = new LocalisationService();
		agencyService = new AgencyService();
		adsService = new AdsService();
		adService = new AdService();
		alertService = new AlertService();
		estimationService = new EstimationService();
		estimationPartie1Service = new EstimationPartie1Service();
		devenirFranchiseService = new DevenirFranchiseService();
		solvimoManagementService = new SolvimoManagementService();
		solvimoTaxesService = new SolvimoTaxesService();
		newsService = new NewsService();
	}
	
	/**
	 * Synchronized so that two threads making the first call cannot both see null and build two
	 * providers. Every later call returns the stored instance.
	 */
	public static synchronized ServiceProvider getInstance() {
		if (instance == null) {
			instance = new ServiceProvider();
		}
		return instance;
	}
	
	public AdService getAdService() {
		return adService;
	}

	public AdsService getAdsService() {
		return adsService;
	}

	public AgencyService getAgencyService() {
		return agencyService;
	}

	public AlertService getAlertService() {
		return alertService;
	}

	public DevenirFranchiseService getDevenirFranchiseService() {
		return devenirFranchiseService;
	}

	public EstimationService getEstimationService() {
		return estimationService;
	}

	public LocalisationService getLocalisationService() {
		return localisationService;
	}

	public NewsService getNewsService() {
		return newsService;
	}

	public SolvimoManagementService getSolvimoManagementService() {
		return solvimoManagementService;
	}

	public SolvimoTaxesService getSolvimoTaxesService() {
		return solvimoTaxesService;
	}

	public EstimationPartie1Service getEstimationPartie1Service() {
		return estimationPartie1Service;
	}

	
}
