/*
 * Callback that hands a latitude and longitude pair to its implementer.
 */
package com.ralsavik.utility;

/**
 * Implemented by the context given to GpsUtility; receives the first usable fix.
 */
public interface GpsUtilityLocationUpdater
{
	void getUpdatedLocation(double latitude, double longitude);
}
