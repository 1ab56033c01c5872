/*
 * Banner advertisement record filled by Gson from server JSON and passed between Android
 * components as a Parcelable. Its seven string fields are written and read in one fixed order.
 * getCompleteBannerUrl builds the image address from the stored relative path.
 */
package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Advertisement implements Parcelable
{
	@SerializedName("ads_id")
	public String adsId;
	
	@SerializedName("offer_details")
	public String offerDetails;
	
	@SerializedName("ad_image_path")
	public String adImagePath;

	@SerializedName("sort_order")
	public String sortOrder;
	
	@SerializedName("active")
	public String active;
	
	@SerializedName("added_on")
	public String addedOn;
	
	@SerializedName("collateral_id")
	public String collateralID;
	
	


	/**
	 * Reads fields in exactly the order writeToParcel writes them. Parcel is positional, so
	 * reordering either side shifts every later value.
	 */
	private Advertisement(Parcel in)
	{
		adsId = in.readString();
		offerDetails = in.readString();
		adImagePath = in.readString();
		sortOrder = in.readString();
		active = in.readString();
		addedOn = in.readString();
		collateralID = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(adsId);
		dest.writeString(offerDetails);
		dest.writeString(adImagePath);
		dest.writeString(sortOrder);
		dest.writeString(active);
		dest.writeString(addedOn);
		dest.writeString(collateralID);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<Advertisement> CREATOR = new Creator<Advertisement>() {
		@Override
		public Advertisement createFromParcel(Parcel in)
		{
			return new Advertisement(in);
		}

		@Override
		public Advertisement[] newArray(int size)
		{
			return new Advertisement[size];
		}
	};

	/**
	 * The Parcel comes from the Parcel.obtain pool and is left positioned after the written data.
	 * A reader must call setDataPosition(0) first, and the caller owns it and should recycle it.
	 */
	public Parcel getParcel()
	{
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		return parcel;
	}

	/**
	 * Gson and direct callers use this empty constructor, and all fields stay null until filled.
	 */
	public Advertisement()
	{

	}
	
	//###########################################################################################
    // INSTANCE METHODS ----------------------------------------------------------
    //###########################################################################################
	
	public String getCompleteBannerUrl()
	{
		// Appends the relative image path to a fixed banner upload prefix; a null adImagePath
		// gives an address ending in the text "null".
		return "http://digital.magazine-cms.example/CMS/application/uploads/banner/" + adImagePath;
	}
}
