/*
 * Parcels a sub-category's id and name. CREATOR rebuilds it by reading the int and then the
 * string, in the order writeToParcel writes them.
 */
package com.ralsavik.preservedobject.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCategory implements Parcelable
{
    public int    subCategoryID;
    public String subCategoryName;

    public SubCategory()
    {
    }

    private SubCategory(Parcel in)
    {
        subCategoryID = in.readInt();
        subCategoryName = in.readString();
    }

    @Override
    public int describeContents()
    {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(subCategoryID);
        dest.writeString(subCategoryName);
    }

    /**
     * The platform looks up this static CREATOR to rebuild instances, including the one nested
     * inside Product.
     */
    public static final Parcelable.Creator<SubCategory> CREATOR = new Parcelable.Creator<SubCategory>()
    {
        public SubCategory createFromParcel(Parcel source)
        {
            return new SubCategory(source);
        }

        public SubCategory[] newArray(int size)
        {
            return new SubCategory[size];
        }
    };
}
