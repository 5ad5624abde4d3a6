/*
 * Pairs an Alert with a result count and makes the pair Parcelable. The alert is written as a
 * nested Parcelable followed by the count as an int, and CREATOR reads both back in that order.
 */
package com.pelvenor.solvimo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POJO for an {@link Alert} that has been sent to server.
 * 
 *
 */
public class FinalizedAlert implements Parcelable {

    /** The alert. */
	Alert alert;

    /** The number of ads that match this alert. */
    short resultsCount;

    
    
    public Alert getAlert() {
		return alert;
	}

	public short getResultsCount() {
		return resultsCount;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public void setResultsCount(short resultsCount) {
		this.resultsCount = resultsCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel pOut, final int pFlags) {
        // Alert must implement Parcelable; writeParcelable also stores its class name so that
        // readParcelable, given Alert's class loader, can find its creator.
        pOut.writeParcelable(this.alert, pFlags);
        pOut.writeInt(this.resultsCount);
	}

	public static final Parcelable.Creator<FinalizedAlert> CREATOR = new Parcelable.Creator<FinalizedAlert>() {
		
        @Override
        public FinalizedAlert[] newArray(final int pSize) {
            return new FinalizedAlert[pSize];
        }
        
        @Override
        public FinalizedAlert createFromParcel(final Parcel pIn) {
            FinalizedAlert alert = new FinalizedAlert();
            alert.setAlert(pIn.<Alert>readParcelable(Alert.class.getClassLoader()));
            // The short count travels as an int and is narrowed back here.
            alert.setResultsCount((short) pIn.readInt());
            
            return alert;
        }
    };

}
