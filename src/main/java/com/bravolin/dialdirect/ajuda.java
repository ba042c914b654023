/*
 * Shows the help layout and nothing more; it keeps no state and reads nothing from its intent.
 */
package com.bravolin.dialdirect;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen: how to use the slots, calls and the menu. The text comes from the resources.
 */
public class ajuda extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajuda);
    }
}
