/*
 * Lets a fragment hold a title; setTitle returns the fragment so it can be created and titled in
 * one expression.
 */
package com.peldatia.android.jjalbangsticker.fragment;

import android.support.v4.app.Fragment;

public interface ITitleAdder {
    Fragment setTitle(String title);

    CharSequence getTitle();
}
