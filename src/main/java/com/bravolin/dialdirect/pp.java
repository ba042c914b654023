/*
 * Only inflates the privacy policy layout; it keeps no state and reads nothing from its intent.
 */
package com.bravolin.dialdirect;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Privacy policy screen. The text comes from the resources.
 */
public class pp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pp);
    }
}
