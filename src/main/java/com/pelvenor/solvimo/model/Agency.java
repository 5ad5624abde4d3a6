package com.pelvenor.solvimo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model object that contains an agency, as read from the agency and ad services.
 * 
 */
public class Agency implements Parcelable {

    public static final Parcelable.Creator<Agency> CREATOR = new Parcelable.Creator<Agency>() {

        @Override
        public Agency[] newArray(int pSize) {
            return new Agency[pSize];
        }

        @Override
        public Agency createFromParcel(Parcel pIn) {
            // Fields are read in exactly the order writeToParcel writes them.
            Agency result = new Agency();

            result.setId(pIn.readInt());
            result.setName(pIn.readString());
            result.setAddress(pIn.readString());
            result.setCp(pIn.readString());
            result.setCity(pIn.readString());
            result.setTel(pIn.readString());
            result.setFax(pIn.readString());
            result.setEmail(pIn.readString());
            result.setThumb(pIn.readString());
            result.setLatitude(pIn.readDouble());
            result.setLongitude(pIn.readDouble());
            result.setAdcount(pIn.readInt());
            result.setDistance(pIn.readDouble());
            result.website = pIn.readString();

            return result;
        }
    };

    /** The identifier of the agency. */
    private int id;

    /** The name of the agency. */
    private String name;

    /** The street address. */
    private String address;

    /** The postal code. */
    private String cp;

    /** The city. */
    private String city;

    /** The phone number. */
    private String tel;

    /** The fax number. */
    private String fax;

    /** The e-mail address. */
    private String email;

    /** The url of the agency's picture. */
    private String thumb;

    /** The latitude. 0.0 means that the agency is not geolocated. */
    private double latitude;

    /** The longitude. 0.0 means that the agency is not geolocated. */
    private double longitude;

    /** The number of ads of the agency. */
    private int adcount;

    /** The distance to the searched point, when the service gives it. */
    private double distance;

    /** The web site of the agency. The services do not give it, so it may be null. */
    private String website;

    public Agency() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAdcount() {
        return this.adcount;
    }

    public String getAddress() {
        return this.address;
    }

    public String getCity() {
        return this.city;
    }

    public String getCp() {
        return this.cp;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFax() {
        return this.fax;
    }

    public int getId() {
        return this.id;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getName() {
        return this.name;
    }

    public String getTel() {
        return this.tel;
    }

    public String getThumb() {
        return this.thumb;
    }

    public String getWebsite() {
        return this.website;
    }

    public void setAdcount(final int pAdcount) {
        this.adcount = pAdcount;
    }

    public void setAddress(final String pAddress) {
        this.address = pAddress;
    }

    public void setCity(final String pCity) {
        this.city = pCity;
    }

    public void setCp(final String pCp) {
        this.cp = pCp;
    }

    public void setDistance(final double pDistance) {
        this.distance = pDistance;
    }

    public void setEmail(final String pEmail) {
        this.email = pEmail;
    }

    public void setFax(final String pFax) {
        this.fax = pFax;
    }

    public void setId(final int pId) {
        this.id = pId;
    }

    public void setLatitude(final double pLatitude) {
        this.latitude = pLatitude;
    }

    public void setLongitude(final double pLongitude) {
        this.longitude = pLongitude;
    }

    public void setName(final String pName) {
        this.name = pName;
    }

    public void setTel(final String pTel) {
        this.tel = pTel;
    }

    public void setThumb(final String pThumb) {
        this.thumb = pThumb;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel field for field. writeString carries null
        // strings through unchanged.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.cp);
        dest.writeString(this.city);
        dest.writeString(this.tel);
        dest.writeString(this.fax);
        dest.writeString(this.email);
        dest.writeString(this.thumb);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.adcount);
        dest.writeDouble(this.distance);
        dest.writeString(this.website);
    }

}
