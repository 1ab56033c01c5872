/*
 * Common response fields shared by subclasses such as PurchaseInfo, passed as a Parcelable. Fields
 * are parceled in a fixed order, which subclasses extend by calling super and then appending their
 * own.
 */
package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseModel implements Parcelable
{
	/**
	 * 1 marks a successful response, as getParsedDataForAddTransactionData sets it; 0 otherwise.
	 */
	public int success;
	public String message;
	public String sessionToken;
	public int deviceId;
	public String deviceToken;
	public String appId;
	public int deviceType = 0;
	

	/**
	 * Public so that subclass Parcel constructors can read these base fields first, before their
	 * own.
	 */
	public BaseModel(Parcel in)
	{
		success = in.readInt();
		message = in.readString();
		sessionToken = in.readString();
		deviceId = in.readInt();
		deviceToken = in.readString();
		appId = in.readString();
		deviceType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(success);
		dest.writeString(message);
		dest.writeString(sessionToken);
		dest.writeInt(deviceId);
		dest.writeString(deviceToken);
		dest.writeString(appId);
		dest.writeInt(deviceType);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
		@Override
		public BaseModel createFromParcel(Parcel in)
		{
			return new BaseModel(in);
		}

		@Override
		public BaseModel[] newArray(int size)
		{
			return new BaseModel[size];
		}
	};

	public BaseModel()
	{

	}
}
