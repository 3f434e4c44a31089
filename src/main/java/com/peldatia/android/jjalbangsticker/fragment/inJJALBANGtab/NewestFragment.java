/*
 * Fills a grid with the newest posts from the server and opens a swipeable preview when a cell is
 * tapped. setContents sends a NewestRequest. Its finish callback either wraps each returned
 * ImageInfo in a RankImage and installs a GridImageAdapter on the inherited grid, or puts the
 * inherited empty view into its failure state. The click handler reads the image list back from
 * that adapter, so taps only work after a successful load has set both the adapter and the
 * listener.
 */
package com.peldatia.android.jjalbangsticker.fragment.inJJALBANGtab;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.peldatia.android.jjalbangsticker.FragmentUtils;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.adapter.GridImageAdapter;
import com.peldatia.android.jjalbangsticker.fragment.GridViewFragment;
import com.peldatia.android.jjalbangsticker.fragment.ITitleAdder;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewFragment;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewPagerAdapter;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.RankImage;
import com.peldatia.android.jjalbangsticker.json.object.rank.RankImageData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.json.request.rank.NewestRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 탭-프래그먼트 구조에서 JJALBANG  → 신규게시글 탭
 * 
 */
public class NewestFragment extends GridViewFragment implements ITitleAdder {
	/**
	 * Title the tab indicator shows for this page. It is null until setTitle is called.
	 */
	private String mTitle;


	@Override
	protected void setContents() {
		// Overrides the base class hook. The request runs asynchronously, so nothing is drawn
		// until onFinish runs.
		NewestRequest newestJSONParser = new NewestRequest(getActivity());
		newestJSONParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {

			@Override
			public void onFinish(BaseRequest jsonParser) {
				RankImageData imageData = (RankImageData) jsonParser.getResult();
				// A null result, a null list and a zero-length list all take the else branch, so
				// an empty answer is reported the same way as a failed one.
				if (imageData!=null && imageData.result!=null && imageData.result.size()!=0) {
					setupImageAdapter(imageData);
				}
				else {
					// State code 2 is passed to the empty view as is. The text set below it is the
					// failure message from resources.
					mEmptyView.setState(2);
					mEmptyView.setEmptyText(getActivity().getResources().getString(R.string.failed_to_receive_a_list));
				}
			}
		});

		newestJSONParser.send();
	}

	protected void setupImageAdapter(RankImageData imagedata) {
		List<RankImageData.ImageInfo>resultList = imagedata.result;
		List<BaseImage> imageList = new ArrayList<BaseImage>();
		// Keeps the server's order, so grid position i shows result i. With 3 results the adapter
		// holds 3 RankImage objects at positions 0 to 2.
		for (int i=0 ;i<resultList.size();i++) {
			RankImageData.ImageInfo result = resultList.get(i);
			imageList.add( new RankImage(getActivity(),result));
		}
		mImageAdapter = new GridImageAdapter(getActivity(), imageList);
		grid.setAdapter(mImageAdapter);
		// The listener is registered only after the adapter exists, because onItemClick casts and
		// reads mImageAdapter.
		grid.setOnItemClickListener(this);
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public Fragment setTitle(String title) {
		mTitle = title;
		// Returns this so the call can be chained on a new instance, as when a tab list is built.
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PreviewFragment previewFragment = new PreviewFragment();
		// The pager gets the whole list and the tapped position, so the preview opens on that
		// image and can swipe to its neighbours.
		PagerAdapter adapter = new PreviewPagerAdapter(getActivity(), ((GridImageAdapter)mImageAdapter).getList(), position);
		previewFragment.setPagerAdapter(adapter);
		// Adds the preview over the R.id.content container through FragmentUtils with the final
		// flag true. The grid fragment stays underneath.
		FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), R.id.content, previewFragment, true);
	}

}
