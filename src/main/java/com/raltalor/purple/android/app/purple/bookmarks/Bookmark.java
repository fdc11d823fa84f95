/*
 * Mutable bookmark model that carries a bookmark's text fields, page position, note, image path
 * and a byte copy of image data, and can be sent through an Android Parcel. writeToParcel and the
 * private Parcel constructor must keep the same field order, because the parcel holds no field
 * names. CREATOR rebuilds a Bookmark from that stream. The Bitmap thumbnail and thumbnailUrl can
 * be set and read here but are not written to the parcel, so an unparceled copy has both null.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.android.app.bookmark.BookmarkItem;

public class Bookmark implements BookmarkItem {
    
    /**
     * Shared zero-length array used whenever no image data is held, so setImageData never leaves
     * imageData null and writeToParcel can read its length.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];
    
    /**
     * Boxed so it can be null. writeValue and readValue keep null through a parcel round trip,
     * which writeLong could not.
     */
    private Long id;
    
    private String title;
    
    private String url;
    
    private String author;
    
    private String source;
    
    private int position;
    
    private String page;
    
    private String note;
    
    private String imagePath;
    
    private Bitmap thumbnail;
    
    private String thumbnailUrl;
    
    private byte[] imageData = EMPTY_BYTES;

    public Bookmark() {
    }
    
    private Bookmark(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        url = in.readString();
        author = in.readString();
        source = in.readString();
        position = in.readInt();
        page = in.readString();
        note = in.readString();
        imagePath = in.readString();
        // The length written just before the bytes sizes this array. readByteArray then fills it
        // and expects the array length to match the length that writeByteArray stored.
        imageData = new byte[in.readInt()];
        in.readByteArray(imageData);
    }

    public Long getId() {
        return id;
    }
    
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public String getPage() {
        return page;
    }

    @Override
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setPage(String page) {
        this.page = page;
    }
    
    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void setImageData(byte[] data) {
        // Stores a copy, so later changes to the caller's array do not reach this bookmark; null
        // becomes the empty array.
        imageData = data != null ? data.clone() : EMPTY_BYTES;
    }

    @Override
    public byte[] getImageData() {
        // Returns a copy so callers cannot change the stored bytes.
        return imageData != null ? imageData.clone() : EMPTY_BYTES;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(author);
        dest.writeString(source);
        dest.writeInt(position);
        dest.writeString(page);
        dest.writeString(note);
        dest.writeString(imagePath);
        // The explicit length goes before the array so the Parcel constructor can allocate a
        // matching array before reading it.
        dest.writeInt(imageData.length);
        dest.writeByteArray(imageData);
    }

    /**
     * Declared with the BookmarkItem type, but every instance it creates is a Bookmark.
     */
    public static final Parcelable.Creator<BookmarkItem> CREATOR = new Parcelable.Creator<BookmarkItem>() {

        @Override
        public BookmarkItem createFromParcel(Parcel in) {
            return new Bookmark(in);
        }

        @Override
        public BookmarkItem[] newArray(int size) {
            return new BookmarkItem[size];
        }
    };

}
