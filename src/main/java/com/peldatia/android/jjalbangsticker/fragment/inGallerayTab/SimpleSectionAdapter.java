/*
 * Adds section headers in front of another adapter's rows. findSections runs once, in the
 * constructor. It maps each header's position in the combined list to its title. isHeader and
 * getRowPosition then translate every combined position into either a header or a row of the
 * wrapped adapter. Rows added to or removed from the wrapped adapter later are not re-sectioned,
 * so its contents should stay fixed while this adapter is in use.
 */
package com.peldatia.android.jjalbangsticker.fragment.inGallerayTab;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Wraps a row adapter and puts a header row before each run of rows whose section title differs
 * from the row before. Headers are not clickable; rows keep their own views and clicks.
 */
public class SimpleSectionAdapter<T> extends BaseAdapter {
    private Context mContext;
    private BaseAdapter mAdapter;
    private int mHeaderLayout;
    private int mTitleId;
    private Sectionizer<T> mSectionizer;
    /**
     * Header titles keyed by the header's position in this adapter.
     */
    private SparseArray<String> mSections = new SparseArray<String>();

    public SimpleSectionAdapter(Context context, BaseAdapter adapter, int headerLayout, int titleId,
                                Sectionizer<T> sectionizer) {
        mContext = context;
        mAdapter = adapter;
        mHeaderLayout = headerLayout;
        mTitleId = titleId;
        mSectionizer = sectionizer;
        findSections();
    }

    @SuppressWarnings("unchecked")
    private void findSections() {
        mSections.clear();
        String lastTitle = null;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            String title = mSectionizer.getSectionTitleForItem((T) mAdapter.getItem(i));
            // The i == 0 test forces a header before the first row even when its title is null,
            // because TextUtils.equals treats null and null as equal.
            if (i == 0 || !TextUtils.equals(title, lastTitle)) {
                // The key is the row index plus the headers already placed. Titles A, A, B give a
                // header at 0 and another at 2 + 1 = 3, so the rows sit at 1, 2 and 4.
                mSections.put(i + mSections.size(), title);
                lastTitle = title;
            }
        }
    }

    private boolean isHeader(int position) {
        return mSections.indexOfKey(position) >= 0;
    }

    /**
     * Position in the wrapped adapter: the position less the headers before it.
     */
    private int getRowPosition(int position) {
        // SparseArray keeps its keys in ascending order, so counting the keys below the position
        // gives the headers before it. With headers at 0 and 3, position 4 has 2 headers before it
        // and maps to row 2.
        int headers = 0;
        while (headers < mSections.size() && mSections.keyAt(headers) < position)
            headers++;
        return position - headers;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount() + mSections.size();
    }

    @Override
    public Object getItem(int position) {
        return isHeader(position) ? mSections.get(position) : mAdapter.getItem(getRowPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are combined positions, not the wrapped adapter's ids, so they change when headers
        // shift rows.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One extra view type is reserved for headers.
        return mAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers use index getViewTypeCount() of the wrapped adapter, one past its own types, so
        // the list never gives a header's recycled view to a row or a row's view to a header.
        return isHeader(position) ? mAdapter.getViewTypeCount() : mAdapter.getItemViewType(getRowPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position) && mAdapter.isEnabled(getRowPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isHeader(position))
            return mAdapter.getView(getRowPosition(position), convertView, parent);
        // A recycled view is safe to use as a header because it can only come from the header view
        // type.
        View header = convertView != null ? convertView : View.inflate(mContext, mHeaderLayout, null);
        ((TextView) header.findViewById(mTitleId)).setText(mSections.get(position));
        return header;
    }
}
