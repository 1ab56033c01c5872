/*
 * Carries a username, password, transaction data and purchase details between Android components
 * as a Parcelable; writeToParcel and the private Parcel constructor must keep the same field
 * order.
 */
package com.evdafen.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTransaction implements Parcelable {

    public String username;
    public String password;
    public String transactionData;
    public String issueNumber;
    public String purchaseItemID;
    public String purchaseType;
    /**
     * Defaults to 0 and is the only field written with writeInt, so it never reads back as null.
     */
    public int numberOfIssuesBought;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeString(this.transactionData);
        dest.writeString(this.issueNumber);
        dest.writeString(this.purchaseItemID);
        dest.writeString(this.purchaseType);
        // Written last to match the final readInt in the Parcel constructor; reordering either
        // side shifts every later field.
        dest.writeInt(this.numberOfIssuesBought);
    }

    public UserTransaction() {
    }

    private UserTransaction(Parcel in) {
        this.username = in.readString();
        this.password = in.readString();
        this.transactionData = in.readString();
        this.issueNumber = in.readString();
        this.purchaseItemID = in.readString();
        this.purchaseType = in.readString();
        this.numberOfIssuesBought = in.readInt();
    }

    /**
     * Same as Series.getParcel: the caller must rewind with setDataPosition(0) before reading.
     */
    public Parcel getParcel(){

        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        return parcel;
    }

    public static final Parcelable.Creator<UserTransaction> CREATOR = new Parcelable.Creator<UserTransaction>() {
        public UserTransaction createFromParcel(Parcel source) {
            return new UserTransaction(source);
        }

        public UserTransaction[] newArray(int size) {
            return new UserTransaction[size];
        }
    };
}
