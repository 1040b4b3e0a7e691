package com.cyvilin.view.activity;

import android.app.Activity;

/**
 * Base activity of the SDK's own pages.
 */
public class ActionActivity extends Activity {
}
