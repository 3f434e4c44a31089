/*
 * Hosts a two-tab ViewPager holding PopularFragment and NewestFragment beneath a tab indicator,
 * and reopens on the tab viewed last. onActivityCreated builds the pager and links the indicator
 * to it; page changes then reach this class through the indicator's listener. Each change notifies
 * the page being left and the page being shown through IPageVisibleTrigger. The new index is then
 * stored in default SharedPreferences under this class's simple name, which getLastPage reads
 * back.
 */
package com.peldatia.android.jjalbangsticker.fragment.inGallerayTab;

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
import com.peldatia.android.jjalbangsticker.fragment.inJJALBANGtab.NewestFragment;
import com.peldatia.android.jjalbangsticker.fragment.inJJALBANGtab.PopularFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class MainGalleryTabFragment extends Fragment implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private TabPageIndicator mTabPageIndicator;	
	/**
	 * Stays -1 until the first selection, so on the first call no page is told it became
	 * invisible.
	 */
	private int mPreviousVisiblePage = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jjalbang, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mViewPager = (ViewPager) getView().findViewById(R.id.pager);
		mViewPager.setOffscreenPageLimit(5);
		mTabPageIndicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
		mTabPageIndicator.setOnPageChangeListener(this);
		
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new PopularFragment().setTitle(getResources().getString(R.string.title_popular)));
		fragments.add(new NewestFragment().setTitle(getResources().getString(R.string.title_newest)));
		mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
		mTabPageIndicator.setViewPager(mViewPager);		
		// Restores the saved tab after the indicator is linked; on first launch no value is
		// stored, so the pager opens on tab 0.
		mViewPager.setCurrentItem(getLastPage());		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only a FragmentPagerAdapter exposes getItem by index, so any other adapter skips the
		// visibility calls but still records the page.
		if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof FragmentPagerAdapter) {			
			if (mPreviousVisiblePage >= 0) {
				Fragment fragment = ((FragmentPagerAdapter) mViewPager.getAdapter()).getItem(mPreviousVisiblePage);
				if (fragment instanceof IPageVisibleTrigger) {
					((IPageVisibleTrigger) fragment).onInvisible();
				}
			}
			
			Fragment fragment = ((FragmentPagerAdapter) mViewPager.getAdapter()).getItem(position);
			// onVisible fires only for a fragment that is currently shown, while onInvisible above
			// is called without that check.
			if (fragment instanceof IPageVisibleTrigger && fragment.isVisible()) {
				((IPageVisibleTrigger) fragment).onVisible();
			}			
		}
		
		// Recorded even when the adapter check fails, so the next change still knows which page
		// was left.
		mPreviousVisiblePage = position;
		putLastPage(position);
	}
	
	private void putLastPage(int position) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(this.getClass().getSimpleName(), position);
		// commit writes to storage synchronously on every page change.
		editor.commit();
	}
	
	private int getLastPage() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		return prefs.getInt(this.getClass().getSimpleName(), 0);
	}
}
