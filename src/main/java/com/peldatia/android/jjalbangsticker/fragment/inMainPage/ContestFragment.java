/*
 * Hosts a two-page pager of contest tabs, newest and best, under a page indicator, and shows a
 * notice strip with the current and previous events. onActivityCreated builds the pager, restores
 * the last selected page from default SharedPreferences, and sends two independent notice
 * requests. Their callbacks fill or hide the two text views and store the data that the click
 * handler later shows in dialogs. Opening the previous event also triggers a winner check, which
 * shows a WinnerNoticeDialog when the server returns a result. onPageSelected tells child pages
 * that implement IPageVisibleTrigger when they leave or enter view, logs the switch, and saves the
 * index.
 */
package com.peldatia.android.jjalbangsticker.fragment.inMainPage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.MainActivity;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.ViewPagerAdapter;
import com.peldatia.android.jjalbangsticker.dialog.EventNoticeDialog;
import com.peldatia.android.jjalbangsticker.dialog.WinnerNoticeDialog;
import com.peldatia.android.jjalbangsticker.fragment.IPageVisibleTrigger;
import com.peldatia.android.jjalbangsticker.fragment.ITitleAdder;
import com.peldatia.android.jjalbangsticker.fragment.inContestTab.BestFragment;
import com.peldatia.android.jjalbangsticker.fragment.inContestTab.NewestFragment;
import com.peldatia.android.jjalbangsticker.json.object.notice.NoticeData;
import com.peldatia.android.jjalbangsticker.json.object.notice.WinnerData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.json.request.notice.CheckWinnerRequest;
import com.peldatia.android.jjalbangsticker.json.request.notice.NoticeRequest;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

/**
 * 메인 탭 -> 공모전탭 
 * 
 */
