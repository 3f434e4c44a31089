/*
 * Shows one folder's local images as list rows of up to four thumbnails, with date titles between
 * sections, and opens a swipeable preview when a thumbnail is tapped. A caller first hands in the
 * images with setImageList and a title with setTitle. setContents, which overrides a
 * ListViewFragment hook, then cuts the images into ImageGroup rows and wraps a
 * StickyHeaderGalleryAdapter in a SimpleSectionAdapter that asks DateSectionizer for each row's
 * title. When a thumbnail is tapped, the grid adapter reports a flat index and the combined image
 * list, and these go straight into a PreviewPagerAdapter.
 */
package com.peldatia.android.jjalbangsticker.fragment.inGallerayTab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.peldatia.android.jjalbangsticker.FragmentUtils;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.fragment.ITitleAdder;
import com.peldatia.android.jjalbangsticker.fragment.ListViewFragment;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewFragment;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewPagerAdapter;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.LocalImage;

import java.util.ArrayList;
import java.util.List;

public class GalleryContentFragment extends ListViewFragment implements ITitleAdder {

	private StickyHeaderGalleryAdapter mImageAdapter;
	private ArrayList<LocalImage> imageList;
	private String mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sticky_header_gridview, null);
	}

	/**
	 * Must be called before setContents runs, because with no list set setContents returns without
	 * setting any adapter.
	 */
	public void setImageList(ArrayList<LocalImage> list) {
		imageList = list;
	}

	@Override
	protected void setContents() {		
		if (imageList == null) {
			return;
		}
		
		ArrayList<ImageGroup> headerList = new ArrayList<ImageGroup>();
		int imageCounter = 0;
		ImageGroup lastHeader = null;
		long lastDay = 0;
		
		for (LocalImage image : imageList) {
			long date = image.getLastModifiedDate();
			// Integer division by a day's milliseconds gives a day number counted from the epoch
			// in UTC. For example, 90,000,000 ms gives day 1. Two images on either side of UTC
			// midnight therefore get different day numbers.
			long day = date / (DateUtils.DAY_IN_MILLIS);
			
			// Starts a new group for the first image, on a change of day, or once the current
			// group holds 4 images, the slots of a row (storage_list_grid_item). Same-day images
			// that aren't adjacent in the list land in separate groups.
			if (lastHeader == null || lastDay != day || imageCounter == 4) {
				lastDay = day;
				// The group keeps the date of the image that opened it, and DateSectionizer also
				// takes its title from that first image.
				lastHeader = new ImageGroup(date);
				headerList.add(lastHeader);
				imageCounter = 0;
			}
			
			lastHeader.add(image);
			imageCounter++;
		}
		
		mImageAdapter = new StickyHeaderGalleryAdapter(getActivity(), headerList);		
		// The section adapter is only built when a first group exists for DateSectionizer; an
		// empty list goes straight to the plain adapter.
		if (headerList.size() > 0) {
			Sectionizer<ImageGroup> dateSectionizer = new DateSectionizer(headerList.get(0));
			SimpleSectionAdapter<ImageGroup> sectionAdapter = new SimpleSectionAdapter<ImageGroup>(getActivity(), mImageAdapter, R.layout.section_header, R.id.title, dateSectionizer);
			setAdapter(sectionAdapter);
		} else {
			setAdapter(mImageAdapter);
		}
		
		mImageAdapter.setOnGridItemClickListener(new StickyHeaderGalleryAdapter.OnGridItemClickListener() {			
			@Override
			public void onGridItemClick(int position, List<BaseImage> imageList, View view, ViewGroup viewGroup) {
				PreviewFragment fragment = new PreviewFragment();
				// position is an index into the list that combines every group of this folder, so
				// the pager opens on the tapped image and can swipe across the whole folder.
				PagerAdapter adapter = new PreviewPagerAdapter(getActivity(), imageList, position);	
				fragment.setPagerAdapter(adapter);
				FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), R.id.content, fragment, true);
			}
		});
	}

	/**
	 * Runs the assignment through the activity's UI thread, so getActivity() must be non-null
	 * whenever setContents reaches this point.
	 */
	private void setAdapter(final BaseAdapter adapter) {
		getActivity().runOnUiThread(new Runnable () {
			@Override
            public void run() {
				mListView.setAdapter(adapter);
            }
		});
	}
	
	public CharSequence getTitle() {
		return mTitle;
	}

	/**
	 * Returns this so that creating a fragment and titling it fit in one expression.
	 */
	public Fragment setTitle(String title) {
		mTitle = title;
		return this;
	}

	/**
	 * 사진 그룹의 섹션 제목(날짜)을 만든다
	 *
	 */
	class DateSectionizer implements Sectionizer<ImageGroup> {

		private ImageGroup firstGroup;

		public DateSectionizer(ImageGroup firstGroup) {
			this.firstGroup = firstGroup;
		}

		/**
		 * Formats the first image's modified time as a local date without the time, so rows from
		 * the same day get identical title text. The group must not be empty, which setContents
		 * ensures because each group receives an image right after it is created.
		 */
		@Override
		public String getSectionTitleForItem(final ImageGroup group) {

			long modifiedDate = ((LocalImage) group.getImageList().get(0)).getLastModifiedDate();
			return DateUtils.formatDateTime(getActivity(), modifiedDate,
						DateUtils.FORMAT_SHOW_DATE);
		}

	}
	
	public ArrayList<LocalImage> getImageList() {
		return imageList;
	}

	/**
	 * Left empty because taps are handled by the per-thumbnail listeners that
	 * StickyHeaderGalleryAdapter sets.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
}
