/*
 * Single-getter contract that lets callers read an image's link string.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper.interfac;

/**
 * 링크 주소가 존재하는지 체크하기 위한 링크 이미지 객체 인터페이스
 * 
 */
public interface ILinkExistImage {
	public String getLink();
}
