package com.ixvoro.colorcall.flashlight.core;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screen-light modes; each sets its own layout, brightness and effect.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