public class ContestFragment extends Fragment implements ViewPager.OnPageChangeListener, ITitleAdder, View.OnClickListener {
	private ViewPager mViewPager;
	private PageIndicator mTabPageIndicator;
	/**
	 * -1 means no page has been selected yet, so the first onPageSelected skips the onInvisible
	 * call.
	 */
	private int mPreviousVisiblePage = -1;
	private String mTitle;
	/**
	 * Stays null until the CURRENT request finishes. showEventInfoCurrent does nothing before
	 * then.
	 */
	private NoticeData mNoticeDataCurrent;
	/**
	 * Filled by the PREVIOUS request callback. It gates both the previous-event dialog and the
	 * winner check.
	 */
	protected NoticeData mNoticeDataPrevious;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contest, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mViewPager = (ViewPager)getView().findViewById(R.id.pager);
		// A limit of 5 exceeds the two pages, so both child fragments are kept alive while the
		// user swipes.
		mViewPager.setOffscreenPageLimit(5);
		mTabPageIndicator = (PageIndicator)getView().findViewById(R.id.indicator);
		// The listener goes on the indicator, which takes over page change events once
		// setViewPager is called.
		mTabPageIndicator.setOnPageChangeListener(this);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new NewestFragment().setTitle(getResources().getString(R.string.title_newest)));
		fragments.add(new BestFragment().setTitle(getResources().getString(R.string.title_Best)));

		mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
		mTabPageIndicator.setViewPager(mViewPager);
		// Restores the index saved under the key "ContestFragment", or 0 the first time.
		mViewPager.setCurrentItem(getLastPage()); // 마지막 본 화면으로, 혹은 기본 화면으로 지정
		// Needs getView(), which onCreateView has already returned by this point.
		setupNotice();
		super.onActivityCreated(savedInstanceState);
	}	

	/**
	 * 이전 이벤트의 당첨자 체크 
	 */
	private void eventWinnerCheck() {
		// Sends the user's number from MainActivity so the server can answer for this user.
		CheckWinnerRequest checkWinnerJsonParser = new CheckWinnerRequest(getActivity(), MainActivity.getUserNo(getActivity()));
		checkWinnerJsonParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {

			@Override
			public void onFinish(BaseRequest jsonParser) {
				WinnerData winnerData = (WinnerData)jsonParser.getResult();
				if (winnerData != null && winnerData.result != null && winnerData!=null) {
					/**
					 * 당첨 알려주기
					 */
					if (winnerData!=null && winnerData.result!=null) {
						// Nothing is shown when the result is null, so a user with nothing to
						// claim sees no dialog.
						new WinnerNoticeDialog(getActivity(), winnerData).show();
					}
				}
			}
		});

		// Runs only from showEventInfoPrevious, and so only after previous notice data has
		// arrived.
		checkWinnerJsonParser.send();
	}

	private void setupNotice() {
		// Declared final so the request callbacks below can write to them.
		final TextView noticeTitle = (TextView)this.getView().findViewById(R.id.textView_notice);
		final TextView noticeResult = (TextView)this.getView().findViewById(R.id.textView_result);
		// TextView needs the selected state to run marquee scrolling when its layout enables it.
		noticeTitle.setSelected(true);
		noticeTitle.setOnClickListener(this);
		noticeResult.setOnClickListener(this);

		NoticeRequest currentNoticeJsonParser = new NoticeRequest(getActivity(), "CURRENT");
		currentNoticeJsonParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {

			@Override
			public void onFinish(BaseRequest jsonParser) {
				mNoticeDataCurrent = (NoticeData)jsonParser.getResult();

				if (mNoticeDataCurrent!=null && mNoticeDataCurrent.result!=null) {
					// When the result exists but the title is empty, the text already in the
					// layout is kept.
					if( !TextUtils.isEmpty(mNoticeDataCurrent.result.eventTitle) ) {
						noticeTitle.setText(mNoticeDataCurrent.result.eventTitle);
					}
				}
				else {
					noticeTitle.setVisibility(View.GONE);
				}
				
			}
		});
		// The two notice requests are sent back to back and may finish in either order. Each
		// callback writes only its own field and view.
		currentNoticeJsonParser.send();

		NoticeRequest previousNoticeJsonParser = new NoticeRequest(getActivity(), "PREVIOUS");
		previousNoticeJsonParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {

			@Override
			public void onFinish(BaseRequest jsonParser) {
				mNoticeDataPrevious = (NoticeData)jsonParser.getResult();
				

				if (mNoticeDataPrevious!=null && mNoticeDataPrevious.result!=null) {
					// An eventNo below 2 hides the result line. For example, eventNo 1 hides it
					// and eventNo 3 shows it with that event's title.
					if (mNoticeDataPrevious.result.eventNo<2) {
						noticeResult.setVisibility(View.GONE);
					}
					else {
						if( !TextUtils.isEmpty(mNoticeDataPrevious.result.eventTitle) ) {
							noticeResult.setText(mNoticeDataPrevious.result.eventTitle);
						}
						
						// A launching intent with showNotice=true opens the previous-event dialog,
						// and with it the winner check, without a tap.
						if (ContestFragment.this.getActivity().getIntent().getBooleanExtra("showNotice", false))
							showEventInfoPrevious();
					}
				}
				else {
					noticeResult.setVisibility(View.GONE);
				}

			}
		});
		previousNoticeJsonParser.send();
	}

	@Override
	public void onPageScrollStateChanged(int state) { /* not in use */	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	/* not in use */ }

	@Override
	public void onPageSelected(int position) {
		// The casts below need a FragmentPagerAdapter, so any other adapter skips the
		// notifications and logging. The page index is still saved.
		if (mViewPager!=null && mViewPager.getAdapter()!=null && mViewPager.getAdapter() instanceof FragmentPagerAdapter) {
			if (mPreviousVisiblePage>=0) {
				// The page the user is leaving is notified first, then the new one.
				Fragment fragment = ((FragmentPagerAdapter)mViewPager.getAdapter()).getItem(mPreviousVisiblePage);
				if ( fragment instanceof IPageVisibleTrigger) {
					((IPageVisibleTrigger)fragment).onInvisible();
				}
			}
			Fragment fragment = ((FragmentPagerAdapter)mViewPager.getAdapter()).getItem(position);
			// The new page is notified only if it is already visible. Otherwise onVisible is not
			// called for this selection.
			if ( fragment instanceof IPageVisibleTrigger && fragment.isVisible()) {
				((IPageVisibleTrigger)fragment).onVisible();
			}
			
			// Logs an event named after this class and the selected child class, for example
			// "MainTab:ContestFragment/SubTab:BestFragment".
			FlurryAgent.logEvent("MainTab:"+getClass().getSimpleName()+"/SubTab:"+fragment.getClass().getSimpleName());
		}
		mPreviousVisiblePage = position;
		putLastPage(position);
	}

	private void putLastPage(int position) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = prefs.edit();
		// The key is the class's simple name, so this fragment and GalleryFragment keep separate
		// saved pages.
		editor.putInt(this.getClass().getSimpleName(), position);
		// commit() writes synchronously and runs on every page change.
		editor.commit();
	}

	private int getLastPage() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Returns 0 when nothing has been saved yet.
		return prefs.getInt(this.getClass().getSimpleName(), 0);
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
	public void onClick(View v) {
		// Both text views were given this listener in setupNotice. Any other id falls through with
		// no action.
		switch (v.getId()) {
			case R.id.textView_notice:
				showEventInfoCurrent();
				break;
			case R.id.textView_result:
				showEventInfoPrevious();
				break;
		}
	}

	private void showEventInfoCurrent() {
		Log.v(getClass().getSimpleName(), "showEventInfoCurrent()");
		if (mNoticeDataCurrent!=null && mNoticeDataCurrent.result!=null) {
			new EventNoticeDialog(getActivity(), mNoticeDataCurrent).show();
		}
	}

	private void showEventInfoPrevious() {
		Log.v(getClass().getSimpleName(), "showEventInfoPrevious()");
		if (mNoticeDataPrevious!=null && mNoticeDataPrevious.result!=null) {
			new EventNoticeDialog(getActivity(), mNoticeDataPrevious).show();
			// The winner check runs after the previous event's dialog is shown, and never for the
			// current event.
			eventWinnerCheck();
		}
	}
	
	/**
	 * 자식 프래그먼트를 리로드 
	 */
	public void reloadFragment() {
		// Creates new child instances and a new adapter. mPreviousVisiblePage is not reset, so the
		// next selection indexes the new adapter with the old value.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new NewestFragment().setTitle(getResources().getString(R.string.title_newest)));
		fragments.add(new BestFragment().setTitle(getResources().getString(R.string.title_Best)));

		mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
		mTabPageIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(getLastPage()); // 마지막 본 화면으로, 혹은 기본 화면으로 지정		
	}
	
	/**
	 * 당첨자가 자기 번호를 문자로 전송
	 * @param context
	 * @param content
	 * @param number
	 */
	public static void getPrize(Context context, String content, String number) {
		// Appends the user number after a space, so a content of "PRIZE" and a user number of 1234
		// give "PRIZE 1234".
		String text = content + " " + MainActivity.getUserNo(context);
		
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The recipient is passed in the "address" extra, and the text goes in both sms_body and
        // EXTRA_TEXT so the SMS view can read it from either key.
        i.putExtra("address", number);
        i.putExtra("sms_body",text); 
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.setType("vnd.android-dir/mms-sms");
        // Opens the messaging screen with the text prefilled. The message is not sent from here.
        context.startActivity(i);
	}

}
