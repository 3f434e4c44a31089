/*
 * Shows two sub-tab pages, Popular then Newest, in a pager under a tab indicator, and remembers
 * which sub-tab was last selected. onActivityCreated builds the pages, wires the indicator to the
 * pager and restores the saved index. The indicator passes page changes to onPageSelected. That
 * method tells the page being left and the page being shown through IPageVisibleTrigger, logs the
 * switch to Flurry and stores the new index in the default shared preferences.
 * mPreviousVisiblePage carries the last selected index from one onPageSelected call to the next.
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
import com.peldatia.android.jjalbangsticker.fragment.inJJALBANGtab.NewestFragment;
import com.peldatia.android.jjalbangsticker.fragment.inJJALBANGtab.PopularFragment;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class JJALBANGFragment extends Fragment implements ViewPager.OnPageChangeListener, ITitleAdder {
  private PageIndicator mTabPageIndicator;
  private ViewPager mViewPager;
  private String mTitle;
  /**
   * Index of the last selected sub-tab. The starting value of -1 means no page has been selected
   * yet, so the first selection sends no onInvisible call.
   */
  private int mPreviousVisiblePage = -1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_jjalbang, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    mViewPager = (ViewPager) getView().findViewById(R.id.pager);
    // With only two pages, a limit of 5 keeps both pages attached while the user swipes between
    // them.
    mViewPager.setOffscreenPageLimit(5);
    mTabPageIndicator = (PageIndicator) getView().findViewById(R.id.indicator);
    // The listener is set on the indicator, not on the pager, because the indicator becomes the
    // pager's listener in setViewPager below and passes page events on to this one.
    mTabPageIndicator.setOnPageChangeListener(this);

    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    fragments.add(new PopularFragment().setTitle(getResources().getString(R.string.title_popular)));
    fragments.add(new NewestFragment().setTitle(getResources().getString(R.string.title_newest)));
    mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
    mTabPageIndicator.setViewPager(mViewPager);
    // Restores the saved sub-tab. On first run getLastPage returns 0, which is the Popular page
    // added first above.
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
    if (mViewPager != null && mViewPager.getAdapter() != null
        && mViewPager.getAdapter() instanceof FragmentPagerAdapter) {
      // Skipped only on the first selection, when no earlier page exists to notify.
      if (mPreviousVisiblePage >= 0) {
        Fragment fragment =
            ((FragmentPagerAdapter) mViewPager.getAdapter())
                .getItem(mPreviousVisiblePage);
        if (fragment instanceof IPageVisibleTrigger) {
          ((IPageVisibleTrigger) fragment).onInvisible();
        }
      }
      Fragment fragment =
          ((FragmentPagerAdapter) mViewPager.getAdapter())
              .getItem(position);
      // The new page gets onVisible only if it implements the interface and its view is actually
      // shown at that moment.
      if (fragment instanceof IPageVisibleTrigger && fragment.isVisible()) {
        ((IPageVisibleTrigger) fragment).onVisible();
      }

      // Flurry
      FlurryAgent.logEvent(
          "MainTab:" + this.getClass().getSimpleName() + "/SubTab:" + fragment.getClass().getSimpleName());
    }

    // Recorded even when the adapter check above fails, so the next selection still knows which
    // page to hide.
    mPreviousVisiblePage = position;
    putLastPage(position);
  }

  private void putLastPage(int pageIndex) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    SharedPreferences.Editor editor = sp.edit();
    // The key is the simple class name "JJALBANGFragment", so SearchFragment keeps its own saved
    // index under its own name. commit() writes before returning.
    editor.putInt(this.getClass().getSimpleName(), pageIndex);
    editor.commit();
  }

  private int getLastPage() {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    return sp.getInt(this.getClass().getSimpleName(), 0);
  }

  @Override
  public CharSequence getTitle() {
    return mTitle;
  }

  @Override
  public Fragment setTitle(String title) {
    this.mTitle = title;
    return this;
  }
}
