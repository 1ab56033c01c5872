/*
 * Turns raw server responses carried in a RequestData into model objects. Each parser first
 * converts responseData to a JSONObject through Utility. It then reads the top-level "success"
 * flag and, except for login, the "response" member, returning null when a step fails. Payloads
 * are mapped with Gson onto the annotated model classes. getParsedDataForGetLatestData also starts
 * a thread that stores categories, featured items and banners through PreserveObjectManager, so
 * its caller gets the model back before that storage is done.
 */
package com.evdafen.managers.api;

import android.content.Context;

import com.evdafen.managers.PreserveObjectManager;
import com.evdafen.models.LatestDataModel;
import com.evdafen.models.PurchaseInfo;
import com.evdafen.models.Series;
import com.evdafen.models.UserModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIResponseParser
{
    
    
    //###########################################################################################
    // PUBLIC STATIC METHODS ----------------------------------------------------------
    //###########################################################################################
    
    /*
     *  Login response parser
     */
    public static UserModel getParsedDataForAuthentication(RequestData aRequestData)
    {
        // Extraction---
        JSONObject receivedJSON = Utility.getJSONObjectFromString(aRequestData.responseData.toString());
        // A response that is not valid JSON yields null, so callers must treat null as a failed
        // login parse.
        if (receivedJSON == null)
        {
            Utility.LHTLogs("Error in generating JSONObject for Login response", true);
            return null;
        }
        
        UserModel resultObj = new UserModel();
        // The boolean "success" flag is kept in an int field, with true stored as 1 and false as
        // 0.
        resultObj.success = Utility.getBoolFromJSONObjectAtKey(receivedJSON, "success") ? 1 : 0;
        // The message is the first element of the "response" array, so
        // {"success":true,"response":["Welcome"]} gives the message "Welcome".
        resultObj.message = Utility.getStringFromJSONArray(Utility.getJSONArrayFromJSONObjectAtKey(receivedJSON, "response"), 0);
        
        return resultObj;
    }
	
	/*
     *  getLatestTimeStamp response parser
     */
    public static String getParsedDataForGetLatestTimeStamp(RequestData aRequestData)
	{
		// Extraction---
        JSONObject receivedJSON = Utility.getJSONObjectFromString(aRequestData.responseData.toString());
        if (receivedJSON == null)
        {
            Utility.LHTLogs("Error in generating JSONObject for GetLatestTimeStamp response", true);
            return null;
        }
        
		// A timestamp is returned only when success is true and "response" is an object. For
		// example, {"success":true,"response":{"timeStamp":"123"}} gives "123", while success
		// false gives null even if a timestamp is present.
		boolean success = Utility.getBoolFromJSONObjectAtKey(receivedJSON, "success");
        JSONObject responseJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(receivedJSON, "response");
		
        return (success && null != responseJSONObject)
				? Utility.getStringFromJSONObjectAtKey(responseJSONObject, "timeStamp")
				: null;
    }
	
	/*
     *  getLatestData response parser
     */
    public static LatestDataModel getParsedDataForGetLatestData(RequestData aRequestData)
    {
        // Extraction---
        JSONObject receivedJSON = Utility.getJSONObjectFromString(aRequestData.responseData.toString());
        if (receivedJSON == null)
        {
            Utility.LHTLogs("Error in generating JSONObject for GetLatestTimeStamp response", true);
        }
        
		// If success is false then return null
		if(!Utility.getBoolFromJSONObjectAtKey(receivedJSON, "success"))
			return null;
		
        // The payload lives under "response", and a missing or non-object value ends the parse
        // with null before anything is stored.
        JSONObject responseJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(receivedJSON, "response");
        if (null == responseJSONObject)
        {
            Utility.LHTLogs("Error in generating JSONObject for GetLatestTimeStamp response", true);
            return null;
        }
        
		// Gson fills the three lists from the keys named on LatestDataModel, and a key absent from
		// the payload leaves its list null.
		LatestDataModel returnData = new Gson().fromJson(responseJSONObject.toString(), LatestDataModel.class);
		
		// Storage only starts here and runs on its own thread, so it may still be running when the
		// caller gets the result. The caller shares this same model object with that thread.
		saveInDatabase(aRequestData.context, returnData);
		
		return returnData;
    }
	
	// Stores the received data on a background thread
	private static void saveInDatabase(final Context context, final LatestDataModel latestDataModel)
	{
		Runnable r = new Runnable() {
            @Override
            public void run()
			{
                PreserveObjectManager.getSharedInstance().addAllCategoriesInPreserved(context, latestDataModel.categories);
				PreserveObjectManager.getSharedInstance().addAllFeaturedInPreserved(context, latestDataModel.featuredItems);
				PreserveObjectManager.getSharedInstance().addAllAdvertisementInPreserved(context, latestDataModel.advertisements);
            }
        };
		// A new thread is started for every call, and nothing here waits on it or reports when it
		// finishes.
		new Thread(r).start();
	}
	
	/*
     *  getPurchasedData response parser
     */
	public static ArrayList<Series> getParsedDataForGetPurchasedData(RequestData aRequestData)
    {
        JSONObject receivedJSON = Utility.getJSONObjectFromString(aRequestData.responseData.toString());
        if (receivedJSON == null)
        {
            Utility.LHTLogs("Error in generating JSONObject for GetPurchasedData response", true);
        }
        
		/// If success is false then return null
		if(!Utility.getBoolFromJSONObjectAtKey(receivedJSON, "success"))
			return null;
		
        JSONObject responseJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(receivedJSON, "response");
        if (null == responseJSONObject)
        {
            Utility.LHTLogs("Error in generating JSONObject for GetPurchasedData response", true);
            return null;
        }
        
		// Purchased series sit in the "series_data" array inside "response", and a missing array
		// gives null rather than an empty list.
		JSONArray seriesJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(responseJSONObject, "series_data");
		if (null == seriesJSONArray)
        {
            Utility.LHTLogs("Error in generating JSONObject for GetPurchasedData response", true);
            return null;
        }
		
		// The TypeToken supplies the full generic list type, which Gson cannot learn from
		// ArrayList.class because of erasure, so each element is built as a Series.
		ArrayList<Series> arrSeries = new Gson().fromJson(seriesJSONArray.toString(), new TypeToken<ArrayList<Series>>(){}.getType());   
		return arrSeries;
    }
	
	/*
     *  addTransactionData response parser
     */
	public static PurchaseInfo getParsedDataForAddTransactionData(RequestData aRequestData)
    {
        JSONObject receivedJSON = Utility.getJSONObjectFromString(aRequestData.responseData.toString());
        if (receivedJSON == null)
        {
            Utility.LHTLogs("Error in generating JSONObject for AddTransactionData response", true);
        }
        
		/// If success is false then return null
		if(!Utility.getBoolFromJSONObjectAtKey(receivedJSON, "success"))
			return null;
		
        JSONObject responseJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(receivedJSON, "response");
        if (null == responseJSONObject)
        {
            Utility.LHTLogs("Error in generating JSONObject for AddTransactionData response", true);
            return null;
        }
        
		PurchaseInfo purchaseInfo = new Gson().fromJson(responseJSONObject.toString(), PurchaseInfo.class);   
        // The "success" flag was checked on the outer object, not on the payload Gson just read,
        // so it is set to 1 here. Every non-null PurchaseInfo returned therefore has success 1.
        purchaseInfo.success = 1;
        
        return purchaseInfo;
    }

}
