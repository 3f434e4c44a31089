/*
 * Shows contest entries for event number 6, ordered by like_count, in a pull-to-refresh list that
 * loads more pages as the user nears the bottom. setContents resets the paging state and the
 * adapter, then asks for page 1. addImageList keeps at most one request in flight, appends each
 * page's results to the adapter's list, and stops after the server answers with a DATA_NOT_FOUND
 * message. A pull-to-refresh waits one second and then runs setContents again. Tapping an entry
 * opens a preview pager over the same list.
 */
package com.peldatia.android.jjalbangsticker.fragment.inContestTab;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.peldatia.android.jjalbangsticker.FragmentUtils;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.adapter.ContestImageAdapter;
import com.peldatia.android.jjalbangsticker.fragment.ITitleAdder;
import com.peldatia.android.jjalbangsticker.fragment.ListViewFragment;
import com.peldatia.android.jjalbangsticker.fragment.preview.ContestPreviewPagerAdapter;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewFragment;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.ContestImage;
import com.peldatia.android.jjalbangsticker.json.object.contest.ContestListResultData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.json.request.contest.ContestListRequest;
import com.markupartist.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BestFragment extends ListViewFragment implements ITitleAdder {

	private String mTitle;
	/**
	 * Set once the server reports DATA_NOT_FOUND; it blocks further requests until setContents
	 * clears it.
	 */
	private boolean mEndOfData = false;
	/**
	 * Holds the next page to ask for. It is advanced when a request is sent and stepped back when
	 * that request fails, so the same page is retried.
	 */
	private int mPage = 1;
	/**
	 * Guards against sending a second request while one is still pending.
	 */
	private boolean mIsloading;
	private static final int EVENT_NO = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_listview_pull_to_refresh, null);
	}

	@Override
	protected void setContents() {
		((PullToRefreshListView) mListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});
		// All paging state is reset together with a fresh adapter, so a response for the old
		// adapter is dropped by the identity check in onFinish.
		mPage = 1;
		mEndOfData = false;
		mIsloading = false;
		mImageAdapter = new ContestImageAdapter(getActivity(), new ArrayList<BaseImage>());
		mEmptyView.setState(0);
		mListView.setAdapter(mImageAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads the next page when fewer than 3 rows remain past the last visible one. For
				// example, with 20 rows and the last visible position at 18, 20 - 18 = 2 triggers
				// a load. This fires on every scroll, so the mIsloading guard stops duplicate
				// requests.
				if (totalItemCount - mListView.getLastVisiblePosition() < 3) {
					addImageList();
				}
			}
		});

		// Sends the first page request without waiting for a scroll.
		addImageList();
	}

	private void addImageList() {
		if (mIsloading == false && mEndOfData == false) {
			mIsloading = true;
			// The adapter is captured so the callback can tell whether a refresh has replaced the
			// list.
			final ContestImageAdapter adapter = (ContestImageAdapter) mImageAdapter;

			// mPage++ sends the current value and then advances it: the first call asks for page
			// 1, the next for page 2.
			ContestListRequest contestListJSONParser = new ContestListRequest(getActivity(), EVENT_NO, mPage++,
					"like_count");
			contestListJSONParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {
				@Override
				public void onFinish(BaseRequest jsonParser) {
					if (adapter != mImageAdapter) // a refresh has replaced the list since this request
						return;
					ContestListResultData data = (ContestListResultData) jsonParser.getResult();
					if (data == null || data.result == null || data.result.list == null) {
						mIsloading = false;
						// The page counter is stepped back so the next scroll retries the page
						// that failed.
						mPage--;
						mEmptyView.setState(2);
						mEmptyView.setEmptyText(getActivity().getResources()
								.getString(R.string.failed_to_receive_a_list));
						return;
					}

					List<ContestListResultData.ContestListInfo.ContestItemInfo> list = data.result.list;
					List<BaseImage> imageList = new ArrayList<BaseImage>();
					for (int i = 0; i < list.size(); i++) {
						ContestListResultData.ContestListInfo.ContestItemInfo info = list.get(i);
						imageList.add(new ContestImage(getActivity(), info));
					}
					((ContestImageAdapter) mImageAdapter).getList().addAll(imageList);

					// The items on the final page are still appended above before loading stops.
					if (TextUtils.equals(data.message, "DATA_NOT_FOUND")) {
						mEndOfData = true;
					}

					mImageAdapter.notifyDataSetChanged();
					// The flag is cleared only after the list has been updated, so the scroll
					// listener cannot ask for a new page before the previous one has been added.
					mIsloading = false;
				}
			});

			contestListJSONParser.send();
		}
	}

	/**
	 * Sleeps for one second off the main thread, then rebuilds the list from page 1 and hides the
	 * refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (getActivity() == null) // the screen was left during the delay
				return;
			// onPostExecute already runs on the main thread, so runOnUiThread runs this block at
			// once.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setContents();
					((PullToRefreshListView) mListView).onRefreshComplete();

				}
			});
			super.onPostExecute(result);
		}
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public Fragment setTitle(String title) {
		mTitle = title;
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// ListView.getCount includes header rows, such as the pull-to-refresh header, that are not
		// in the adapter's list. For example, with 1 header and 10 items, tapping position 3 opens
		// list item 2.
		int differntCount = mListView.getCount() - ((ContestImageAdapter) mImageAdapter).getList().size();
		PreviewFragment previewFragment = new PreviewFragment();
		final ContestPreviewPagerAdapter adapter = new ContestPreviewPagerAdapter(getActivity(),
				((ContestImageAdapter) mImageAdapter).getList(), position - differntCount);
		// When the preview reports a count change, the list redraws from the list it shares with
		// the preview.
		adapter.setOnCountChangedListener(new ContestPreviewPagerAdapter.OnCountChangedListener() {
			@Override
			public void onCountChanged() {
				mImageAdapter.notifyDataSetChanged();
			}
		});
		previewFragment.setPagerAdapter(adapter);
		FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), R.id.content, previewFragment, true);
	}
}
