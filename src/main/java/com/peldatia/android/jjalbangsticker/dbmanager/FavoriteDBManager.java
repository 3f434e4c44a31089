/*
 * Keeps favorite images in a local SQLite table, where each row pairs a title with remote image
 * and thumbnail URIs and local image and thumbnail file paths. Instances come from open() and wrap
 * a FavoriteDBHelper that creates or rebuilds the table. Each query method gets a database from
 * the helper, runs one statement and closes the database again. Rows can be checked, looked up or
 * deleted either by title plus both URIs or by title plus both paths, and getAllFavoriteImage
 * turns each row into a FavoriteImage, newest first.
 */
package com.peldatia.android.jjalbangsticker.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.FavoriteImage;

import java.util.ArrayList;

public class FavoriteDBManager {
	
	private static final String DB_NAME = "Favorite.db";
	
	private static final String TABLE_FAVORITE = "favorite";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_IMAGE_URI = "imageuri";
	private static final String COLUMN_THUMBNAIL_URI = "thumbnailuri";
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_THUMBNAIL_PATH="thumbnailpath";
	private static final String COLUMN_IMAGE_PATH="imagepath";
	
	/**
	 * Raising this number makes onUpgrade drop and recreate the table, which discards every stored
	 * favorite.
	 */
	private static final int DB_VERSION = 7;
	
	private Context mContext;
	FavoriteDBHelper mFavoriteDBHelper;
	
	/**
	 * Private, so instances are created only through open().
	 */
	private FavoriteDBManager(Context context){
		mContext = context;
		mFavoriteDBHelper = new FavoriteDBHelper(context);
		
	}
	
	public static FavoriteDBManager open(Context context){
		return new FavoriteDBManager(context);
	}
	
	public void close(){
		if(mFavoriteDBHelper!=null){
			mFavoriteDBHelper.close();
		}
	}
	
	/**
	 * A row matches only when all three values are equal; a row with the same URIs but a different
	 * title is not counted.
	 */
	public boolean isExists(String title, Uri thumbnailUri, Uri imageUri){
		String imageUriString = imageUri.toString();
		String thumbnailUriString = thumbnailUri.toString();
		
		if(title != null){
			// sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
			// it can be pasted into the condition as a literal: it's becomes 'it''s'.
			title = DatabaseUtils.sqlEscapeString(title);
		}
		
		if(imageUriString != null){
			imageUriString = DatabaseUtils.sqlEscapeString(imageUriString);
		}
		
		if(thumbnailUriString != null){
			thumbnailUriString = DatabaseUtils.sqlEscapeString(thumbnailUriString);
		}
		SQLiteDatabase database = mFavoriteDBHelper.getReadableDatabase();
		// A null title is left unescaped and concatenated as the bare word null, and since
		// title=null is never true in SQL, no row matches.
		String condition = COLUMN_IMAGE_URI+"="+imageUriString+" and "+
							COLUMN_THUMBNAIL_URI+"="+thumbnailUriString+" and "+
							COLUMN_TITLE+"="+title;
		Cursor cur = database.query(TABLE_FAVORITE, null, condition, null, null, null, null);
		int count = cur.getCount();
		cur.close();
		// The database is closed after every call; the next call reopens it through the helper.
		database.close();
		return count>0;
	}
	
	/**
	 * Returns a PathInfo whose fields stay null when no row matches; if several rows match, the
	 * first one the cursor reads is used.
	 */
	public PathInfo getPath(String title, Uri thumbnailUri, Uri imageUri){
		String imageUriString = imageUri.toString();
		String thumbnailUriString = thumbnailUri.toString();
		
		if(title != null){
			title = DatabaseUtils.sqlEscapeString(title);
		}
		
		if(imageUriString != null){
			imageUriString = DatabaseUtils.sqlEscapeString(imageUriString);
		}
		
		if(thumbnailUriString != null){
			thumbnailUriString = DatabaseUtils.sqlEscapeString(thumbnailUriString);
		}
		SQLiteDatabase database = mFavoriteDBHelper.getReadableDatabase();
		String condition = COLUMN_IMAGE_URI+"="+imageUriString+" and "+
							COLUMN_THUMBNAIL_URI+"="+thumbnailUriString+" and "+
							COLUMN_TITLE+"="+title;
		Cursor cur = database.query(TABLE_FAVORITE, null, condition, null, null, null, null);
		int count = cur.getCount();
		PathInfo pathInfo = new PathInfo();
		if (count > 0) {
			cur.moveToFirst();
			pathInfo.title =  cur.getString(cur.getColumnIndex(COLUMN_TITLE));
			pathInfo.thumbnailPath = cur.getString(cur.getColumnIndex(COLUMN_THUMBNAIL_PATH));
			pathInfo.imagePath = cur.getString(cur.getColumnIndex(COLUMN_IMAGE_PATH));
		}

		cur.close();
		database.close();
		return pathInfo;
	}
	
