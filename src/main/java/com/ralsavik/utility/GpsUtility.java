/*
 * Gets one rounded latitude and longitude fix from the network and GPS providers and hands it to
 * the context, which must implement GpsUtilityLocationUpdater. The constructor builds the
 * managers, a progress dialog and a listener only when Utility.isLocationFeatureExist allows it;
 * otherwise the location methods find null fields and return early. setRequestForLocationUpdates
 * shows the dialog and registers the listener with each enabled provider, and the first non-zero
 * fix dismisses the dialog, is rounded and delivered, and unregisters the listener through
 * disableGps.
 */
package com.ralsavik.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class GpsUtility
{
	private LocationManager   networkProviderLocationManager;
	private LocationManager   gpsProviderLocationManager;
	private LocationListener  listener;

	/**
	 * Shown while waiting for a fix and dismissed on the first usable one or when no provider is
	 * enabled.
	 */
	private ProgressDialog    dialog;

	private double            latitude;
	private double            longitude;



	public GpsUtility(final Context context)
	{
		if(Utility.isLocationFeatureExist(context))
		{
			if(dialog == null)
			{
				dialog = new ProgressDialog(context);

				dialog.setMessage("loading...");
			}

			networkProviderLocationManager    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			gpsProviderLocationManager        = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			listener                          = new LocationListener()
			{

				@Override
				public void onLocationChanged(Location location)
				{
					Log.v("Location Chaged","provider: " + location.getProvider());
					setLatitude(location.getLatitude());
					setLongitude(location.getLongitude());


					// A reading of exactly zero latitude or longitude counts as no fix yet; it is
					// ignored and the listener stays registered.
					if(latitude != 0 && longitude != 0)
					{
						if(dialog.isShowing())
						{
							dialog.dismiss();
						}

						// round off up to 6 decimal points
						latitude   = Math.round(latitude  * 1000000)/1000000.0;
						// Example: 77.1234564 times 1000000 is 77123456.4, which rounds to
						// 77123456, and dividing by the double 1000000.0 gives 77.123456 with no
						// integer division.
						longitude  = Math.round(longitude * 1000000)/1000000.0;

						// tell to required activity that coordinates have been changed.
						((GpsUtilityLocationUpdater)context).getUpdatedLocation(latitude, longitude);

						// stop receiving location updates
						disableGps();
					}

				}

				@Override
				public void onProviderDisabled(String provider)
				{
					Log.v("MapLocation","Provider Disabled");
				}

				@Override
				public void onProviderEnabled(String provider)
				{
					Log.v("MapLocation","Provider Enabled");
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras)
				{

				}
			};

		}
	}

	public void disableGps()
	{
		// Needs all three fields, so it does nothing when the constructor skipped setup.
		if(networkProviderLocationManager != null && gpsProviderLocationManager != null && listener != null)
		{
			networkProviderLocationManager.removeUpdates(listener);
			gpsProviderLocationManager.removeUpdates(listener);
		}
	}

	public void setRequestForLocationUpdates()
	{
		// When neither provider is on, or setup was skipped, any showing dialog is dismissed and
		// no updates are requested.
		if(!isProviderEnabled())
		{
			// location features are not enabled or available yet
			if(dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}

			return;
		}
		else
		{

			// show the dialog
			if(dialog != null && !dialog.isShowing())
			{
				dialog.show();
			}


			// check if network provider is enabled or not
			if (networkProviderLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            {
				// Zero time and zero distance ask for every update the provider delivers; both
				// providers can feed this one listener, and the first non-zero fix ends the
				// request.
				networkProviderLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
            }

            // check if gps provider is enabled or not
            if (gpsProviderLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                gpsProviderLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
            }


		}
	}

	public void setLatitude(double parLatitude)
	{
	  this.latitude = parLatitude;
	}

	public double getLatitude()
	{
	  return latitude;
	}

  public void setLongitude(double parLongitude)
  {
    this.longitude = parLongitude;
  }

  public double getLongitude()
  {
    return longitude;
  }

	public boolean isProviderEnabled()
	{
	  boolean isProviderEnable = false;

		if(networkProviderLocationManager != null && gpsProviderLocationManager != null && listener != null)
		{
			Log.v("","Network provider: "+ networkProviderLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
      Log.v("","GPS provider: "+ gpsProviderLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

			// GPS is checked first and network only when GPS is off, so true means at least one
			// provider is enabled.
			isProviderEnable = gpsProviderLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isProviderEnable = isProviderEnable ? isProviderEnable : networkProviderLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}

		return isProviderEnable;
	}
}
