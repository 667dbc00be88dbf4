/*
 * An AppCompat activity whose onCreate only calls the superclass, so it sets no content of its
 * own.
 */
package com.dratalix.bilhete_leitor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Screen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
