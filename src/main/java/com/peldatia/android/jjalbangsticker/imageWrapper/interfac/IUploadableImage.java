/*
 * Read-only image data for uploading: two URLs, height, width, tags and title, with no setters.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper.interfac;

/**
 * 업로드에 필요한 이미지 정보를 제공하기 위한 이미지 객체의 인터페이스
 * 
 * 
 */
public interface IUploadableImage {
	public String getThumbnailUrl();

	public String getImageUrl();

	public int getImageHeight();

	public int getImageWidth();

	public String getTags();

	public String getTitle();
	
}
