/*
 * Carries a user's name, password and email on top of BaseModel's fields, and rebuilds all of them
 * from a Parcel in the order writeToParcel writes them.
 */
package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BaseModel response fields plus the user's name, password and email. Screens fill it as a
 * request and the authentication parser returns it with success and message set.
 */
public class UserModel extends BaseModel implements Parcelable
{
	public String userName;
	public String password;
	public String emailId;

	protected UserModel(Parcel in)
	{
		// BaseModel fields come first, then userName, password and emailId, as writeToParcel
		// writes them.
		super(in);
		userName = in.readString();
		password = in.readString();
		emailId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The superclass writes first, matching the constructor, which reads BaseModel's fields
		// before these three.
		super.writeToParcel(dest, flags);
		dest.writeString(userName);
		dest.writeString(password);
		dest.writeString(emailId);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The platform uses this creator to rebuild the object from a Parcel through the protected
	 * constructor.
	 */
	public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
		@Override
		public UserModel createFromParcel(Parcel in)
		{
			return new UserModel(in);
		}

		@Override
		public UserModel[] newArray(int size)
		{
			return new UserModel[size];
		}
	};

	public UserModel()
	{

	}
}
