package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Purchase result built by Gson from the add-transaction payload, which adds a purchase type and
 * item id to the BaseModel fields. It parcels the base fields first through super, then the item
 * id, then the type.
 */
public class PurchaseInfo extends BaseModel implements Parcelable
{
	@SerializedName("purchase_type")
	public String purchaseType;
	
	@SerializedName("purchase_item_id")
	public int purchaseItemId;
	
	protected PurchaseInfo(Parcel in)
	{
		super(in);
		purchaseItemId = in.readInt();
		purchaseType = in.readString();
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(purchaseItemId);
		dest.writeString(purchaseType);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Declaring its own CREATOR hides BaseModel.CREATOR, so unparceling through
	 * PurchaseInfo.CREATOR yields a PurchaseInfo with both the base and the added fields read.
	 */
	public static final Creator<PurchaseInfo> CREATOR = new Creator<PurchaseInfo>() {
		@Override
		public PurchaseInfo createFromParcel(Parcel in)
		{
			return new PurchaseInfo(in);
		}

		@Override
		public PurchaseInfo[] newArray(int size)
		{
			return new PurchaseInfo[size];
		}
	};
}
