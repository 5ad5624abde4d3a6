package com.pelvenor.solvimo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model object that contains a place (a city and its postal code).
 * <p>
 * The search suggestions carry it as JSON (Gson), so the field names id, name and postal are part
 * of that format.
 */
public class Localisation implements Parcelable {

    public static final Parcelable.Creator<Localisation> CREATOR = new Parcelable.Creator<Localisation>() {

        @Override
        public Localisation[] newArray(int pSize) {
            return new Localisation[pSize];
        }

        @Override
        public Localisation createFromParcel(Parcel pIn) {
            // Fields are read in exactly the order writeToParcel writes them.
            return new Localisation(pIn.readInt(), pIn.readString(), pIn.readString());
        }
    };

    /** The identifier of the place. */
    private int id;

    /** The name of the place. */
    private String name;

    /** The postal code of the place. */
    private String postal;

    public Localisation() {
        super();
    }

    public Localisation(final int pId, final String pName, final String pPostal) {
        super();
        this.id = pId;
        this.name = pName;
        this.postal = pPostal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPostal() {
        return this.postal;
    }

    public void setId(final int pId) {
        this.id = pId;
    }

    public void setName(final String pName) {
        this.name = pName;
    }

    public void setPostal(final String pPostal) {
        this.postal = pPostal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: id, name, then postal.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.postal);
    }

}
