package com.pelritec.sdk.view;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's screens, which are made of support fragments.
 */
public class PelriTecBaseActivity extends FragmentActivity {
}
