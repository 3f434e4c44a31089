/*
 * Supplies the section title text for a list item, as DateSectionizer does from a group's date.
 */
package com.peldatia.android.jjalbangsticker.fragment.inGallerayTab;

public interface Sectionizer<T> {
    String getSectionTitleForItem(T instance);
}
