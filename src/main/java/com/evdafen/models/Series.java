/*
 * Models one series as decoded from JSON by Gson under the @SerializedName keys, and carries it
 * between Android components as a Parcelable together with its list of Collateral items.
 * writeToParcel and the private Parcel constructor must handle the fields in exactly the same
 * order, and CREATOR rebuilds instances through that constructor. getCompleteSeriesUrl appends the
 * stored image path to a fixed base URL.
 */
package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Series implements Parcelable {

    @SerializedName("series_id")
    public String seriesId;
    @SerializedName("series_name")
    public String seriesName;
    @SerializedName("is_active")
    public String isActive;
    @SerializedName("collateral_array")
    public ArrayList<Collateral> collaterals;
    @SerializedName("image_path")
    public String seriesImagePath;
    @SerializedName("parent_id")
    public String seriesParentId;
    public String seriesPrice;

    @SerializedName("number_of_issues")
    public String numberOfIssues;
    public String isPurchased;
    @SerializedName("appStore_product_id")
    public String appStoreProductId;
    @SerializedName("playStore_product_id")
    public String playStoreProductId;
    public String parentId;

    /**
     * Returns a pooled parcel whose position is left after the written data, so a reader must call
     * setDataPosition(0) before reading.
     */
    public Parcel getParcel() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        return parcel;
    }

    public String getCompleteSeriesUrl(){
        // Plain concatenation: a path of "a.jpg" is appended after the last slash, an empty path
        // yields just the folder URL, and a null path yields the text "null".
        return "http://content.example/CMS/application/uploads/series/" + this.seriesImagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.seriesId);
        dest.writeString(this.seriesName);
        dest.writeList(this.collaterals);
        dest.writeString(this.seriesImagePath);
        dest.writeString(this.seriesParentId);
        dest.writeString(this.isPurchased);
        dest.writeString(this.numberOfIssues);
        dest.writeString(this.appStoreProductId);
        dest.writeString(this.playStoreProductId);
        dest.writeString(this.parentId);
        dest.writeString(this.seriesPrice);
        // Written last although declared third; the constructor reads it last too, so the two
        // sides stay aligned.
        dest.writeString(this.isActive);
    }

    public Series() {
    }

    private Series(Parcel in) {
        this.seriesId = in.readString();
        this.seriesName = in.readString();
        // A list written as null reads back as null here.
        this.collaterals = in.readArrayList(Collateral.class.getClassLoader());
        this.seriesImagePath = in.readString();
        this.seriesParentId = in.readString();
        this.isPurchased = in.readString();
        this.numberOfIssues = in.readString();
        this.appStoreProductId = in.readString();
        this.playStoreProductId = in.readString();
        this.parentId = in.readString();
        this.seriesPrice = in.readString();
        this.isActive = in.readString();
    }

    public static final Parcelable.Creator<Series> CREATOR = new Parcelable.Creator<Series>() {
        public Series createFromParcel(Parcel source) {
            return new Series(source);
        }

        public Series[] newArray(int size) {
            return new Series[size];
        }
    };
}
