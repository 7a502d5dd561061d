package com.pelritec.sdk.view;

import android.support.v4.app.Fragment;

/**
 * Base type for the SDK's fragments; it adds nothing to the support Fragment.
 */
public class PelriTecBaseFragment extends Fragment {
}
