/*
 * Displays the static plus_network layout on top of AbstractActivity, with no fields, state or
 * handlers of its own.
 */
package com.pelvenor.solvimo.plus;

import android.os.Bundle;

import com.pelvenor.solvimo.AbstractActivity;
import com.pelvenor.solvimo.R;

public class NetworkActivity extends AbstractActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plus_network);
    }
}
