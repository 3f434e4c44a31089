/*
 * Stand-in for the maker's ad library. An ad service is not rebuilt: update() serves no ad, so
 * the listener is never called and the ad holder stays empty.
 */
package com.peldatia.android.library.dodolapps.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * The listener is stored, but update() never calls it.
 */
public class DodolAppsV2 {
    private OnDodolAdReadyListener mListener;

    public DodolAppsV2(Context context) {
    }

    public void setOnDodolAdReadyListener(OnDodolAdReadyListener listener) {
        mListener = listener;
    }

    public void update() {
    }

    public interface OnDodolAdReadyListener {
        View onDodolAdReady(Bitmap iconBitmap, JsonDodolAppsListItemV2 data);

        void onDodolAdClick(View view);
    }
}
