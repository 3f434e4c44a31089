/*
 * Holds the images of one row in the dated gallery grid, together with the date of the row's first
 * image. GalleryContentFragment fills it, and StickyHeaderGalleryAdapter reads its list.
 */
package com.peldatia.android.jjalbangsticker.fragment.inGallerayTab;

import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;

import java.util.ArrayList;

/**
 * 하나의 헤더(날짜)를 위한 클래스
 *
 */
public class ImageGroup {
	long time;
	int images;
	int headerCount;
	ArrayList<BaseImage> imageList = new ArrayList<BaseImage>();
	
	public ImageGroup(long date) {
		this.time = date;
	}
	
	public ArrayList<BaseImage> getImageList() {
		return imageList;
	}

	public void add(BaseImage baseImage) {
		imageList.add(baseImage);
	}

	public void addCount() {
		headerCount++;
	}
	
	public int getCount() {
		return headerCount;
	}
	
	public long getTime() {
		return time;
	}
	
	public String toString() {
		return "Header Info " + time + " headerCount " + headerCount;
	}
}
