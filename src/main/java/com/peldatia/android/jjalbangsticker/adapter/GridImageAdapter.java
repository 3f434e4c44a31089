/*
 * Supplies grid cells that each show one image thumbnail, reusing the inflated cell when the grid
 * passes one back. The thumbnail URI of each BaseImage is passed to the shared ImageLoader, which
 * loads it into the cell's icon ImageView.
 */
package com.peldatia.android.jjalbangsticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridImageAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<BaseImage> mImageList;
	public GridImageAdapter(Context context, List<BaseImage> imageList){
		super();
		mContext=context;
		mImageList=imageList;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero cells.
		return (mImageList==null)?0:mImageList.size();
	}

	@Override
	public BaseImage getItem(int position) {
		return mImageList.get(position);
	}
	
	public List<BaseImage> getList(){
		return mImageList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the root of storage_grid_item to be a RelativeLayout, and any recycled
		// view passed in must be one as well.
		RelativeLayout rl = (RelativeLayout) convertView;
		if(rl==null){
			LayoutInflater layoutFactory = LayoutInflater.from(mContext);
			rl = (RelativeLayout) layoutFactory.inflate(
	              R.layout.storage_grid_item, null);
		}
		
		ImageLoader il = ImageLoader.getInstance();
		// Runs for new and recycled cells alike, so a reused cell is pointed at the thumbnail for
		// its current position.
		il.displayImage(getItem(position).getThumbnailUri().toString(), (ImageView) rl.findViewById(R.id.icon));
		
		return rl;
	}

}
