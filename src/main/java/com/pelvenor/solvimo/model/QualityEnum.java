package com.pelvenor.solvimo.model;

/**
 * Enum of the available qualities (Mr/Mme/Mlle) of the owner of a bien.
 * 
 *
 */
public enum QualityEnum {

    /**
     * These codes are what Estimation writes to parcels. fromType must map each one back to the
     * same constant.
     */
    QUALITY_MR(0), QUALITY_MME(1), QUALITY_MLLE(2);

    /**
     * Returns a instance of QuaityEnum from a given type.
     * @param pType The type to check.
     * @return A quality enum instance.
     */
    public static QualityEnum fromType(final int pType) {
        QualityEnum result = null;
        switch (pType) {
            case 0:
                result = QualityEnum.QUALITY_MR;
                break;
            case 1:
                result = QualityEnum.QUALITY_MME;
                break;
            case 2:
                result = QualityEnum.QUALITY_MLLE;
                break;
            // An unknown code returns null instead of throwing. An Estimation holding a null
            // quality throws NullPointerException when written to a parcel.
            default:
                result = null;
        }
        return result;
    }

    private final int type;

    private QualityEnum(final int pType) {
        this.type = pType;
    }

    /**
     * Returns the type.
     * 
     * @return - int
     */
    public int getType() {
        return this.type;
    }

}
