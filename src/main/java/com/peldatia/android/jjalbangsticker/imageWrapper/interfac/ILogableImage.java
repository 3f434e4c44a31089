/*
 * Supplies an image's tags and number to logging code.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper.interfac;

/**
 * 로깅에 필요한 이미지 정보를 제공하기 위한 이미지 객체의 인터페이스
 * 
 * 
 */
public interface ILogableImage {
	public String getTags();

	public int getImageNo();

}
