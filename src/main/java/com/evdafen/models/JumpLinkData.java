package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of a jump link with an int id, a title and a page number kept as a string.
 * They are parceled in the order id, title, pageNo.
 */
public class JumpLinkData implements Parcelable
{
	public int jumpId;
	public String title;
	/**
	 * Kept as a string, so callers must parse it before any numeric use.
	 */
	public String pageNo;

	private JumpLinkData(Parcel in)
	{
		jumpId = in.readInt();
		title = in.readString();
		pageNo = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(jumpId);
		dest.writeString(title);
		dest.writeString(pageNo);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<JumpLinkData> CREATOR = new Creator<JumpLinkData>() {
		@Override
		public JumpLinkData createFromParcel(Parcel in)
		{
			return new JumpLinkData(in);
		}

		@Override
		public JumpLinkData[] newArray(int size)
		{
			return new JumpLinkData[size];
		}
	};

	public JumpLinkData()
	{

	}
}
