/*
 * Scans and groups local images on a background thread and turns each folder into a titled
 * GalleryContentFragment, then passes the fragments to GalleryFragment.setAdapter. The result is
 * also kept, so a GalleryFragment attached later through setGalleryFragment receives it at once.
 * Until the task finishes, result stays null and setGalleryFragment passes nothing.
 */
package com.peldatia.android.jjalbangsticker.fragment.inGallerayTab;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.peldatia.android.jjalbangsticker.fragment.inMainPage.GalleryFragment;

import java.util.ArrayList;

/**
 * 로컬 이미지 목록을 로컬 이미지 카테고리(폴더) 별로 분류하는 역할
 * 
 *
 */
public class LocalImageListAsyncTask extends AsyncTask<String, Long, ArrayList<Fragment>> {
	private GalleryFragment galleryFragment;
	private ArrayList<Fragment> result;
	
	public LocalImageListAsyncTask(GalleryFragment galleryFragment) {
		this.galleryFragment = galleryFragment;
	}
	
	public void setGalleryFragment(GalleryFragment galleryFragment) {
		this.galleryFragment = galleryFragment;
		if (result != null) {
			galleryFragment.setAdapter(result);
		}
	}
	
	@Override
	protected ArrayList<Fragment> doInBackground(String... params) {		
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// galleryFragment must be attached to an activity here, since the query goes through it; a
		// null activity produces an empty fragment list.
		LocalImageCategorizer localImageCategorizer = new LocalImageCategorizer(galleryFragment.getActivity());
		localImageCategorizer.run();
		if (localImageCategorizer.getFolderList() != null) {
			for (LocalImageCategoryItem item : localImageCategorizer.getFolderList()) {
				GalleryContentFragment folderFragment = new GalleryContentFragment();
				folderFragment.setImageList(item.getImageList());
				folderFragment.setTitle(item.getTitle());
				fragments.add(folderFragment);
			}
		}
		return fragments;
	}

	@Override
	protected void onPostExecute(final ArrayList<Fragment> result) {
		this.result = result;
		if (galleryFragment != null) {
			// onPostExecute already runs on the main thread, so this Runnable runs right away,
			// provided getActivity() is non-null.
			galleryFragment.getActivity().runOnUiThread(new Runnable() {
				@Override
                public void run() {
					galleryFragment.setAdapter(result);
                }
			});
		}
	}
}
