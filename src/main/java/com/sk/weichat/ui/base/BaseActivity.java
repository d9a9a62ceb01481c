/*
 * Subclasses get a CoreManager in onCreate; coreManager is null until super.onCreate has run.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    protected CoreManager coreManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coreManager = new CoreManager(this);
    }
}