	/**
	 * Removes every row matching all three values and reports whether at least one was removed.
	 */
	public boolean delete(String title, Uri thumbnailUri, Uri imageUri){
		String imageUriString = imageUri.toString();
		String thumbnailUriString = thumbnailUri.toString();
		
		if(title != null){
			title = DatabaseUtils.sqlEscapeString(title);
		}
		
		if(imageUriString != null){
			imageUriString = DatabaseUtils.sqlEscapeString(imageUriString);
		}
		
		if(thumbnailUriString != null){
			thumbnailUriString = DatabaseUtils.sqlEscapeString(thumbnailUriString);
		}
		
		SQLiteDatabase database = mFavoriteDBHelper.getWritableDatabase();
		
		String whereClause =COLUMN_IMAGE_URI+"="+imageUriString+" and "+
		COLUMN_THUMBNAIL_URI+"="+thumbnailUriString+" and "+
		COLUMN_TITLE+"="+title;
		// delete returns the number of rows removed, so a result of 0 means nothing matched.
		long result = database.delete(TABLE_FAVORITE, whereClause, null);
		database.close();
		return result>0;
	}
	
	/**
	 * Reverse of getPath: finds the stored URIs for a title and its local paths, and leaves the
	 * fields null when nothing matches.
	 */
	public UriInfo getUri(String title, String thumbnailPath, String imagePath){
		UriInfo uriInfo = new UriInfo();
		if (title != null) {
			title = DatabaseUtils.sqlEscapeString(title);
		}

		if (thumbnailPath != null) {
			thumbnailPath = DatabaseUtils.sqlEscapeString(thumbnailPath);
		}

		if (imagePath != null) {
			imagePath = DatabaseUtils.sqlEscapeString(imagePath);
		}
		SQLiteDatabase database = mFavoriteDBHelper.getReadableDatabase();
		String condition = COLUMN_TITLE+"="+title+" and "+
							COLUMN_THUMBNAIL_PATH+"="+thumbnailPath+" and "+
							COLUMN_IMAGE_PATH+"="+imagePath;
		Cursor cur = database.query(TABLE_FAVORITE, null, condition, null, null, null, null);
		int count = cur.getCount();
		if (count > 0) {
			cur.moveToFirst();
			uriInfo.title =  cur.getString(cur.getColumnIndex(COLUMN_TITLE));
			// Uri.parse rebuilds Uri objects from the strings that insert stored with toString.
			uriInfo.imageUri = Uri.parse(cur.getString(cur.getColumnIndex(COLUMN_IMAGE_URI)));
			uriInfo.thumbnailUri = Uri.parse(cur.getString(cur
					.getColumnIndex(COLUMN_THUMBNAIL_URI)));
		}

		cur.close();
		database.close();
		return uriInfo;
	}
	
	/**
	 * Overload that matches on the local paths instead of the URIs, using the same escaping and
	 * the same result rule.
	 */
	public boolean isExists(String title, String thumbnailPath, String imagePath){
		if(title != null){
			title = DatabaseUtils.sqlEscapeString(title);
		}
		
		if(thumbnailPath != null){
			thumbnailPath = DatabaseUtils.sqlEscapeString(thumbnailPath);
		}
		
		if(imagePath != null){
			imagePath = DatabaseUtils.sqlEscapeString(imagePath);
		}
		SQLiteDatabase database = mFavoriteDBHelper.getReadableDatabase();
		String condition = COLUMN_TITLE+"="+title+" and "+
							COLUMN_THUMBNAIL_PATH+"="+thumbnailPath+" and "+
							COLUMN_IMAGE_PATH+"="+imagePath;
		Cursor cur = database.query(TABLE_FAVORITE, null, condition, null, null, null, null);
		int count = cur.getCount();
		cur.close();
		database.close();
		return count>0;
	}
	
