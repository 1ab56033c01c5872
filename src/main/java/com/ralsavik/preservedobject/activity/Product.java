/*
 * Flattens a product and its nested SubCategory into an Android Parcel and rebuilds it through
 * CREATOR. Fields are read back in exactly the order writeToParcel writes them.
 */
package com.ralsavik.preservedobject.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable
{
    public int         productID;
    public String      productName;
    public int         formulationOrder;
    public String[]    names;
    public SubCategory subCategory;

    public Product()
    {
    }

    private Product(Parcel in)
    {
        // Same order as writeToParcel.
        productID = in.readInt();
        productName = in.readString();
        formulationOrder = in.readInt();
        // createStringArray returns null when a null array was written, so a null names comes back
        // as null.
        names = in.createStringArray();
        // The SubCategory class loader lets readParcelable find the class named in the parcel, and
        // a null subCategory comes back as null.
        subCategory = in.readParcelable(SubCategory.class.getClassLoader());
    }

    /**
     * Returns a pooled Parcel holding this product, positioned after the written data.
     */
    public Parcel getParcel()
    {
        // The caller owns this pooled Parcel and must recycle it. It must also set the data
        // position to 0 before reading the product back.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        return parcel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(productID);
        dest.writeString(productName);
        dest.writeInt(formulationOrder);
        dest.writeStringArray(names);
        dest.writeParcelable(subCategory, flags);
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>()
    {
        public Product createFromParcel(Parcel source)
        {
            return new Product(source);
        }

        public Product[] newArray(int size)
        {
            return new Product[size];
        }
    };
}
