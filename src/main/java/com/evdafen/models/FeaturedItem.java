package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Featured offer from the latest-data payload that groups a list of Series under an offer id and
 * name. Gson fills it, and it is passed as a Parcelable.
 */
public class FeaturedItem implements Parcelable
{
	@SerializedName("offer_id")
	public String offerId;
	
	@SerializedName("offer_name")
	public String offerName;
	
	@SerializedName("active")
	public String active;

	@SerializedName("series_array")
	public ArrayList<Series> seriesArray;
	


	private FeaturedItem(Parcel in)
	{
		offerId = in.readString();
		offerName = in.readString();
		active = in.readString();
		// The Series class loader lets readArrayList rebuild the elements written by writeList,
		// and a null list that was written is read back as null.
		seriesArray = in.readArrayList(Series.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(offerId);
		dest.writeString(offerName);
		dest.writeString(active);
		dest.writeList(seriesArray);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<FeaturedItem> CREATOR = new Creator<FeaturedItem>() {
		@Override
		public FeaturedItem createFromParcel(Parcel in)
		{
			return new FeaturedItem(in);
		}

		@Override
		public FeaturedItem[] newArray(int size)
		{
			return new FeaturedItem[size];
		}
	};

	/**
	 * Same pooled-Parcel rule as Advertisement.getParcel: rewind the Parcel before reading it and
	 * recycle it afterwards.
	 */
	public Parcel getParcel()
	{
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		return parcel;
	}

	public FeaturedItem()
	{

	}
	
}
