/*
 * One folder produced by LocalImageCategorizer: its key, its images, and a display title derived
 * from the key.
 */
package com.peldatia.android.jjalbangsticker.fragment.inGallerayTab;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.imageWrapper.LocalImage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 로컬 이미지 카테고리(폴더)
 *
 */
public class LocalImageCategoryItem {
	ArrayList<LocalImage> imageList = new ArrayList<LocalImage>();
	private String path;
	private Context mContext;
	
	public LocalImageCategoryItem(Context context, String path) {
		mContext = context;
		this.path = path;
	}
	
	public void addImage(LocalImage localImage) {
		imageList.add(localImage);
	}

	public int getSize() {
		return imageList.size();
	}

	/**
	 * Some known keys are replaced by string resources. A title longer than 12 bytes in EUC-KR
	 * keeps only its first 6 characters followed by "..". For example, a Korean name of 7
	 * characters takes 14 bytes and is cut this way. The image count is always appended, so 40
	 * images add " (40)".
	 */
	public String getTitle() {
		String title = path;
		if (title.equals("DCIM") || title.contains("LGDSC")) {
			title = mContext.getResources().getString(R.string.title_camera);
		}
		
		if (title.equals("Pictures") || title.equals("Screenshots")) {
			title = mContext.getResources().getString(R.string.title_screenshot);
		}
		
		if (title.equals(".All")) {
			title = mContext.getResources().getString(R.string.title_all);
		}

        try {
            if (title.getBytes("EUC-KR").length > 12) {
                title = title.substring(0, Math.min(6, title.length())) + "..";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception falls back to the raw key, dropping any resource title chosen
            // above.
            title = "" + path;
        }

        return title + " (" + getSize() + ")";
	}

	public ArrayList<LocalImage> getImageList() {
		return imageList;
	}
}
