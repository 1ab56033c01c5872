/*
 * Checks how GpsUtility requests location updates and what it reports, using Robolectric's
 * ShadowLocationManager. Caller is both the Context GpsUtility is built with and the updater it
 * reports to, and it records each fix it receives as "latitude,longitude" in fixes.
 * locationAvailable sets the location feature and both providers before GpsUtility asks for
 * updates. simulateLocation then feeds fixes, and idling the main looper delivers them.
 */
package com.ralsavik.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evdafen.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsUtilityTest extends AppTestSupport {
    private final List<String> fixes = new ArrayList<>();

    /** The caller GpsUtility reports to. */
    private class Caller extends ContextWrapper implements GpsUtilityLocationUpdater {
        Caller() {
            // Wraps the test application's context, so GpsUtility receives a working Context that
            // is also a GpsUtilityLocationUpdater.
            super(context());
        }

        @Override
        public void getUpdatedLocation(double latitude, double longitude) {
            // Plain double concatenation would print every digit, so the expected "12.345679"
            // shows that GpsUtility rounded to six decimals before calling this.
            fixes.add(latitude + "," + longitude);
        }
    }

    @Test
    public void firstNonZeroFixReachesTheCallerRoundedAndStopsUpdates() {
        ShadowLocationManager locations = locationAvailable(true, true);
        new GpsUtility(new Caller()).setRequestForLocationUpdates();
        // One request each for GPS and network means both enabled providers were asked.
        assertEquals(1, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());

        // A fix on a zero axis is passed over and updates go on.
        locations.simulateLocation(fix(0, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), fixes);
        // 12.34567891 rounds to 12.345679 and -98.7654321 to -98.765432, the value checked below.
        locations.simulateLocation(fix(12.34567891, -98.7654321));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("12.345679,-98.765432"), fixes);
        // No listener remains, so the first usable fix removed the updates for both providers.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutTheLocationFeatureOrAnEnabledProviderNothingIsRequested() {
        ShadowLocationManager locations = locationAvailable(false, true);
        new GpsUtility(new Caller()).setRequestForLocationUpdates();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        // The same system service backs the earlier shadow, so locations still observes this
        // second attempt.
        locationAvailable(true, false);
        new GpsUtility(new Caller()).setRequestForLocationUpdates();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    private static ShadowLocationManager locationAvailable(boolean feature, boolean providers) {
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, feature);
        ShadowLocationManager locations = shadowOf(context().getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, providers);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, providers);
        return locations;
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
