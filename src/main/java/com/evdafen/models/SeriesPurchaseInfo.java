/*
 * Plain data holder with six public string fields and no behaviour.
 */
package com.evdafen.models;

public class SeriesPurchaseInfo {


    public String numberOfIssuesBought;
    public String issueNumber;
    public String purchaseItemId;
    public String transactionId;
    public String purchaseType;
    public String userPurchasesMapId;

}
