/*
 * Turns search criteria into display labels taken from app resources. The constructor fills two
 * lookup tables, one keyed by search type code and one by room count. The getters then format the
 * budget, surface, rooms, type and locations of a search into strings. Budget and surface follow
 * one rule: both bounds zero gives an "undefined" label, a minimum alone gives a "from" label, and
 * anything else gives a "from–to" label. The Context passed at construction is kept for every
 * later resource lookup.
 */
package com.pelvenor.solvimo;

import android.content.Context;

import com.pelvenor.solvimo.model.SearchTypeEnum;

import java.util.Collection;
import java.util.HashMap;

public class SearchStringsFormatter {

    /**
     * Kept from construction and used by every getter to resolve strings.
     */
    Context mContext;

    /**
     * Keyed by SearchTypeEnum's short code. The value is the entry of search_activity_type at that
     * same index, so each code must be a valid index into the array.
     */
    private final HashMap<Short, String> mSearchTypeLabels;

    private final HashMap<Short, String> mSearchNbPiecesLabels;

    public SearchStringsFormatter(Context context) {
        mContext = context;

        // search type map building
        mSearchTypeLabels = new HashMap<Short, String>();
        // The type code doubles as the array index: a type whose code is 2 gets the third entry.
        // Each put reads the string array again.
        mSearchTypeLabels.put(SearchTypeEnum.TYPE_ALL.getType(),
                mContext.getResources().getStringArray(R.array.search_activity_type)[SearchTypeEnum.TYPE_ALL.getType()]);
        mSearchTypeLabels.put(SearchTypeEnum.TYPE_FLAT_ONLY.getType(),
                mContext.getResources().getStringArray(R.array.search_activity_type)[SearchTypeEnum.TYPE_FLAT_ONLY.getType()]);
        mSearchTypeLabels.put(SearchTypeEnum.TYPE_HOUSE_ONLY.getType(),
                mContext.getResources().getStringArray(R.array.search_activity_type)[SearchTypeEnum.TYPE_HOUSE_ONLY.getType()]);
        mSearchTypeLabels.put(SearchTypeEnum.TYPE_FLAT_HOUSE.getType(),
                mContext.getResources().getStringArray(R.array.search_activity_type)[SearchTypeEnum.TYPE_FLAT_HOUSE.getType()]);
        mSearchTypeLabels.put(SearchTypeEnum.TYPE_OPENFIELD.getType(),
                mContext.getResources().getStringArray(R.array.search_activity_type)[SearchTypeEnum.TYPE_OPENFIELD.getType()]);
        mSearchTypeLabels.put(SearchTypeEnum.TYPE_PARKING.getType(),
                mContext.getResources().getStringArray(R.array.search_activity_type)[SearchTypeEnum.TYPE_PARKING.getType()]);
        mSearchTypeLabels.put(SearchTypeEnum.TYPE_OFFICE.getType(),
                mContext.getResources().getStringArray(R.array.search_activity_type)[SearchTypeEnum.TYPE_OFFICE.getType()]);
        mSearchTypeLabels.put(SearchTypeEnum.TYPE_OTHER.getType(),
                mContext.getResources().getStringArray(R.array.search_activity_type)[SearchTypeEnum.TYPE_OTHER.getType()]);

        // search pieces map building
        mSearchNbPiecesLabels = new HashMap<Short, String>();
        // Room count n (1 to 5) maps to entry n-1 of search_activity_nb_pieces, and 0 (nothing
        // chosen) to entry 0; the array needs at least five entries or construction throws.
        for (int i = 0; i < 5; i++) {
            mSearchNbPiecesLabels.put((short) (i + 1), mContext.getResources().getStringArray(R.array.search_activity_nb_pieces)[i]);
        }
        mSearchNbPiecesLabels.put((short) 0, mSearchNbPiecesLabels.get((short) 1));
    }

    /**
     * Only a zero maximum selects the "from" form. For example, (0, 0) gives the undefined label,
     * (50000, 0) gives "from" with 50000, and (0, 200000) falls to "from–to" with 0 and 200000.
     * The numbers are passed as format arguments of the resource string.
     */
    public String getBudgetString(long budgetMin, long budgetMax) {
        String budgetLabel;

        if (budgetMin == 0L && budgetMax == 0L) {
            budgetLabel = mContext.getString(R.string.search_activity_undefined_budget);
        } else if (budgetMin != 0L && budgetMax == 0L) {
            budgetLabel = mContext.getString(R.string.search_activity_budget_from, budgetMin);
        } else {
            budgetLabel = mContext.getString(R.string.search_activity_budget_from_to, budgetMin, budgetMax);
        }
        return budgetLabel;
    }

    /**
     * Applies the same three-way rule as getBudgetString. For example, (30, 0) gives "from" with
     * 30, and (30, 80) gives "from–to" with 30 and 80.
     */
    public String getSurfaceString(long surfaceMin, long surfaceMax) {
        String surfaceLabel;

        if (surfaceMin == 0L && surfaceMax == 0L) {
            surfaceLabel = mContext.getString(R.string.search_activity_undefined_surface);
        } else if (surfaceMin != 0L && surfaceMax == 0L) {
            surfaceLabel = mContext.getString(R.string.search_activity_surface_from, surfaceMin);
        } else {
            surfaceLabel = mContext.getString(R.string.search_activity_surface_from_to, surfaceMin, surfaceMax);
        }
        return surfaceLabel;
    }

    /**
     * Returns null for any count outside 0 to 5.
     */
    public String getPiecesString(short searchNbPieces) {
        return mSearchNbPiecesLabels.get(searchNbPieces);
    }

    public String getSearchTypeString(SearchTypeEnum searchType) {
        // A null type gives the empty string. A type whose code was not put in the map gives null.
        return searchType == null ? "" : mSearchTypeLabels.get(searchType.getType());
    }

    /**
     * Joins the entries in iteration order with ", " between them. For example, ["Lyon", "Paris"]
     * gives "Lyon, Paris". An empty collection gives "", and a null one throws
     * NullPointerException in the loop. The counter only decides whether a separator goes before
     * an entry. The capacity of 20 is only the builder's starting size.
     */
    public String getLocationsString(Collection<String> locations) {
        StringBuilder sb = new StringBuilder(20);

        int i = 0;
        for (String location : locations) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(location);
            i++;
        }

        return sb.toString();
    }

}
