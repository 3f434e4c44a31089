/*
 * Stand-in for the maker's ad library: one ad item, with the fields the app reads.
 */
package com.peldatia.android.library.dodolapps.v2;

/**
 * Holds only title and description.
 */
public class JsonDodolAppsListItemV2 {
    public String title;
    public String description;
}
