/*
 * Carries one ad's labels, identifiers, counters, flags and picture links. It is Parcelable by
 * delegating to Java serialization: writeToParcel serializes the whole object and CREATOR reads it
 * back and casts it. Every non-transient field, including both picture lists, therefore crosses
 * the parcel without a field-by-field order to keep in step. The accessors are plain field reads
 * and writes.
 */
package com.pelvenor.solvimo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Ad implements Serializable, Parcelable {

    /**
     * Identifies the serialized form that writeToParcel emits; a reading class with a different
     * value cannot deserialize it.
     */
    private static final long serialVersionUID = 3220017087355872616L;

    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {

        // Parcel uses this to allocate a typed array of the requested size.
        @Override
        public Ad[] newArray(int pSize) {
            return new Ad[pSize];
        }
        
        @Override
        public Ad createFromParcel(Parcel in) {
            // The cast holds only because writeToParcel wrote an Ad with writeSerializable, and
            // the parcel must be positioned at that entry.
            return (Ad) in.readSerializable();
        }
    };
    
    private int id, ref, agencyId;
    private String locationLabel, categoryLabel, priceLabel, detailsLabel;
    private String surfaceLabel;
    /**
     * These are shorts, so values above 32767 cannot be stored in them.
     */
    private short count, index;
    private short nbPics;
    private boolean isAdSell;
    
    private String dpe; // Optional
    
    private String dpeUrl; // Optional

    /** Video URL (optional). */
    private String videoUrl;
    /** Ad pictures url. */
    private ArrayList<String> urlPics = new ArrayList<String>();
    /** Ad pictures url with a big resolution. */
    private ArrayList<String> urlPicsBig = new ArrayList<String>();
    
    public String getDpe() {
        return dpe;
    }

    public void setDpe(String dpe) {
        this.dpe = dpe;
    }

    public String getDpeUrl() {
        return dpeUrl;
    }

    public void setDpeUrl(String dpeUrl) {
        this.dpeUrl = dpeUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAgencyId() {
        return agencyId;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public short getCount() {
        return count;
    }

    public String getDetailsLabel() {
        return detailsLabel;
    }

    public int getId() {
        return id;
    }

    public short getIndex() {
        return index;
    }

    public String getLocationLabel() {
        return locationLabel;
    }

    public short getNbPics() {
        return nbPics;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public int getRef() {
        return ref;
    }

    public String getSurfaceLabel() {
        return surfaceLabel;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this ad; it starts as
     * an empty list.
     */
    public ArrayList<String> getUrlPics() {
        return urlPics;
    }

    public ArrayList<String> getUrlPicsBig() {
        return urlPicsBig;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * True only when the URL is non-null and not the empty string; a string of spaces still counts
     * as a video.
     */
    public boolean hasVideoUrl() {
    	return this.videoUrl != null && !this.videoUrl.equalsIgnoreCase("");
    }
    
    public boolean isAdSell() {
        return isAdSell;
    }

    public void setAdSell(final boolean pIsAdSell) {
        this.isAdSell = pIsAdSell;
    }

    public void setAgencyId(final int pAgencyId) {
        this.agencyId = pAgencyId;
    }

    public void setCategoryLabel(final String pCategoryLabel) {
        this.categoryLabel = pCategoryLabel;
    }

    public void setCount(final short pCount) {
        this.count = pCount;
    }

    public void setDetailsLabel(final String pDetailsLabel) {
        this.detailsLabel = pDetailsLabel;
    }

    public void setId(final int pId) {
        this.id = pId;
    }

    public void setIndex(final short pIndex) {
        this.index = pIndex;
    }

    public void setLocationLabel(final String pLocationLabel) {
        this.locationLabel = pLocationLabel;
    }

    public void setNbPics(final short pNbPics) {
        this.nbPics = pNbPics;
    }

    public void setPriceLabel(final String pPriceLabel) {
        this.priceLabel = pPriceLabel;
    }

    public void setRef(final int pRef) {
        this.ref = pRef;
    }

    public void setSurfaceLabel(final String pSurfaceLabel) {
        this.surfaceLabel = pSurfaceLabel;
    }

    /**
     * Stores the given list itself; passing null makes getUrlPics return null.
     */
    public void setUrlPics(final ArrayList<String> pUrlPics) {
        this.urlPics = pUrlPics;
    }

    public void setUrlPicsBig(final ArrayList<String> pUrlPicsBig) {
        this.urlPicsBig = pUrlPicsBig;
    }

    public void setVideoUrl(final String pVideoUrl) {
        this.videoUrl = pVideoUrl;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object and ignores flags; the matching read is
        // CREATOR.createFromParcel.
        dest.writeSerializable(this);
    }

}
