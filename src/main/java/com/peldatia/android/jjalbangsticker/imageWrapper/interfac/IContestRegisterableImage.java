/*
 * Contract for an image that can be entered in a contest. It has the same getters as
 * IUploadableImage, plus an event number, a link and a registered flag that can be set.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper.interfac;

/**
 * 공모전에 등록 가능한 이미지 객체로 사용가능하도록 getter 들을 가져야 한다.
 *
 */
public interface IContestRegisterableImage {

	/** 이미지 등록여부값 변경을 위해 setter 만 제공한다. */
	public void setRegisterd(boolean isContestRegisterd);

	public String getThumbnailUrl();

	public String getImageUrl();

	public int getImageHeight();

	public int getImageWidth();

	public int getEventNo();

	public String getTags();

	public String getTitle();

	public String getLink();

	public boolean isRegisterd();
}
