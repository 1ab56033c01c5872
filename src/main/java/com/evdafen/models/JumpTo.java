package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Groups external links, jump links and a list of Integer bookmarks. They are parceled as two
 * Parcelable arrays followed by one list, and the constructor reads them back in that order.
 */
public class JumpTo implements Parcelable
{
	public ExternalLinks []externalLinks;
	public JumpLinkData []jumpLinks;
	public ArrayList<Integer> bookmarks;

	private JumpTo(Parcel in)
	{
		// readParcelableArray returns a Parcelable[], which cannot be cast to ExternalLinks[] as a
		// whole, so each element is copied with its own cast. An array written as null stays null.
		Parcelable []externalLinkArray = in.readParcelableArray(ExternalLinks.class.getClassLoader());
		if(null != externalLinkArray)
		{
			externalLinks = new ExternalLinks[externalLinkArray.length];

			for (int i = 0; i < externalLinkArray.length; i++)
			{
				externalLinks[i] = (ExternalLinks) externalLinkArray[i];
			}
		}

		Parcelable []jumpLinkArray = in.readParcelableArray(JumpLinkData.class.getClassLoader());
		if(null != jumpLinkArray)
		{
			jumpLinks = new JumpLinkData[jumpLinkArray.length];
			for (int i = 0; i < jumpLinkArray.length; i++)
			{
				jumpLinks[i] = (JumpLinkData) jumpLinkArray[i];
			}
		}

		// bookmarks is always a new list after unparceling, because readList fills an existing
		// list instead of returning one.
		bookmarks = new ArrayList<>();
		in.readList(bookmarks, Integer.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelableArray(externalLinks, flags);
		dest.writeParcelableArray(jumpLinks, flags);
		dest.writeList(bookmarks);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<JumpTo> CREATOR = new Creator<JumpTo>() {
		@Override
		public JumpTo createFromParcel(Parcel in)
		{
			return new JumpTo(in);
		}

		@Override
		public JumpTo[] newArray(int size)
		{
			return new JumpTo[size];
		}
	};

	public JumpTo()
	{

	}
}
