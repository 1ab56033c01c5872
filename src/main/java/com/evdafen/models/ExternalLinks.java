package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of one external link's id, title and address. The int id is written first and
 * the two strings after it, and the private constructor reads them back in that same order.
 */
public class ExternalLinks implements Parcelable
{
	public int externalLinkId;
	public String externalLinkTitle;
	public String externalLink;

	private ExternalLinks(Parcel in)
	{
		externalLinkId = in.readInt();
		externalLinkTitle = in.readString();
		externalLink = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(externalLinkId);
		dest.writeString(externalLinkTitle);
		dest.writeString(externalLink);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<ExternalLinks> CREATOR = new Creator<ExternalLinks>() {
		@Override
		public ExternalLinks createFromParcel(Parcel in)
		{
			return new ExternalLinks(in);
		}

		@Override
		public ExternalLinks[] newArray(int size)
		{
			return new ExternalLinks[size];
		}
	};

	/**
	 * Public no-argument constructor for building instances directly; only CREATOR uses the Parcel
	 * constructor.
	 */
	public ExternalLinks()
	{

	}
}
