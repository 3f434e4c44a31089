/*
 * Base fragment that shows images in a grid, sends the grid's item taps to the subclass and
 * attaches an empty-state view. onActivityCreated looks up both views and then calls the subclass
 * hook setContents. Subclasses fill the grid by passing their image list to setupImageAdapter.
 */
package com.peldatia.android.jjalbangsticker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.adapter.GridImageAdapter;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.view.EmptyView;

import java.util.List;

public abstract class GridViewFragment extends Fragment implements AdapterView.OnItemClickListener {
	protected GridView grid;
    protected BaseAdapter mImageAdapter;
    protected EmptyView mEmptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gridview, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up here rather than in onCreateView because getView only returns
		// the inflated layout once onCreateView has finished.
		grid = (GridView) getView().findViewById(R.id.grid_view);
		grid.setOnItemClickListener(this);
        mEmptyView = (EmptyView) getView().findViewById(R.id.emptyView);
        grid.setEmptyView(mEmptyView);
		setContents();
	}
	
	protected abstract void setContents();

    // callback method
    abstract public void onItemClick(AdapterView<?> parent, View view, int position, long id);

    protected void setupImageAdapter(List<BaseImage> list) {
		mImageAdapter = new GridImageAdapter(getActivity(), list);
        if(mImageAdapter == null || mImageAdapter.getCount() == 0){
            // The empty view's state is set before the adapter is attached, so the grid already
            // shows it when it finds no items.
            mEmptyView.setState(2);
        }
		grid.setAdapter(mImageAdapter);
	}

}
