package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Collateral implements Parcelable
{
	@SerializedName("collateral_id")
	public String collateralID;
	
	@SerializedName("image_path")
	public String collateralThumbPath;
	
	@SerializedName("preview_pdf_path")
	public String collateralPreviewPdfUrl;
	
	@SerializedName("pdf_path")
	public String collateralPdfUrl;
	
	@SerializedName("description")
	public String collateralDescription;
	
	@SerializedName("category_id")
	public String categoryId;
	
	public String collateralIssuePrice;
	public String collateralPrice;
	
	@SerializedName("collateral_name")
	public String collateralTitle;
	
	@SerializedName("small_description")
	public String collateralSubtitle;
	
	/**
	 * This field has no annotation and maps by field name, as numOfIssues does. The
	 * collateral_name key goes to collateralTitle, not here.
	 */
	public String collateralName;
	
	@SerializedName("added_on")
	public String collateralAddedOn;
	
	@SerializedName("series_id")
	public String series_id;
	
	public String numOfIssues;
	
	@SerializedName("appStore_product_id")
	public String appStoreProductId;
	
	@SerializedName("issue_number")
	public String issueNumber;
	
	@SerializedName("playStore_product_id")
	public String playStoreProductId;
	


	/**
	 * Reads the seventeen strings, then the two ints, then jumpTo, matching the order in
	 * writeToParcel. The JumpTo class loader is needed to rebuild that nested Parcelable.
	 */
	private Collateral(Parcel in)
	{
		collateralID = in.readString();
		collateralThumbPath = in.readString();
		collateralPreviewPdfUrl = in.readString();
		collateralPdfUrl = in.readString();
		collateralDescription = in.readString();
		categoryId = in.readString();
		collateralIssuePrice = in.readString();
		collateralPrice = in.readString();
		collateralTitle = in.readString();
		collateralSubtitle = in.readString();
		collateralName = in.readString();
		collateralAddedOn = in.readString();
		series_id = in.readString();
		numOfIssues = in.readString();
		appStoreProductId = in.readString();
		issueNumber = in.readString();
		playStoreProductId = in.readString();
		currentPageNumber = in.readInt();
		downloadPercentage = in.readInt();
		jumpTo = in.readParcelable(JumpTo.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(collateralID);
		dest.writeString(collateralThumbPath);
		dest.writeString(collateralPreviewPdfUrl);
		dest.writeString(collateralPdfUrl);
		dest.writeString(collateralDescription);
		dest.writeString(categoryId);
		dest.writeString(collateralIssuePrice);
		dest.writeString(collateralPrice);
		dest.writeString(collateralTitle);
		dest.writeString(collateralSubtitle);
		dest.writeString(collateralName);
		dest.writeString(collateralAddedOn);
		dest.writeString(series_id);
		dest.writeString(numOfIssues);
		dest.writeString(appStoreProductId);
		dest.writeString(issueNumber);
		dest.writeString(playStoreProductId);
		dest.writeInt(currentPageNumber);
		dest.writeInt(downloadPercentage);
		// A null jumpTo is written as null and read back as null.
		dest.writeParcelable(jumpTo, flags);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<Collateral> CREATOR = new Creator<Collateral>() {
		@Override
		public Collateral createFromParcel(Parcel in)
		{
			return new Collateral(in);
		}

		@Override
		public Collateral[] newArray(int size)
		{
			return new Collateral[size];
		}
	};
	
	//###########################################################################################
    // INSTANCE METHODS ----------------------------------------------------------
    //###########################################################################################
	
	public String getThumbNailUrl()
	{
		// Joins a fixed cover upload prefix with the relative collateralThumbPath.
		return "http://digital.magazine-cms.example/CMS/application/uploads/cover/" + collateralThumbPath;
	}
	
    /**
     * These reading-state fields have no JSON annotations and are parceled last, after the
     * seventeen strings.
     */
    public int currentPageNumber;
	public int downloadPercentage;
	public JumpTo jumpTo;

	public Collateral()
	{

	}
}
