package com.pelvenor.solvimo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model object that contains an e-mail alert: the search it watches and the contact of its owner.
 * 
 */
public class Alert implements Parcelable {

    public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {

        @Override
        public Alert[] newArray(int pSize) {
            return new Alert[pSize];
        }

        @Override
        public Alert createFromParcel(Parcel pIn) {
            // Fields are read in exactly the order writeToParcel writes them.
            Alert result = new Alert();

            // Search's class loader is passed so its creator is found outside the default loader.
            result.setSearch(pIn.<Search>readParcelable(Search.class.getClassLoader()));
            result.setName(pIn.readString());
            result.setMail(pIn.readString());
            result.setPhone(pIn.readString());
            result.setAlertName(pIn.readString());
            // cp and city stay null until the place step of the form, and go through as null.
            result.setCp(pIn.readString());
            result.setCity(pIn.readString());
            result.setQuality(QualityEnum.fromType(pIn.readInt()));

            return result;
        }
    };

    /** The search watched by the alert. */
    private Search search;

    /** The name of the owner. */
    private String name;

    /** The mail of the owner. */
    private String mail;

    /** The phone number of the owner. */
    private String phone;

    /** The name given to the alert. */
    private String alertName;

    /** The postal code of the searched place. */
    private String cp;

    /** The city of the searched place. */
    private String city;

    /** The {@link QualityEnum} of the owner. */
    private QualityEnum quality;

    public Alert() {
        super();
        this.search = new Search();
        // Defaults: name, mail, phone, alertName and quality start non-null because AlertFavorites
        // stores them as JSON, where a null value drops the key and later reads fail.
        this.name = "";
        this.mail = "";
        this.phone = "";
        this.alertName = "";
        this.quality = QualityEnum.QUALITY_MR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlertName() {
        return this.alertName;
    }

    public String getCity() {
        return this.city;
    }

    public String getCp() {
        return this.cp;
    }

    public String getMail() {
        return this.mail;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public QualityEnum getQuality() {
        return this.quality;
    }

    public Search getSearch() {
        return this.search;
    }

    public void setAlertName(final String pAlertName) {
        this.alertName = pAlertName;
    }

    public void setCity(final String pCity) {
        this.city = pCity;
    }

    public void setCp(final String pCp) {
        this.cp = pCp;
    }

    public void setMail(final String pMail) {
        this.mail = pMail;
    }

    public void setName(final String pName) {
        this.name = pName;
    }

    public void setPhone(final String pPhone) {
        this.phone = pPhone;
    }

    public void setQuality(final QualityEnum pQuality) {
        this.quality = pQuality;
    }

    public void setSearch(final Search pSearch) {
        this.search = pSearch;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel field for field. The search is written through
        // its own Parcelable implementation.
        dest.writeParcelable(this.search, flags);
        dest.writeString(this.name);
        dest.writeString(this.mail);
        dest.writeString(this.phone);
        dest.writeString(this.alertName);
        dest.writeString(this.cp);
        dest.writeString(this.city);
        // The quality is written by code, not by ordinal.
        dest.writeInt(this.quality.getType());
    }

}
