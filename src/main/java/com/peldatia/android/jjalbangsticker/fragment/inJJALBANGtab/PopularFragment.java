/*
 * Fills a grid with popular posts from the server and opens a swipeable preview when a cell is
 * tapped. setContents sends a PopularRequest. Its finish callback either converts the returned
 * ImageInfo entries into RankImage objects behind a GridImageAdapter, or switches the inherited
 * empty view to its failure message. onItemClick reuses the list held by that adapter to build a
 * PreviewPagerAdapter, so a tap only does something once a successful load has installed the
 * adapter and the click listener.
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
import com.peldatia.android.jjalbangsticker.json.request.rank.PopularRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 탭-프래그먼트 구조에서 JJALBANG  → 인기게시글 탭
 * 
 */
public class PopularFragment extends GridViewFragment implements ITitleAdder {
	/**
	 * Tab title supplied by the parent through setTitle. It stays null otherwise.
	 */
	private String mTitle;


	@Override
	protected void setContents() {
		// The grid stays empty until this asynchronous request calls onFinish.
		PopularRequest popularJSONParser = new PopularRequest(getActivity());
		popularJSONParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {

			@Override
			public void onFinish(BaseRequest jsonParser) {
				RankImageData imageData = (RankImageData) jsonParser.getResult();
				// Null data, a null list and an empty list are all treated as failure and show the
				// same "failed to receive" text.
				if (imageData!=null && imageData.result!=null && imageData.result.size()!=0) {
					setupImageAdapter(imageData);
				}
				else {
					// Code 2 is handed to the empty view unchanged, along with the failure string.
					mEmptyView.setState(2);
					mEmptyView.setEmptyText(getActivity().getResources().getString(R.string.failed_to_receive_a_list));
				}
			}
		});

		popularJSONParser.send();
	}

	protected void setupImageAdapter(RankImageData imagedata) {
		List<RankImageData.ImageInfo>resultList = imagedata.result;
		List<BaseImage> imageList = new ArrayList<BaseImage>();
		// One RankImage per result, in server order. Index 4 in the grid is therefore
		// resultList.get(4).
		for (int i=0 ;i<resultList.size();i++) {
			RankImageData.ImageInfo result = resultList.get(i);
			imageList.add( new RankImage(getActivity(),result));
		}
		mImageAdapter = new GridImageAdapter(getActivity(), imageList);
		grid.setAdapter(mImageAdapter);
		// Set here rather than earlier, because onItemClick casts mImageAdapter, which only exists
		// after this method runs.
		grid.setOnItemClickListener(this);
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public Fragment setTitle(String title) {
		mTitle = title;
		// Returning this lets a parent write new PopularFragment().setTitle(...) inside a list
		// add.
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PreviewFragment previewFragment = new PreviewFragment();
		// Passing the tapped position lets the preview start on the chosen image while still
		// paging through the whole list.
		PagerAdapter adapter = new PreviewPagerAdapter(getActivity(), ((GridImageAdapter)mImageAdapter).getList(), position);
		previewFragment.setPagerAdapter(adapter);
		// Pushes the preview into R.id.content with the final flag true, leaving this grid
		// underneath.
		FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), R.id.content, previewFragment, true);
	}

}
