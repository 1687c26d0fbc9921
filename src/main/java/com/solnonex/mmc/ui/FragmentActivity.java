/*
 * Generic host screen: gets a fragment from FragmentFactoryUtil by the name in the intent, gives
 * it the intent extras and places it in flContent.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solnonex.mmc.R;
import com.solnonex.mmc.util.FragmentFactoryUtil;

/**
 * Hosts the fragment named by the "fragment_name" extra, handing the extras on as its arguments.
 */
public class FragmentActivity extends WYActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Fragment fragment = FragmentFactoryUtil.getFragment(getIntent().getStringExtra(FragmentFactoryUtil.FRAGMENT_NAME));
        // When no fragment comes back the screen closes, and return keeps setArguments off null.
        if (fragment == null) {
            finish();
            return;
        }
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
    }
}
