/*
 * An AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.torvovik.hitlistapp.settings.activities;

import android.support.v7.app.AppCompatActivity;

public class InternalWebViewActivity extends AppCompatActivity {
}
