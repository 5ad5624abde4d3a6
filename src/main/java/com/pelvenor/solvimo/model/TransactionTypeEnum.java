package com.pelvenor.solvimo.model;

/**
 * Enum of the available transaction types.
 * 
 *
 */
public enum TransactionTypeEnum {

    /**
     * Search and Estimation write these codes to parcels. fromType must keep mapping them back.
     */
    BUY(0), RENT(1);

    /**
     * Returns a instance of TransactionTypeEnum from a given type.
     * @param pType The type to check.
     * @return A transaction type instance.
     */
    public static TransactionTypeEnum fromType(final int pType) {
        TransactionTypeEnum result = null;
        switch (pType) {
            case 0:
                result = TransactionTypeEnum.BUY;
                break;
            case 1:
                result = TransactionTypeEnum.RENT;
                break;
            default:
                // Any other code gives null. A Search or Estimation holding a null transaction
                // type throws when written to a parcel.
                result = null;
        }
        return result;
    }

    private final int type;

    private TransactionTypeEnum(final int pType) {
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
