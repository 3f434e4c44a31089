/*
 * Base for fragments that show a ListView backed by an EmptyView. onCreateView inflates the shared
 * layout. onActivityCreated then finds the list and the empty view, makes the subclass the click
 * listener and hands off to setContents, where the subclass supplies the adapter and data.
 */
package com.peldatia.android.jjalbangsticker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.view.EmptyView;

/**
 * List twin of GridViewFragment. Subclasses with their own layout keep the ids listView and
 * emptyView.
 */
public abstract class ListViewFragment extends Fragment implements AdapterView.OnItemClickListener {
	protected ListView mListView;
	protected BaseAdapter mImageAdapter;
	protected EmptyView mEmptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent drops the root's layout params; the fragment manager then
		// attaches the returned view to the container.
		return inflater.inflate(R.layout.fragment_listview, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getView().findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mEmptyView = (EmptyView) getView().findViewById(R.id.emptyView);
		// The list hides itself and shows the EmptyView whenever its adapter is empty or null; the
		// EmptyView's own state then chooses the spinner or the text.
		mListView.setEmptyView(mEmptyView);
		// Called last so that subclasses can rely on mListView and mEmptyView being set;
		// mImageAdapter is never assigned here and is left to them.
		setContents();
	}

	protected abstract void setContents();

	// callback method
	abstract public void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
