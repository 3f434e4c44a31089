/*
 * Search-rank sub-tab: a list of ranked query strings fetched from the server, where tapping one
 * runs that query in the enclosing SearchFragment. setContents sends a SearchRankRequest and fills
 * the list with a RankAdapter when the reply arrives. onItemClick reads the tapped string from
 * that adapter and hands it to SearchFragment.search.
 */
package com.peldatia.android.jjalbangsticker.fragment.inSearchTab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.adapter.RankAdapter;
import com.peldatia.android.jjalbangsticker.fragment.ITitleAdder;
import com.peldatia.android.jjalbangsticker.fragment.ListViewFragment;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.SearchFragment;
import com.peldatia.android.jjalbangsticker.json.object.search.SearchRankData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.json.request.search.SearchRankRequest;

public class SearchRankFragment extends ListViewFragment implements ITitleAdder{
	
	AdapterView.OnItemClickListener mOnItemClickListener;
	
	@Override
	protected void setContents() {
		
		SearchRankRequest searchRankJSONParser = new SearchRankRequest(getActivity());
		searchRankJSONParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {
			@Override
			public void onFinish(BaseRequest jsonParser) {
				SearchRankData data = (SearchRankData) jsonParser.getResult();
				// A null reply, a missing result list and an empty list all show the same failure
				// text.
				if (data == null || data.result == null || data.result.size() == 0) {
					mEmptyView.setState(2);
					mEmptyView.setEmptyText(getActivity().getResources().getString(R.string.failed_to_receive_a_list));
				} else {
					// The RankAdapter is kept in mImageAdapter because onItemClick casts it back
					// to read the tapped query.
					mImageAdapter = new RankAdapter(getActivity(), data.result);
					mListView.setAdapter(mImageAdapter);
				}
			}
		});
		searchRankJSONParser.send();
	}
	
	private String mTitle;

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}
	
	@Override
	public Fragment setTitle(String title) {
		this.mTitle = title;
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String query = ((RankAdapter) mImageAdapter).getItem(position);
            // The pager is found through the whole activity, and its current page is cast to
            // SearchFragment. This only works while the view with id pager that the activity
            // returns is showing the SearchFragment as its current page.
            ViewPager pager = (ViewPager) getActivity().findViewById(R.id.pager);
            SearchFragment searchFragment = (SearchFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            searchFragment.search(query);
	}

}
