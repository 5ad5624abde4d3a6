/*
 * Holds search criteria: transaction mode, search type, localisation names, budget and surface
 * bounds, and a piece count. The constructor starts with an empty localisation list, mode RENT and
 * type TYPE_ALL, and the numeric bounds stay 0. writeToParcel and CREATOR exchange the eight
 * values in one fixed order, carrying the enums as their integer codes.
 */
package com.pelvenor.solvimo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Global search */
public class Search implements Parcelable {

    public static final Parcelable.Creator<Search> CREATOR = new Parcelable.Creator<Search>() {

        @Override
        public Search[] newArray(int pSize) {
            return new Search[pSize];
        }

        @Override
        public Search createFromParcel(Parcel pIn) {
            Search result = new Search();

            // The order must mirror writeToParcel: mode, localisations, type, two longs for the
            // budget, two ints for the surface, then the piece count.
            result.setMode(TransactionTypeEnum.fromType(pIn.readInt()));
            // readStringList fills the existing list created by the constructor rather than
            // replacing it, so that list must be non-null here.
            pIn.readStringList(result.localisations);
            // The type code is read as an int and narrowed to short for fromValue; codes outside
            // 0..7 give a null type.
            result.setType(SearchTypeEnum.fromValue((short) pIn.readInt()));
            result.setBudgetMin(pIn.readLong());
            result.setBudgetMax(pIn.readLong());
            result.setSurfaceMin(pIn.readInt());
            result.setSurfaceMax(pIn.readInt());
            result.setSearchNbPieces((short) pIn.readInt());

            return result;
        }
    };

    /** The type 0->All 1->Flat or house 2->Flat only 3->House Only. */
    private SearchTypeEnum type;

    /** The localisations. */
    private List<String> localisations;

    /** The buy or rent mode 0->Buy 1->Rent. */
    private TransactionTypeEnum mode;

    /** The minimum budget. */
    private long budgetMin;

    /** The maximum budget. */
    private long budgetMax;

    /** The minimum surface. */
    private int surfaceMin;

    /** The maximum surface. */
    private int surfaceMax;

    /** The number of pieces. */
    private short searchNbPieces;

    public Search() {
        super();
        // The list is created here so that CREATOR can fill it in place, and getLocalisations
        // returns null only if setLocalisations was given null.
        this.localisations = new ArrayList<String>();
        this.mode = TransactionTypeEnum.RENT;
        this.type = SearchTypeEnum.TYPE_ALL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getBudgetMax() {
        return this.budgetMax;
    }

    public long getBudgetMin() {
        return this.budgetMin;
    }

    /**
     * Returns the live list; adding to it changes this search.
     */
    public List<String> getLocalisations() {
        return this.localisations;
    }

    public TransactionTypeEnum getMode() {
        return this.mode;
    }

    public short getSearchNbPieces() {
        return this.searchNbPieces;
    }

    public int getSurfaceMax() {
        return this.surfaceMax;
    }

    public int getSurfaceMin() {
        return this.surfaceMin;
    }

    public SearchTypeEnum getType() {
        return this.type;
    }

    public void setBudgetMax(final long pBudgetMax) {
        this.budgetMax = pBudgetMax;
    }

    public void setBudgetMin(final long pBudgetMin) {
        this.budgetMin = pBudgetMin;
    }

    public void setLocalisations(final List<String> pLocalisations) {
        this.localisations = pLocalisations;
    }

    public void setMode(final TransactionTypeEnum pMode) {
        this.mode = pMode;
    }

    public void setSearchNbPieces(final short pNbPieces) {
        this.searchNbPieces = pNbPieces;
    }

    public void setSurfaceMax(final int pSurfaceMax) {
        this.surfaceMax = pSurfaceMax;
    }

    public void setSurfaceMin(final int pSurfaceMin) {
        this.surfaceMin = pSurfaceMin;
    }

    public void setType(final SearchTypeEnum pType) {
        this.type = pType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calls getType on mode and type, so both must be non-null when the search is parcelled.
        dest.writeInt(this.mode.getType());
        dest.writeStringList(this.localisations);
        dest.writeInt(this.type.getType());
        dest.writeLong(this.budgetMin);
        dest.writeLong(this.budgetMax);
        dest.writeInt(this.surfaceMin);
        dest.writeInt(this.surfaceMax);
        dest.writeInt(this.searchNbPieces);
    }

}
