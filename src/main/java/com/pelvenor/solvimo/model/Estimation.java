/*
 * Holds an estimation request: the bien's type, size and address, plus the owner's identity and
 * contact details and a price. The constructor gives defaults for type, piece count, surface,
 * quality and transaction type, and leaves price at 0 and the strings null. writeToParcel and
 * CREATOR move the 17 values one by one in a single fixed order. They turn the enums into integer
 * codes and back through the enum lookups, so the two sequences must be changed together.
 */
package com.pelvenor.solvimo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model object that contains a bien estimation.
 * 
 */
public class Estimation implements Parcelable {

    /**
     * CREATOR builds a default Estimation and then overwrites every field from the parcel, so no
     * constructor default survives a read.
     */
    public static final Parcelable.Creator<Estimation> CREATOR = new Parcelable.Creator<Estimation>() {

        @Override
        public Estimation[] newArray(int pSize) {
            return new Estimation[pSize];
        }

        @Override
        public Estimation createFromParcel(Parcel pIn) {
            Estimation result = new Estimation();

            // Reads must follow the order in writeToParcel exactly; one misplaced read shifts
            // every later value, for example reading a string where an int was written.
            result.setTransactionType(TransactionTypeEnum.fromType(pIn.readInt()));
            // The search type was written as an int widened from a short; the cast narrows it back
            // before fromValue, and an unknown code gives null.
            result.setType(SearchTypeEnum.fromValue((short) pIn.readInt()));
            // Same widen-then-narrow round trip: a nbPieces of 3 is written as int 3 and restored
            // as short 3.
            result.setNbPieces((short) pIn.readInt());
            result.setSurface(pIn.readInt());
            // numberBien comes fifth here although it is declared last; parcel order, not
            // declaration order, is what counts.
            result.setNumberBien(pIn.readString());
            result.setAdressBien(pIn.readString());
            result.setCpBien(pIn.readString());
            result.setVilleBien(pIn.readString());
            // QualityEnum.fromType maps 0, 1 and 2 to the three qualities and any other code to
            // null.
            result.setQuality(QualityEnum.fromType(pIn.readInt()));
            result.setName(pIn.readString());
            result.setFirstName(pIn.readString());
            result.setAdresse(pIn.readString());
            result.setCp(pIn.readString());
            result.setVille(pIn.readString());
            result.setPhone(pIn.readString());
            result.setMail(pIn.readString());
            // Price is the last value in both sequences.
            result.setPrice(pIn.readInt());

            return result;
        }
    };

    /** The firstName. */
    private String firstName;

    /** The transaction type of the estimation (either we want to rent it or sell it). */
    private TransactionTypeEnum transactionType;

    /** The type of the bien to estimate. */
    private SearchTypeEnum type;

    /** The number of pieces. */
    private short nbPieces;

    /** The surface. */
    private int surface;

    /** The {@link QualityEnum} of the owner. */
    private QualityEnum quality;

    /** TheAdress of the bien to estimate */
    private String adressBien;

    /** The CP of the bien to estimate */
    private String cpBien;

    /** The town of the bien to estimate */
    private String villeBien;

    /** The name of the owner of the bien. */
    private String name;

    /** The phone number entered by the end-user. */
    private String phone;

    /** The mail entered by the end-user. */
    private String mail;

    /** The Adress of the user */
    private String adresse;

    /** The CP of the user */
    private String cp;

    /** The city of the user */
    private String ville;

    /**
     * Left at 0 by the constructor; CREATOR restores it last from the parcel.
     */
    private int price;

    /** The street number of the bien to estimate. */
    private String numberBien;

    public Estimation() {
        super();
        // Defaults are a bien of type TYPE_FLAT_HOUSE with 1 piece, surface -1, quality QUALITY_MR
        // and transaction BUY; writeToParcel needs type, quality and transactionType to be
        // non-null.
        this.type = SearchTypeEnum.TYPE_FLAT_HOUSE;
        this.nbPieces = 1;
        this.surface = -1;
        this.quality = QualityEnum.QUALITY_MR;
        // phone and mail would already be null by default; these assignments make that starting
        // state explicit.
        this.phone = null;
        this.mail = null;
        this.transactionType = TransactionTypeEnum.BUY;
    }

    public void setFirstName(String pFirstName) {
        this.firstName = pFirstName;
    }

    public String getFirstName() {
        return this.firstName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAdresse() {
        return this.adresse;
    }

    public String getAdressBien() {
        return this.adressBien;
    }

    public String getNumberBien() {
        return this.numberBien;
    }

    public String getCp() {
        return this.cp;
    }

    public String getCpBien() {
        return this.cpBien;
    }

    public String getMail() {
        return this.mail;
    }

    public String getName() {
        return this.name;
    }

    public short getNbPieces() {
        return this.nbPieces;
    }

    public String getPhone() {
        return this.phone;
    }

    public int getPrice() {
        return this.price;
    }

    public QualityEnum getQuality() {
        return this.quality;
    }

    public int getSurface() {
        return this.surface;
    }

    public TransactionTypeEnum getTransactionType() {
        return this.transactionType;
    }

    public SearchTypeEnum getType() {
        return this.type;
    }

    public String getVille() {
        return this.ville;
    }

    public String getVilleBien() {
        return this.villeBien;
    }

    public void setAdresse(final String pAdresse) {
        this.adresse = pAdresse;
    }

    public void setAdressBien(final String pAdress) {
        this.adressBien = pAdress;
    }

    public void setNumberBien(final String pNumber) {
        this.numberBien = pNumber;
    }

    public void setCp(final String pCp) {
        this.cp = pCp;
    }

    public void setCpBien(final String pCpBien) {
        this.cpBien = pCpBien;
    }

    public void setMail(final String pMail) {
        this.mail = pMail;
    }

    public void setName(final String pName) {
        this.name = pName;
    }

    public void setNbPieces(final short pNbPieces) {
        this.nbPieces = pNbPieces;
    }

    public void setPhone(final String pPhone) {
        this.phone = pPhone;
    }

    public void setPrice(int pPrice) {
        this.price = pPrice;
    }

    public void setQuality(final QualityEnum pQuality) {
        this.quality = pQuality;
    }

    public void setSurface(final int pSurface) {
        this.surface = pSurface;
    }

    public void setTransactionType(final TransactionTypeEnum pTransactionType) {
        this.transactionType = pTransactionType;
    }

    public void setType(final SearchTypeEnum pType) {
        this.type = pType;
    }

    public void setVille(final String pVille) {
        this.ville = pVille;
    }

    public void setVilleBien(final String pVilleBien) {
        this.villeBien = pVilleBien;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Calls getType on the three enum fields, so each must be non-null when the object is
        // parcelled; the constructor ensures this unless a setter or fromType stored null.
        dest.writeInt(this.transactionType.getType());
        // type.getType() and nbPieces are shorts, widened to int here; CREATOR casts them back to
        // short.
        dest.writeInt(this.type.getType());
        dest.writeInt(this.nbPieces);
        dest.writeInt(this.surface);
        // Strings may be null; Parcel.writeString records null and readString returns it.
        dest.writeString(this.numberBien);
        dest.writeString(this.adressBien);
        dest.writeString(this.cpBien);
        dest.writeString(this.villeBien);
        dest.writeInt(this.quality.getType());
        dest.writeString(this.name);
        dest.writeString(this.firstName);
        dest.writeString(this.adresse);
        dest.writeString(this.cp);
        dest.writeString(this.ville);
        dest.writeString(this.phone);
        dest.writeString(this.mail);
        dest.writeInt(this.price);
    }

}
