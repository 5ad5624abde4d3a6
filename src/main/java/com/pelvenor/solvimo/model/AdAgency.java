/*
 * Holds one ad together with one agency; both references are fixed at construction and never
 * reassigned.
 */
package com.pelvenor.solvimo.model;

public class AdAgency {

	/** The ad. */
	private final Ad ad;
	
	/** The agency. */
	private final Agency agency;
	
	public AdAgency(final Ad pAd, final Agency pAgency) {
		this.ad      = pAd;
		this.agency  = pAgency;
	}

	public Ad getAd() {
		return this.ad;
	}

	public Agency getAgency() {
		return this.agency;
	}
	
}
