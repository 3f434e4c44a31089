/*
 * Hosts a pager of gallery tabs whose pages are not known at creation time. onActivityCreated
 * first installs an empty adapter, then starts LocalImageListAsyncTask with this fragment. That
 * task receives this fragment and can call the public setAdapter to replace the pager contents.
 * Page selection notifies children that implement IPageVisibleTrigger, logs the switch, and stores
 * the index in default SharedPreferences under this class's name. setAdapter restores that index
 * each time it runs.
 */
package com.peldatia.android.jjalbangsticker.fragment.inMainPage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.ViewPagerAdapter;
import com.peldatia.android.jjalbangsticker.fragment.IPageVisibleTrigger;
import com.peldatia.android.jjalbangsticker.fragment.ITitleAdder;
import com.peldatia.android.jjalbangsticker.fragment.inGallerayTab.LocalImageListAsyncTask;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

/**
 * 메인 탭 -> 전체목록 탭 
 * 
 */
public class GalleryFragment extends Fragment implements ViewPager.OnPageChangeListener, ITitleAdder {
	private ViewPager mViewPager;
	private PageIndicator mTabPageIndicator;
	/**
	 * -1 marks that no page has been selected yet, so the first selection sends no onInvisible.
	 */
	private int mPreviousVisiblePage = -1;
	private String mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jjalbang, null);
	}

	@Override
	public void onResume() {
		// Only defers to Fragment. No extra work happens on resume.
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mViewPager = (ViewPager)getView().findViewById(R.id.pager);
		// 5 pages on each side of the current one are kept alive, so tabs loaded by the task are
		// not destroyed while swiping.
		mViewPager.setOffscreenPageLimit(5);
		mTabPageIndicator = (PageIndicator)getView().findViewById(R.id.indicator);
		mTabPageIndicator.setOnPageChangeListener(this);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// Starts with an empty list so the pager and indicator are wired before the task delivers
		// any pages.
		setAdapter(fragments);
		LocalImageListAsyncTask task = new LocalImageListAsyncTask(this);
		// Passes no arguments. The task works from the fragment reference given to its
		// constructor.
		task.execute(new String[0]);
		
		super.onActivityCreated(savedInstanceState);
	}
	
	public void setAdapter(ArrayList<Fragment> fragments) {
		// Each call creates a new adapter with the given child fragments instead of modifying the
		// existing one.
		mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
		mTabPageIndicator.setViewPager(mViewPager);
		// Tells the indicator to redraw its tabs for the new page list.
		mTabPageIndicator.notifyDataSetChanged();
		// Restores the index saved under "GalleryFragment", or 0 when none is stored. This runs on
		// every setAdapter call.
		mViewPager.setCurrentItem(getLastPage()); // 마지막 본 화면으로, 혹은 기본 화면으로 지정
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {	/* not in use */ }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /* not in use */ }

	@Override
	public void onPageSelected(int position) {
		// Only a FragmentPagerAdapter supports the getItem calls below. Other adapters still get
		// the index saved.
		if (mViewPager!=null && mViewPager.getAdapter()!=null && mViewPager.getAdapter() instanceof FragmentPagerAdapter) {
			if (mPreviousVisiblePage>=0) {
				Fragment fragment = ((FragmentPagerAdapter)mViewPager.getAdapter()).getItem(mPreviousVisiblePage);
				if ( fragment instanceof IPageVisibleTrigger) {
					((IPageVisibleTrigger)fragment).onInvisible();
				}
			}
			
			Fragment fragment = ((FragmentPagerAdapter)mViewPager.getAdapter()).getItem(position);
			// onVisible is sent only when the newly selected fragment reports isVisible().
			if ( fragment instanceof IPageVisibleTrigger && fragment.isVisible()) {
				((IPageVisibleTrigger)fragment).onVisible();
			}
			// Logs the parent and child class names, for example "MainTab:GalleryFragment/SubTab:"
			// followed by the child's simple name.
			FlurryAgent.logEvent("MainTab:"+getClass().getSimpleName()+"/SubTab:"+fragment.getClass().getSimpleName());
		}
		mPreviousVisiblePage = position;
		putLastPage(position);
	}

	private void putLastPage(int position) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = prefs.edit();
		// The key is the class's simple name, so it is separate from ContestFragment's saved page.
		editor.putInt(this.getClass().getSimpleName(), position);
		// commit() writes synchronously on each page selection.
		editor.commit();
	}

	private int getLastPage() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The default of 0 selects the first page when nothing is stored.
		return prefs.getInt(this.getClass().getSimpleName(), 0);
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public Fragment setTitle(String title) {
		mTitle = title;
		// Returns this so a parent can set the title while adding the fragment to its tab list.
		return this;
	}


}
