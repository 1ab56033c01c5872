/*
 * Gson model of one category, holding its name and the series under it, and also written to and
 * read from a Parcel so it can travel in an Intent or Bundle.
 */
package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Category of the latest-data response, parsed by Gson, holding its Series.
 */
public class Category implements Parcelable
{
	@SerializedName("category_name")
	public String categoryName;

	@SerializedName("series")
	public ArrayList<Series> series;



	/**
	 * Reads the fields in the same order writeToParcel writes them; changing one order without the
	 * other mixes up the fields.
	 */
	private Category(Parcel in)
	{
		categoryName = in.readString();
		// Uses the Series class loader to rebuild the list written by writeList.
		series = in.readArrayList(Series.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(categoryName);
		dest.writeList(series);
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no contents flags are set.
		return 0;
	}

	public static final Creator<Category> CREATOR = new Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in)
		{
			return new Category(in);
		}

		@Override
		public Category[] newArray(int size)
		{
			return new Category[size];
		}
	};

	/**
	 * Returns a new pooled Parcel holding this object. The caller owns it and should recycle it.
	 */
	public Parcel getParcel()
	{
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		return parcel;
	}

	/**
	 * Gson and other callers build instances through this constructor and then fill the public
	 * fields.
	 */
	public Category()
	{

	}
}
