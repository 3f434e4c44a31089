/*
 * Feeds a list view with comment rows, choosing a left- or right-aligned row layout for each
 * comment from its isMine flag. getItemViewType picks the alignment, and getView uses that value
 * both to choose the layout and to tag the inflated view, so a recycled row built for the other
 * alignment is inflated again rather than reused. The list given to the constructor is kept by
 * reference, and getList hands that same list back to callers.
 */
package com.peldatia.android.jjalbangsticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.TimeFormatter;
import com.peldatia.android.jjalbangsticker.json.object.comment.CommentData;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	/**
	 * Row-type values returned by getItemViewType and stored as view tags; right alignment is used
	 * for comments whose isMine flag is true.
	 */
	private static final int ALIGN_LEFT=0;
	private static final int ALIGN_RIGHT=1;
	private Context mContext;
	private ArrayList<CommentData> mList;
	public CommentListAdapter(Context context, ArrayList<CommentData> commentList){
		super();
		mContext=context;
		mList=commentList;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	public List<CommentData> getList(){
		return mList;
	}
	
	@Override
	public CommentData getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getItemViewType(int position) {
	
		CommentData comment = getItem(position);
		
		// For example, a comment with isMine true yields ALIGN_RIGHT (1), and getView then
		// inflates listitem_comment_align_right for it.
		return comment.isMine?ALIGN_RIGHT:ALIGN_LEFT;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		// Re-inflate when the recycled view was built for the other alignment
		switch (getItemViewType(position)) {
		case ALIGN_LEFT:
			// The tag is an Integer holding the alignment constant, so a missing convertView or
			// one tagged for the other alignment leads to a fresh inflate and a new tag.
			if(convertView==null||convertView.getTag()!=Integer.valueOf(ALIGN_LEFT)){
				view=LayoutInflater.from(mContext).inflate(R.layout.listitem_comment_align_left, null);
				view.setTag(Integer.valueOf(ALIGN_LEFT));
			}
			break;
		case ALIGN_RIGHT:
			if(convertView==null||convertView.getTag()!=Integer.valueOf(ALIGN_RIGHT)){
				view=LayoutInflater.from(mContext).inflate(R.layout.listitem_comment_align_right, null);
				view.setTag(Integer.valueOf(ALIGN_RIGHT));
			}
			break;
		}
		
		
		CommentData comment = getItem(position);
		
		// All three ids are looked up in either layout, so both row layouts must contain these
		// TextViews.
		TextView commentText = (TextView)(view.findViewById(R.id.textView_Comment));
		TextView userNameText = (TextView)(view.findViewById(R.id.textView_username));
		TextView registerdDate = (TextView)(view.findViewById(R.id.textView_registerdTime));
		
		
		
		commentText.setText(comment.commentText);
		userNameText.setText(comment.nickname);
		// createdAt goes through TimeFormatter to become display text instead of being shown raw.
		registerdDate.setText(TimeFormatter.formatTimeToString(comment.createdAt));
		
		return view;
	}
}
