/*
 * Shows the refund layout only; no views are bound and no data is loaded.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solnonex.mmc.R;

public class ToRefundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_to_refund);
    }
}
