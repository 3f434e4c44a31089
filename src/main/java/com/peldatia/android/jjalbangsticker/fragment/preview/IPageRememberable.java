/*
 * Lets an adapter keep and report its selected page and that page's item.
 */
package com.peldatia.android.jjalbangsticker.fragment.preview;

public interface IPageRememberable {
    public void setCurrentPage(int page);

    public Object getCurrentItem();

    public int getCurrentPage();
}
