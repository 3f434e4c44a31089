/*
 * Shows the user's favourite images, read from a local database, in the inherited grid and opens a
 * preview when one is tapped. setContents reads the whole favourite list synchronously and
 * rebuilds the adapter. It runs on load, each time the parent pager reports this page as visible,
 * and when the favourite button in an opened preview is pressed. Each of these reloads reflects
 * removals made elsewhere.
 */
package com.peldatia.android.jjalbangsticker.fragment.inMainPage;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.peldatia.android.jjalbangsticker.FragmentUtils;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.adapter.GridImageAdapter;
import com.peldatia.android.jjalbangsticker.dbmanager.FavoriteDBManager;
import com.peldatia.android.jjalbangsticker.fragment.GridViewFragment;
import com.peldatia.android.jjalbangsticker.fragment.IPageVisibleTrigger;
import com.peldatia.android.jjalbangsticker.fragment.ITitleAdder;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewFragment;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewPagerAdapter;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;

import java.util.ArrayList;

/**
 * 메인 탭 -> 즐겨찾기 탭 
 * 
 */
public class FavoriteFragment extends GridViewFragment implements ITitleAdder, IPageVisibleTrigger {
	private static final String TAG = FavoriteFragment.class.getSimpleName();
	private String mTitle;
	/**
	 * Raised only for the synchronous database read, so a call that re-enters setContents during
	 * that read returns without reloading.
	 */
	private boolean mIsLoading = false;
	/**
	 * Has no trailing separator, so callers must add one before a file name, unlike
	 * FAVORITE_THUMBNAIL_PATH, which ends with one.
	 */
	public static final String FAVORITE_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/jjalbang/favorite/image" ;
	public static final String FAVORITE_THUMBNAIL_PATH = Environment.getExternalStorageDirectory().getPath() + "/jjalbang/favorite/thumbnail/" ;

	@Override
	protected void setContents() {
		if (!mIsLoading) {
			mIsLoading = true;
			// DB에서 즐겨찾기 리스트 불러오기 
			FavoriteDBManager dbManager = FavoriteDBManager.open(getActivity());
			// The whole list is read into memory, and the database is closed before the adapter is
			// built.
			ArrayList<BaseImage> imageList = dbManager.getAllFavoriteImage();
			dbManager.close();
			mIsLoading = false;
			setupImageAdapter(imageList);
			// The empty-state message is set after every load, whether or not the list has
			// entries.
			mEmptyView.setEmptyText(getActivity().getResources().getString(R.string.empty_favorite_list));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PreviewFragment previewFragment = new PreviewFragment();
		// The preview pages through the same list shown in the grid, starting at the tapped
		// position.
		PagerAdapter adapter = new PreviewPagerAdapter(getActivity(), ((GridImageAdapter)mImageAdapter).getList(), position);
		if (adapter instanceof PreviewPagerAdapter) {
			((PreviewPagerAdapter)adapter).setOnButtonClickListener( new PreviewPagerAdapter.OnButtonClickListener() {

				@Override
				public void onButtonClick(View v) {
					switch (v.getId()) {
						case R.id.button_addToFavorite:
							// Pressing the favourite button in the preview may remove the image,
							// so the grid is reloaded from the database.
							setContents(); // 삭제된 경우 리스트 다시 설정
							break;
					}
				}
			});
		}
		previewFragment.setPagerAdapter(adapter);
		FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), R.id.content, previewFragment, true);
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
	public void onVisible() {
		// The parent pager calls this on selection while the page is visible, so re-entering the
		// tab shows changes made in other tabs.
		setContents(); // 항상 목록을 다시 불러오도록 한다 
	}

	@Override
	public void onInvisible() { /* not in use */ }

}
