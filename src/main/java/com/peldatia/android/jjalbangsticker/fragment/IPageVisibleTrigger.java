/*
 * Declares two no-argument callbacks, onVisible and onInvisible, for an implementer to react to
 * visibility changes.
 */
package com.peldatia.android.jjalbangsticker.fragment;

public interface IPageVisibleTrigger {
    void onVisible();

    void onInvisible();
}
