package com.evdafen.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for the latest-data payload that maps its three named keys onto lists of categories,
 * featured items and banners.
 */
public class LatestDataModel
{
	@SerializedName("getDataForAllCategories")
	public ArrayList<Category> categories;
	
	@SerializedName("getDataForAllFeatures")
	public ArrayList<FeaturedItem> featuredItems;
	
	@SerializedName("getDataForAllBanners")
	public ArrayList<Advertisement> advertisements;
}
