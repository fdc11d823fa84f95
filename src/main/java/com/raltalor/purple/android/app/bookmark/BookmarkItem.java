/*
 * A bookmarked issue page as a mutable bean: text fields, a list position and several forms of its
 * picture (file path, bitmap, thumbnail URL, raw bytes). Being Parcelable, a bookmark can travel
 * in an Intent or Bundle, as FragmentHostActivity.openBookmark receives one.
 */
package com.raltalor.purple.android.app.bookmark;

import android.graphics.Bitmap;
import android.os.Parcelable;

/**
 * A bookmarked page of an issue.
 */
public interface BookmarkItem extends Parcelable {

    String getTitle();

    void setTitle(String title);

    String getUrl();

    void setUrl(String url);

    String getAuthor();

    void setAuthor(String author);

    String getSource();

    void setSource(String source);

    int getPosition();

    void setPosition(int position);

    String getPage();

    void setPage(String page);

    String getNote();

    String getImagePath();

    void setImagePath(String imagePath);

    Bitmap getThumbnail();

    void setThumbnail(Bitmap thumbnail);

    String getThumbnailUrl();

    void setThumbnailUrl(String thumbnailUrl);

    byte[] getImageData();

    void setImageData(byte[] data);
}
