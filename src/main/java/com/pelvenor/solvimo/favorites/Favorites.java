package com.pelvenor.solvimo.favorites;

/**
 * Singleton giving access to the ad, agency and alert favorites.
 * 
 */
public class Favorites {

    private static Favorites instance;

    /**
     * synchronized so concurrent first calls create a single instance. The held objects keep all
     * their data in SharedPreferences, so sharing them is fine.
     */
    public static synchronized Favorites getInstance() {
        if (instance == null) {
            instance = new Favorites();
        }
        return instance;
    }

    private final AdFavorites adFavorites;

    private final AgencyFavorites agencyFavorites;

    private final AlertFavorites alertFavorites;

    /**
     * Package-private, so same-package code can build extra instances. They still read and write
     * the same preferences files.
     */
    Favorites() {
        adFavorites = new AdFavorites();
        agencyFavorites = new AgencyFavorites();
        alertFavorites = new AlertFavorites();
    }

    /**
     * @return an AdFavorites instance
     */
    public AdFavorites getAdFavorites() {
        return adFavorites;
    }

    /**
     * @return an AgencyFavorites instance
     */
    public AgencyFavorites getAgencyFavorites() {
        return agencyFavorites;
    }

    /**
     * @return an AlertFavorites instance
     */
    public AlertFavorites getAlertFavorites() {
        return alertFavorites;
    }
}
