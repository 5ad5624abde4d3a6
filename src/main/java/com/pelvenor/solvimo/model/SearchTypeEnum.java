/*
 * Maps search types to short codes and back. Declaration order differs from code order for four
 * constants, so ordinal() and getType() disagree: TYPE_OFFICE has ordinal 4 but code 5, and
 * TYPE_OPENFIELD has ordinal 5 but code 4.
 */
package com.pelvenor.solvimo.model;

/**
 * Enum of the available search types.
 * 
 *
 */
public enum SearchTypeEnum {

    TYPE_ALL((short) 0),
    TYPE_FLAT_HOUSE((short) 1),
    TYPE_FLAT_ONLY((short) 2),
    TYPE_HOUSE_ONLY((short) 3),
    /**
     * Code 5 is declared before code 4, and code 7 before code 6; anything stored by ordinal
     * rather than getType would swap these pairs.
     */
    TYPE_OFFICE((short) 5),
    TYPE_OPENFIELD((short) 4),
    TYPE_OTHER((short) 7),
    TYPE_PARKING((short) 6);

    /**
     * Returns a instance of SearchTypeEnum from a given short value.
     * @param pType The short value.
     * @return An SearchTypeEnum instance.
     */
    public static SearchTypeEnum fromValue(final short pType) {
        SearchTypeEnum result = null;
        // Switches on the code itself, so fromValue((short) 4) returns TYPE_OPENFIELD; codes
        // outside 0..7 return null.
        switch (pType) {
            case 0:
                result = SearchTypeEnum.TYPE_ALL;
                break;
            case 1:
                result = SearchTypeEnum.TYPE_FLAT_HOUSE;
                break;
            case 2:
                result = SearchTypeEnum.TYPE_FLAT_ONLY;
                break;
            case 3:
                result = SearchTypeEnum.TYPE_HOUSE_ONLY;
                break;
            case 4:
                result = SearchTypeEnum.TYPE_OPENFIELD;
                break;
            case 5:
                result = SearchTypeEnum.TYPE_OFFICE;
                break;
            case 6:
                result = SearchTypeEnum.TYPE_PARKING;
                break;
            case 7:
                result = SearchTypeEnum.TYPE_OTHER;
                break;
            default:
                result = null;
        }
        return result;
    }

    /**
     * This is the code that Search and Estimation write to parcels.
     */
    private final short type;

    private SearchTypeEnum(final short pType) {
        this.type = pType;
    }

    /**
     * Returns the type.
     * 
     * @return - short
     */
    public short getType() {
        return this.type;
    }

}
