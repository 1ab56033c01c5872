package com.evdafen.models;

/**
 * Plain holder of five string fields, with no parceling or JSON annotations.
 */
public class CollateralUser
{
	public String collateralUserID;
	public String collateralID;
	public String userID;
	public String purchasedOn;
	public String purchaseID;
}
