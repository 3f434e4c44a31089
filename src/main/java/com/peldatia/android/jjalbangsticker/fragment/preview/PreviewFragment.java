/*
 * Hosts a ViewPager for a PagerAdapter supplied from outside and forwards the pager's page-change
 * callbacks to that adapter when it also implements ViewPager.OnPageChangeListener.
 * setPagerAdapter can run before or after the view exists. Before, the adapter is only stored and
 * onActivityCreated attaches it. After, it is attached at once. When the adapter implements
 * IPageRememberable, the pager moves to its remembered page after attaching.
 */
package com.peldatia.android.jjalbangsticker.fragment.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldatia.android.jjalbangsticker.R;

public class PreviewFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private PagerAdapter mPagerAdapter;

    private ViewPager mViewPager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mViewPager = ((ViewPager) getView().findViewById(R.id.viewPager_preview));
        // Keeps up to three pages on each side of the current one alive, so nearby previews are
        // not rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        // The fragment itself listens and passes each event on, so the adapter receives page
        // events without registering on the pager.
        mViewPager.setOnPageChangeListener(PreviewFragment.this);
        // Attaches any adapter stored before the view existed; while the field is still null this
        // only clears the pager.
        setPagerAdapter(mPagerAdapter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_preview, null);
    }

    /*
     * DELEGATE METHODS OF PAGER ADAPTER
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Adapters that do not listen for page changes are skipped; the same check guards all
        // three forwarding methods.
        if (mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof ViewPager.OnPageChangeListener)
            ((ViewPager.OnPageChangeListener) mViewPager.getAdapter()).onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof ViewPager.OnPageChangeListener)
            ((ViewPager.OnPageChangeListener) mViewPager.getAdapter()).onPageScrollStateChanged(state);
    }

    @Override
    public void onPageSelected(int position) {
        if (mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof ViewPager.OnPageChangeListener)
            ((ViewPager.OnPageChangeListener) mViewPager.getAdapter()).onPageSelected(position);
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.mPagerAdapter = pagerAdapter;
        // With no pager yet, the adapter waits in mPagerAdapter until onActivityCreated.
        if (mViewPager != null) {
            mViewPager.setAdapter(pagerAdapter);
            // The jump comes after setAdapter because the pager needs the adapter's page count to
            // move to a page.
            if (pagerAdapter != null && pagerAdapter instanceof IPageRememberable)
                mViewPager.setCurrentItem(((IPageRememberable) pagerAdapter).getCurrentPage());
        }
    }
}
