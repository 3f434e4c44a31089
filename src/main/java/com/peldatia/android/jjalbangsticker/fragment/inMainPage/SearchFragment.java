/*
 * Builds the search tab: a query box with search and clear buttons above a pager holding a
 * tag-rank sub-tab and a search-rank sub-tab. A query can come from the search button, from the
 * keyboard's search action, or from SearchRankFragment calling search. Each of these replaces the
 * child content area with a new SearchResultFragment and starts its first request. The clear
 * button calls search(null), which only pops the child back stack and hides the keyboard. Sub-tab
 * switches get the same visible/invisible calls, Flurry logging and last-page saving as the other
 * main tab, under this class's own preference key.
 */
package com.peldatia.android.jjalbangsticker.fragment.inMainPage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.FragmentUtils;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.ViewPagerAdapter;
import com.peldatia.android.jjalbangsticker.fragment.IPageVisibleTrigger;
import com.peldatia.android.jjalbangsticker.fragment.ITitleAdder;
import com.peldatia.android.jjalbangsticker.fragment.inSearchTab.SearchRankFragment;
import com.peldatia.android.jjalbangsticker.fragment.inSearchTab.SearchResultFragment;
import com.peldatia.android.jjalbangsticker.fragment.inSearchTab.TagRankFragment;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements ITitleAdder, IPageVisibleTrigger, View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,
        ViewPager.OnPageChangeListener {

    private EditText mEditTextSearch;
    private ImageButton mButtonSearch;
    private ImageView mImageViewClear;
    private PageIndicator mTabPageIndicator;
    private ViewPager mViewPager;
    private String mTitle;
    /**
     * Index of the last selected sub-tab. The starting value of -1 means the first selection sends
     * no onInvisible call.
     */
    private int mPreviousVisiblePage = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_search, null);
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
            if (mPreviousVisiblePage >= 0) {
                Fragment fragment = ((FragmentPagerAdapter) mViewPager.getAdapter())
                        .getItem(mPreviousVisiblePage);
                if (fragment instanceof IPageVisibleTrigger) {
                    ((IPageVisibleTrigger) fragment).onInvisible();
                }
            }
            Fragment fragment = ((FragmentPagerAdapter) mViewPager.getAdapter()).getItem(position);
            // The new page is told it is visible only if it implements IPageVisibleTrigger and its
            // view is currently shown.
            if (fragment instanceof IPageVisibleTrigger && fragment.isVisible()) {
                ((IPageVisibleTrigger) fragment).onVisible();
            }

            // Flurry
            FlurryAgent.logEvent("MainTab:" + this.getClass().getSimpleName() + "/SubTab:"+ fragment.getClass().getSimpleName());
        }

        // Stored even when the adapter check fails, so the next selection still has a page to
        // hide.
        mPreviousVisiblePage = position;
        putLastPage(position);
    }
    
    private void putLastPage(int pageIndex) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();
        // The key "SearchFragment" keeps this index apart from the one JJALBANGFragment saves
        // under its own class name.
        editor.putInt(this.getClass().getSimpleName(), pageIndex);
        editor.commit();
    }

    private int getLastPage() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Returns 0 when nothing is stored yet, which selects the tag-rank page.
        return sp.getInt(this.getClass().getSimpleName(), 0);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mButtonSearch = (ImageButton) getView().findViewById(R.id.btn_search);
        mEditTextSearch = (EditText) getView().findViewById(R.id.et_search);
        mImageViewClear = (ImageView) getView().findViewById(R.id.imageView_clear);
        mButtonSearch.setOnClickListener(this);
        mEditTextSearch.setOnEditorActionListener(this);
        mEditTextSearch.addTextChangedListener(this);
        // The clear icon and the search button share one onClick, which tells them apart by view
        // id.
        mImageViewClear.setOnClickListener(this);

        mViewPager = (ViewPager) getView().findViewById(R.id.pager);
        // With only two pages, a limit of 5 keeps both sub-tabs attached at all times.
        mViewPager.setOffscreenPageLimit(5);
        mTabPageIndicator = (PageIndicator) getView().findViewById(R.id.indicator);
        mTabPageIndicator.setOnPageChangeListener(this);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // Index 0 is the tag-rank page and index 1 is the search-rank page. The index restored by
        // getLastPage chooses between them.
        fragments.add(new TagRankFragment().setTitle(getResources().getString(R.string.title_uses_rank)));
        fragments.add(new SearchRankFragment().setTitle(getResources().getString(R.string.title_search_rank)));
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));

        mTabPageIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(getLastPage());
    }

    public void search(final String query) {
        // Popping every child back-stack entry first stops an earlier result fragment from staying
        // under the new one. For an empty or null query this and hiding the keyboard are all that
        // happens.
        FragmentUtils.popAllBackStack(getChildFragmentManager());
        hideInputMethod();
        if (!TextUtils.isEmpty(query)) {
            // Writes the query back into the box, which matters when it came from a rank list
            // item. The cursor goes after the last character, for example to position 5 for
            // "hello".
            mEditTextSearch.setText(query);
            mEditTextSearch.setSelection(query.length());
            SearchResultFragment fragment = new SearchResultFragment();
            FragmentUtils.replaceFragment(getChildFragmentManager(), R.id.content, fragment, true);
            // The first page request starts on the new instance right after the replace call.
            fragment.search(query);
        }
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

    @Override
    public void onVisible() {
        // do nothing
    }

    @Override
    public void onInvisible() {
        // Leaving this tab through the main pager hides any keyboard opened for the query box.
        hideInputMethod();
    }

    /**
     * 소프트 키보드 숨기기
     */
    private void hideInputMethod() {
        // Does nothing once the fragment has no activity or no view holds focus, because the
        // focused view's window token is what the keyboard is hidden from. HIDE_NOT_ALWAYS leaves
        // up a keyboard that was shown with SHOW_FORCED.
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null) {
                IBinder iBinder = getActivity().getCurrentFocus().getWindowToken();
                if (iBinder != null) {
                    imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageView_clear:
            // Emptying the box also fires onTextChanged, which hides this clear icon. search(null)
            // then only pops the results and hides the keyboard.
            mEditTextSearch.setText(null);
            search(null);
            break;
        case R.id.btn_search:
            String query = mEditTextSearch.getText().toString();
            search(query);
            break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handlerReturn = false;
        switch (v.getId()) {
        case R.id.et_search:
            // Only the keyboard's search action runs a query. Any other action returns false and
            // keeps the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String query = mEditTextSearch.getText().toString();
                search(query);
                handlerReturn = true;
            }
            break;

        }
        return handlerReturn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon shows only while the box holds text. TextUtils.isEmpty treats null and ""
        // the same way.
        if (TextUtils.isEmpty(s)) {
            mImageViewClear.setVisibility(View.GONE);
        } else {
            mImageViewClear.setVisibility(ImageView.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
