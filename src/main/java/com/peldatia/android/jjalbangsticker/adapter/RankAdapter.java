/*
 * Shows a ranked list of strings, one row per entry, with the rank number worked out from the row
 * position rather than stored. A recycled row is reused when given; otherwise listitem_rank is
 * inflated.
 */
package com.peldatia.android.jjalbangsticker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.R;

import java.util.List;

public class RankAdapter extends BaseAdapter {
	private Context mContext;
	List<String> mRankList;
	public RankAdapter(Context context, List<String> list){
		super();
		mContext=context;
		mRankList=list;
	}
	@Override
	public int getCount() {
		return mRankList.size();
	}

	@Override
	public String getItem(int position) {
		return mRankList.get(position);
	}

	public List<String> getList(){
		return mRankList;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if(convertView==null){
			v = View.inflate(mContext, R.layout.listitem_rank, null);
		}else{
			v = convertView;
		}
		TextView textViewRank = (TextView) v.findViewById(R.id.textView_rank);
		TextView textViewTitle = (TextView) v.findViewById(R.id.textView_title);
		// Ranks are one-based, so position 0 shows "1" and position 4 shows "5"; joining with ""
		// makes a String, because setText with a bare int would treat it as a resource id.
		textViewRank.setText(""+(position+1));
		textViewTitle.setText(getItem(position));
		return v;
	}

}
