/*
 * Search term ranking response; result is a plain list of strings.
 */
package com.peldatia.android.jjalbangsticker.json.object.search;

import java.util.List;

/**
 * 검색어 랭킹 데이터를 위한 json 객체
 * 
 * 
 */
public class SearchRankData {

	public int code;
	public String message;

	public List<String> result;

}
