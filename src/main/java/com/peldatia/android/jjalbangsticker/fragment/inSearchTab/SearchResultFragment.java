/*
 * Shows image results for one query in a grid and loads further pages as the user scrolls near the
 * bottom. search sends the first page request, wraps each returned item as a SearchImage and
 * installs a new GridImageAdapter along with a scroll listener. Scrolling near the end calls
 * addImageList, which sends the next page, appends the items straight into that adapter's list and
 * posts a delayed MSG_NOTIFY; mHandler then refreshes the grid and clears the loading flag. mPage,
 * mCurrentCount, mTotalCount, mEndOfData and mIsloading are shared by these steps. A tapped image
 * opens a preview over the same list.
 */
package com.peldatia.android.jjalbangsticker.fragment.inSearchTab;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.peldatia.android.jjalbangsticker.FragmentUtils;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.adapter.GridImageAdapter;
import com.peldatia.android.jjalbangsticker.fragment.GridViewFragment;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewFragment;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewPagerAdapter;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.SearchImage;
import com.peldatia.android.jjalbangsticker.json.object.search.SearchListResultData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.json.request.search.SearchRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends GridViewFragment {
	private String mQuery;
	/**
	 * The page number is pre-incremented before every request. The first request from search()
	 * sends page 1, and the first scroll load sends page 2.
	 */
	private int mPage = 0;
	/**
	 * Set once the running count equals the server's total. After that, addImageList sends
	 * nothing.
	 */
	private boolean mEndOfData = false;
	private int mTotalCount = 0;
	/**
	 * Number of items received so far for the current query. search resets it and addImageList
	 * adds to it.
	 */
	private int mCurrentCount;
	private static final int MSG_NOTIFY = 0;
	private ProgressBar mProgressBar;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This progress bar is shown only while a scroll-triggered page is loading.
		mProgressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
		grid.setBackgroundColor(Color.WHITE);
		mEmptyView.setBackgroundColor(Color.WHITE);
	}
	
	@Override
	protected void setContents() {
		
	}
	
	/**
	 * Stores the query without sending a request. addImageList uses mQuery for its next page.
	 */
	public void setQuery(String query) {
		this.mQuery = query;
	}

	public void search(final String query) {
		this.mQuery = query;
		// A null or empty query sends nothing and leaves mPage unchanged.
		if (!TextUtils.isEmpty(mQuery)) {
			SearchRequest searchJsonParser = new SearchRequest(getActivity(), mQuery, ++mPage);
			searchJsonParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {
				@Override
				public void onFinish(BaseRequest jsonParser) {
					
                    SearchListResultData data = (SearchListResultData) jsonParser.getResult();
                    
                    if (data == null || data.result == null || data.result.count == 0) {
                        mEmptyView.setState(2);
                        mEmptyView.setEmptyText(getActivity().getResources().getString(R.string.no_results));
                    } else {
                        List<SearchListResultData.SearchListInfo.ImageItemInfo> items = data.result.searchList;
                        List<BaseImage> imageList = new ArrayList<BaseImage>();
                        for (int i = 0; i < items.size(); i++) {
                            SearchListResultData.SearchListInfo.ImageItemInfo itemInfo = items.get(i);
                            // Each result is wrapped together with the query that found it.
                            imageList.add(new SearchImage(getActivity(), itemInfo, mQuery));
                        }
                        mTotalCount = data.result.totalCount;
                        // Assigned rather than added, because this reply is the first page for the
                        // query.
                        mCurrentCount = data.result.count;
                        // The count of results received so far is compared with totalCount.
                        // Equality marks the end, and no more pages are requested after that.
                        if (mCurrentCount == mTotalCount)
                            mEndOfData = true;
                        // Installs a new adapter and scroll listener in place of any earlier ones.
                        setupImageAdapter(imageList);
                    }
				}
			});
			searchJsonParser.send();
		}
	}
	
	private boolean mIsloading;
	private void addImageList() {
		// mIsloading blocks overlapping requests. It is cleared by the MSG_NOTIFY handler, or at
		// once by a response that takes the empty branch, which also takes its page back.
		if(mIsloading == false && !mEndOfData) {
			mIsloading = true;
			mProgressBar.setVisibility(View.VISIBLE);
			// Each call asks for the page after the last one requested, so the first scroll load
			// after search asks for page 2.
			SearchRequest searchJsonParser = new SearchRequest(getActivity(), mQuery, ++mPage);
			searchJsonParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {
				@Override
				public void onFinish(BaseRequest jsonParser) {
                    SearchListResultData data = (SearchListResultData) jsonParser.getResult();
                    if (data == null || data.result == null || data.result.count == 0) {
                        mEmptyView.setState(2);
                        mEmptyView.setEmptyText(getActivity().getResources().getString(R.string.no_results));
                        mIsloading = false;
                        mPage--;
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        List<SearchListResultData.SearchListInfo.ImageItemInfo> items = data.result.searchList;
                        // Items go straight into the adapter's own list. The grid is not told
                        // until MSG_NOTIFY is handled.
                        for (int i = 0; i < items.size(); i++) {
                            SearchListResultData.SearchListInfo.ImageItemInfo itemInfo = items.get(i);
                            ((GridImageAdapter) mImageAdapter).getList().add(new SearchImage(getActivity(), itemInfo, mQuery));
                        }
                        mTotalCount = data.result.totalCount;
                        // For example, with totalCount 45 and a first page of 20, scroll loads of
                        // 20 and then 5 bring the count to 40 and then 45. At 45 it equals the
                        // total, so loading stops.
                        mCurrentCount += data.result.count;
                        if (mCurrentCount == mTotalCount) {
                            mEndOfData = true;
                        }
                        // Removing any pending message first keeps at most one notify waiting, 500
                        // ms after the latest reply.
                        mHandler.removeMessages(MSG_NOTIFY);
                        mHandler.sendEmptyMessageDelayed(MSG_NOTIFY, 500);
                    }
				}
			});
			searchJsonParser.send();
		}
	}
    

    /**
     * Created with no Looper argument, so messages run on the looper of the thread that creates
     * this fragment. Clearing mIsloading here lets the next scroll event start another load.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_NOTIFY:
                mIsloading = false;
                mImageAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);
                break;
            }
        }
    };

	@Override
	protected void setupImageAdapter(List<BaseImage> list) {
		mImageAdapter = new GridImageAdapter(getActivity(), list);
		// With no items the empty view is set to its state 2, but the grid still gets the adapter
		// and the scroll listener.
		if (mImageAdapter == null || mImageAdapter.getCount() == 0) {
			mEmptyView.setState(2);
		}
		grid.setAdapter(mImageAdapter);
		
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads when fewer than two rows of items are left below the last visible one. For
				// example, with 3 columns, totalItemCount 30 and last visible position 25, 30 - 25
				// = 5 is less than 6, so a load starts. onScroll fires many times, and
				// addImageList's flags stop repeat requests.
				if(totalItemCount - grid.getLastVisiblePosition() < (getNumColumnsCompat(grid)*2)) {
					addImageList();
				}
			}
		});
	}
	
	private int getNumColumnsCompat(GridView gridView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return getNumColumnsCompat11(gridView);
		} else {
			int columns = 0;
			int children = gridView.getChildCount();
			if (children > 0) {
				int width = gridView.getChildAt(0).getMeasuredWidth();
				if (width > 0) {
					// Before Honeycomb the column count is estimated as grid width divided by the
					// first child's measured width, for example 480 / 160 = 3.
					columns = gridView.getWidth() / width;
				}
			}
			// Returns -1 when there are no children or the child has no width. That makes the
			// threshold -2, which the difference in onScroll never goes below, so no scroll load
			// starts.
			return columns > 0 ? columns : -1;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private int getNumColumnsCompat11(GridView gridView) {
		// GridView.getNumColumns exists only from API 11, so the call is kept in this separately
		// annotated method.
		return gridView.getNumColumns();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		PreviewFragment previewFragment = new PreviewFragment();
		// The preview pages over the same list object the grid shows, starting at the tapped
		// position.
		PagerAdapter adapter = new PreviewPagerAdapter(getActivity(), ((GridImageAdapter)mImageAdapter).getList(), position);
		previewFragment.setPagerAdapter(adapter);
		// Added through the activity's fragment manager, not through SearchFragment's child
		// manager.
		FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), R.id.content, previewFragment, true);
	}
}
