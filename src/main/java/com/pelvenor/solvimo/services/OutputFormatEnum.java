package com.pelvenor.solvimo.services;

/**
 * Defines allowed format for SOLVIMO web service output data.
 *
 */
public enum OutputFormatEnum {
	
	CSV("csv"), 
	XML("xml"), 
	JSON("json");
	
	private final String value;
	
	private OutputFormatEnum(String pvalue) {
		this.value = pvalue;
	}
	
	public String getValue() {
		return value;
	}
	
}
