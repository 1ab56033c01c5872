/*
 * Plain holder for two arrays, with no parceling or JSON key names.
 */
package com.evdafen.models;

public class Cloud
{
	public SeriesPurchaseInfo[] seriesPurchaseInfo;
	public Series[] seriesArray;
}
