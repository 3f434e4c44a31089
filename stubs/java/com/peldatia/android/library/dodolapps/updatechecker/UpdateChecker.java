/*
 * Stand-in for the maker's app-store update checker. No store is reached: checkUpdate() finds no
 * newer version, so no update dialog is shown.
 */
package com.peldatia.android.library.dodolapps.updatechecker;

import android.content.Context;

/**
 * Both the constructor and checkUpdate() do nothing.
 */
public class UpdateChecker {

    public UpdateChecker(Context context) {
    }

    public void checkUpdate() {
    }
}