	/**
	 * ContentValues binds values as parameters, so no escaping is needed here, unlike the lookup
	 * methods. Every column is not null, so a null title or path makes the insert fail; insert
	 * then returns -1 and this returns false. Autoincrement ids start at 1, so any positive result
	 * means a row was added.
	 */
	public boolean insert(String title, Uri thumbnailUri, Uri imageUri, String thumbnailPath, String imagePath){
		SQLiteDatabase database = mFavoriteDBHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_IMAGE_URI, imageUri.toString());
		values.put(COLUMN_THUMBNAIL_URI, thumbnailUri.toString());
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_THUMBNAIL_PATH, thumbnailPath);
		values.put(COLUMN_IMAGE_PATH, imagePath);
		long result = database.insert(TABLE_FAVORITE, null, values);
		database.close();
		return result>0;
	}
	
	/**
	 * Path-based counterpart of the URI delete; it removes all rows matching title and both paths.
	 */
	public boolean delete(String title, String thumbnailPath, String imagePath){
		if (title != null) {
			title = DatabaseUtils.sqlEscapeString(title);
		}

		if (thumbnailPath != null) {
			thumbnailPath = DatabaseUtils.sqlEscapeString(thumbnailPath);
		}

		if (imagePath != null) {
			imagePath = DatabaseUtils.sqlEscapeString(imagePath);
		}
		SQLiteDatabase database = mFavoriteDBHelper.getWritableDatabase();

		String whereClause = COLUMN_TITLE + "=" + title + " and "
				+ COLUMN_THUMBNAIL_PATH + "=" + thumbnailPath + " and "
				+ COLUMN_IMAGE_PATH + "=" + imagePath;
		long result = database.delete(TABLE_FAVORITE, whereClause, null);
		database.close();
		return result > 0;
	}
	
	/**
	 * Sorting by _id descending puts the most recently inserted favorite first.
	 */
	public ArrayList<BaseImage> getAllFavoriteImage(){
		SQLiteDatabase database = mFavoriteDBHelper.getReadableDatabase();
		ArrayList<BaseImage> images = new ArrayList<BaseImage>();
		
		Cursor cur = database.query(TABLE_FAVORITE, null, null, null, null, null, COLUMN_ID+" DESC");
		// The count check keeps readImageFromCursor from ever running on a cursor with no rows.
		if(cur.getCount()>0){
			cur.moveToFirst();
			
			do{
				BaseImage image =  readImageFromCursor(cur);
				images.add(image);
			}while(cur.moveToNext());
		}
		
		cur.close();
		database.close();
		return images;
	}
	
	/**
	 * Reads only the title and the two local paths; the stored URIs are not passed to
	 * FavoriteImage.
	 */
	private BaseImage readImageFromCursor(Cursor cur){
		int indexImagePath = cur.getColumnIndex(COLUMN_IMAGE_PATH);
		int indexThumbnailPath = cur.getColumnIndex(COLUMN_THUMBNAIL_PATH);
		int indexTitle = cur.getColumnIndex(COLUMN_TITLE);
		
		String title = cur.getString(indexTitle);
		String thumbnailPath = cur.getString(indexThumbnailPath);
		String imagePath = cur.getString(indexImagePath);
		return new FavoriteImage(mContext, title, thumbnailPath, imagePath);
	}
	
	static class FavoriteDBHelper extends SQLiteOpenHelper{
		public FavoriteDBHelper(Context context){
			super(context, DB_NAME, null, DB_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// All five data columns are not null, and autoincrement on _id means ids from deleted
			// rows are not handed out again.
			String SQL_CREATE_DB = "create table " + TABLE_FAVORITE + " (" +
				COLUMN_ID + " integer primary key autoincrement," +
				COLUMN_TITLE + " text not null," +
				COLUMN_IMAGE_URI + " text not null," +
				COLUMN_THUMBNAIL_URI + " text not null," +
				COLUMN_IMAGE_PATH+ " text not null," +
				COLUMN_THUMBNAIL_PATH + " text not null" +
				");";
			db.execSQL(SQL_CREATE_DB);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Whatever the old version, the table is dropped and rebuilt empty, so no rows survive
			// an upgrade.
			String sql="DROP TABLE IF EXISTS "+TABLE_FAVORITE;
			db.execSQL(sql);
			onCreate(db);
		}
		
	}
	
	/**
	 * Result holder filled by getUri; its fields stay null when no row matched.
	 */
	public static class UriInfo{
		public String title;
		public Uri thumbnailUri;
		public Uri imageUri;
	}
	
	/**
	 * Result holder filled by getPath; its fields stay null when no row matched.
	 */
	public static class PathInfo{
		public String title;
		public String thumbnailPath;
		public String imagePath;
	}

}
