/*
 * Binds contest entries to list rows that show a thumbnail, a title with its comment count, the
 * author nickname and like/view counts. Items are held as BaseImage, but getView casts each one to
 * ContestImage, so the list may only hold ContestImage objects. Thumbnails are handed to the
 * shared ImageLoader singleton, which fills the preview ImageView.
 */
package com.peldatia.android.jjalbangsticker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.ContestImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContestImageAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<BaseImage> mImageList;
	public ContestImageAdapter(Context context, List<BaseImage> imageList){
		super();
		mContext=context;
		mImageList=imageList;
	}
	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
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
		View v = null;
		if(convertView==null){
			v = View.inflate(mContext, R.layout.listitem_contest, null);
		}else{
			v = convertView;
		}
		
		// The cast throws ClassCastException if any element is a BaseImage of another kind.
		ContestImage image = (ContestImage) getItem(position);
		ImageView previewImageView = (ImageView) v.findViewById(R.id.imageView_Preview);
		TextView titleTextView = (TextView) v.findViewById(R.id.textView_Title);
		TextView userNameTextView = (TextView) v.findViewById(R.id.textView_UserName);
		TextView countTextView = (TextView) v.findViewById(R.id.textView_Count);
		
		ImageLoader.getInstance().displayImage(image.getThumbnailUri().toString(), previewImageView);
		int commentCount = image.getCommentCount();
		StringBuilder title = new StringBuilder();
		title.append(image.getArticleTitle());
		// The comment count is appended only when it is nonzero: a title "Cat" with 3 comments
		// shows "Cat [3]", and with 0 comments just "Cat".
		if(commentCount!=0){
			title.append(" ["+image.getCommentCount()+"]");
		}
		titleTextView.setText(title.toString());
		userNameTextView.setText(image.getNickName());
		// Shown as likes, then views: 12 likes and 340 views gives "12 / 340".
		countTextView.setText(new StringBuilder().append(image.getLikeCount()).append(" / ").append(image.getViewCount()).toString());
		return v;
	}

}
