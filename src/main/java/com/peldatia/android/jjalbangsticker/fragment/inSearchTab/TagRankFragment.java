/*
 * Loads a tag ranking with a TagRankRequest and, when the answer has at least one entry, shows it
 * through a RankAdapter; otherwise it switches the empty view to a failure message. Tapping a row
 * takes that row's keyword and hands it to the SearchFragment on the current page of the
 * activity's R.id.pager ViewPager. The title is only stored, and setTitle returns the fragment so
 * the call can be chained.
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
import com.peldatia.android.jjalbangsticker.json.request.search.TagRankRequest;

public class TagRankFragment extends ListViewFragment implements ITitleAdder {

    private String mTitle;

    @Override
    protected void setContents() {
        TagRankRequest tagRankJSONParser = new TagRankRequest(getActivity());
        tagRankJSONParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {
            @Override
            public void onFinish(BaseRequest jsonParser) {
                SearchRankData searchRankData = (SearchRankData) jsonParser.getResult();
                // A null response, a null result list and an empty list all take the empty-view
                // branch, so the adapter is only created when there is something to list.
                if (searchRankData != null && searchRankData.result != null && searchRankData.result.size() != 0) {
                    mImageAdapter = new RankAdapter(getActivity(), searchRankData.result);
                    mListView.setAdapter(mImageAdapter);
                } else {
                    // 빈 화면일 때 처리
                    mEmptyView.setState(2);
                    // The message comes from resources, so getActivity() must still be attached
                    // when the request finishes.
                    mEmptyView.setEmptyText(getActivity().getResources().getString(R.string.failed_to_receive_a_list));
                }
            }
        });
        tagRankJSONParser.send();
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In this class mImageAdapter is assigned only in onFinish, so a row can be tapped only
        // after a successful load has filled the list; getItem returns the keyword String at that
        // row.
        String keyword = ((RankAdapter) mImageAdapter).getItem(position);
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        // The pager adapter's fragment at the current page is cast to SearchFragment, so this only
        // works while the pager's current page is a SearchFragment.
        SearchFragment parent = ((SearchFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(viewPager
                .getCurrentItem()));
        parent.search(keyword);
    }
}
