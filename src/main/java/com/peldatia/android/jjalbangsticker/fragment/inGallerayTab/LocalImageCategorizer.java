/*
 * Reads every image row from the device's MediaStore and sorts the images into folders keyed by
 * one path segment, plus an ".All" folder that holds everything. run() must be called before
 * getFolderList(), which returns null until then and also when no activity was given. Folders are
 * gathered in a map through put, then copied into a list sorted by image count, largest first.
 */
package com.peldatia.android.jjalbangsticker.fragment.inGallerayTab;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.peldatia.android.jjalbangsticker.imageWrapper.LocalImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 로컬 이미지를 디렉토리(폴더) 별로 분류하기 위한 객체
 *
 */
public class LocalImageCategorizer {
	private HashMap<String, LocalImageCategoryItem> directoryMap = new HashMap<String, LocalImageCategoryItem>();
	private ArrayList<LocalImageCategoryItem> itemList;
	private FragmentActivity activity;
	
	public LocalImageCategorizer(FragmentActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Creates a folder when its first image arrives; later images with the same key are appended
	 * in arrival order.
	 */
	public void put(String path, LocalImage localImage) {
		LocalImageCategoryItem categoryItem = directoryMap.get(path);
		if (categoryItem == null) {
			categoryItem = new LocalImageCategoryItem(activity, path);
			directoryMap.put(path, categoryItem);
		}
		
		categoryItem.addImage(localImage);
	}
	
	public void run() {
		// Set up an array of the columns we want
		String[] projection = new String[] {
				MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
		};
		// Create the cursor pointing to the SDCard
		String sortOrder = MediaStore.Images.Media._ID + " DESC";
		Cursor cursor;
		String where=null;
		String[] whereArgs=null;
		if(activity!=null){
			cursor= activity.managedQuery( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, // Which columns to return
					where, // Where clause
					whereArgs, // Where clause value substitution
					sortOrder ); // Sort order

			int columnIndex = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
			int ImagecolumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int minDepth = 0;
			ArrayList<LocalImage> tempLocalImageList = new ArrayList<LocalImage>();
			for(int i=0; i<cursor.getCount(); i++){
				cursor.moveToPosition(i);
				String path = cursor.getString(columnIndex);
				Long id = cursor.getLong(ImagecolumnIndex);
				LocalImage localImage = new LocalImage(activity, id, path);
				tempLocalImageList.add(localImage);
				
				// The shallowest path depth among all images decides which segment names a folder.
				// Zero serves as the unset marker, since any split gives at least one part. For
				// example, "/storage/emulated/0/a.jpg" splits into 5 parts because of the leading
				// empty string. With that as the minimum, "/storage/emulated/0/DCIM/x.jpg" has 6
				// parts and uses parent[4], which is "DCIM".
				int depth = path.split("/").length;
				if (minDepth == 0 || minDepth > depth) {
					minDepth = depth; 
				}
			}
			
			for(LocalImage localImage : tempLocalImageList) {
				String path = localImage.getPath();
				String[] parent = path.split("/");
				// Images at the minimum depth go to "Root". Every image is also added to ".All",
				// so no folder has more images than ".All" in the sort.
				if (parent.length == minDepth) {
					put("Root", localImage);
					
				} else {
					put(parent[minDepth-1], localImage);
				}
				put(".All", localImage);
			}
			
			itemList = new ArrayList<LocalImageCategoryItem>(directoryMap.values());
			Collections.sort(itemList, new Comparator<LocalImageCategoryItem>() {
				@Override
				public int compare(LocalImageCategoryItem lhs, LocalImageCategoryItem rhs) {
					// Subtracting the sizes gives descending order by image count, and list sizes
					// are too small for the difference to overflow.
					return rhs.getSize() - lhs.getSize();
				}
			});
		}

	}

	public ArrayList<LocalImageCategoryItem> getFolderList() {
		return itemList;
	}
}
