/*
 * Adapts ImageGroup rows to list items, each inflated from a layout with up to four ImageView
 * slots that are filled with thumbnails. A tap on a filled slot flattens all groups into one image
 * list. The tapped image's index in that list is then reported, together with the list, to the
 * registered OnGridItemClickListener.
 */
package com.peldatia.android.jjalbangsticker.fragment.inGallerayTab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StickyHeaderGalleryAdapter extends BaseAdapter {
	private ArrayList<ImageGroup> headerList;
	private Context context;
	OnGridItemClickListener mOnGridItemClickListener;
	private int totalChildCount;
	private int childCount;
	
	public StickyHeaderGalleryAdapter(Context context, ArrayList<ImageGroup> list) {
		this.context = context;
		headerList = list;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		// One list item per group, not per image.
		return headerList.size();
	}

	@Override
	public ImageGroup getItem(int position) {
		return headerList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final View v;
		if (convertView==null) {
		    LayoutInflater inflater = LayoutInflater.from(getContext());
		    v = inflater.inflate(R.layout.storage_list_grid_item,null);
			// childCount is taken once from the first inflated row and reused for recycled rows.
			// Every row must therefore come from this layout, and the layout must hold no more
			// than four children, since only four slot ids are mapped below.
			childCount = ((LinearLayout) v).getChildCount();
		} else {
			v = convertView;
		}
		
		final ImageGroup ig = getItem(position);
		for (int i = 0; i < childCount; i++) {
			ImageView iv = null;
			switch (i) {
			case 0:
				iv = (ImageView) v.findViewById(R.id.icon0);
				break;
			case 1:
				iv = (ImageView) v.findViewById(R.id.icon1);
				break;
			case 2:
				iv = (ImageView) v.findViewById(R.id.icon2);
				break;
			case 3:
				iv = (ImageView) v.findViewById(R.id.icon3);
				break;
			default:
				break;
			}
			
			// Slots past the group's last image are given an empty URI instead of an image's
			// thumbnail.
			String uri="";
			if (ig.getImageList().size() > i) {
				uri = ig.getImageList().get(i).getThumbnailUri().toString();
			}
			
			final int currentItem = i;
			// A new listener on each bind, so it holds this row's current position. An empty slot
			// opens nothing.
			iv.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (mOnGridItemClickListener != null && currentItem < ig.getImageList().size()) {
						List<BaseImage> list = new ArrayList<BaseImage>();
						int itemCount = 0;
						// Combines all groups into one list. The clicked index is the slot plus
						// the sizes of earlier groups, e.g. groups of 4 and 3 with slot 2 in row 1
						// give 6.
						for (int i = 0; i < getCount(); i++) {
							list.addAll(getItem(i).getImageList());	
							if (i < position) {
								itemCount += getItem(i).getImageList().size();
							}
						}						
						// v here is the tapped ImageView, not the row view; it shadows the outer
						// variable.
						mOnGridItemClickListener.onGridItemClick(currentItem + itemCount, list, v, parent);
					}
				}
			});
			
			totalChildCount++;
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(uri, iv);
		}
		return v;
	}

	public void setOnGridItemClickListener(OnGridItemClickListener onGridItemClickListener) {
		mOnGridItemClickListener = onGridItemClickListener;
	}
		
	/**
	 * Receives the flat index, the combined images of every group, the tapped slot view and the
	 * list's parent.
	 */
	public interface OnGridItemClickListener {
		public void onGridItemClick(int position, List<BaseImage> imageList, View v, ViewGroup parent); 
	}
}
