/*
 * Plain data holder for one dashboard entry with name, image URL, date, time, description, prize,
 * type and a key. Firebase reads and writes it through the getters and setters. The key is left
 * out of that mapping and is set by whoever loads the entry.
 */
package com.quanetia.pubgroombook.Dashboard;

import com.google.firebase.database.Exclude;

public class Upload_Dashboard {
    private String mName;
    private String mImageUrl;
    private String mDate;
    private String mTime;
    private String mDescription;
    private String mPrize;
    private String mType;
    private String mKey;
    /**
     * The empty constructor lets Firebase build the object before filling fields through setters.
     */
    public Upload_Dashboard(){

    }
    /**
     * A blank or whitespace-only name such as "   " is replaced by "No Name", but a null name
     * throws on trim. Note that description comes before date here, unlike the field order.
     */
    public Upload_Dashboard(String name, String imageUrl, String description, String date, String prize, String type, String time) {
        if (name.trim().equals("")) {
            name = "No Name";
        }
        mName = name;
        this.mImageUrl = imageUrl;
        this.mDescription = description;
        this.mDate = date;
        this.mPrize = prize;
        this.mType = type;
        this.mTime = time;
    }
    public String getName() {
        return mName;
    }
    public String getTime() {
        return mTime;
    }
    public String getDate() {
        return mDate;
    }
    public String getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrize() {
        return mPrize;
    }

    /**
     * Unlike the constructor, this setter stores a blank name as is.
     */
    public void setName(String name) {
        mName = name;
    }
    public void setTime(String time) {
        mTime = time;
    }
    public void setDate(String date) {
        mDate = date;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
    public void setType(String type) {
        mType = type;
    }

    public void setPrize(String prize) {
        mPrize = prize;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }
    /**
     * Excluded from Firebase mapping, so the key is never stored as a field; callers set it after
     * reading.
     */
    @Exclude
    public String getKey() {
        return mKey;
    }
    @Exclude
    public void setKey(String key) {
        mKey = key;
    }
}
