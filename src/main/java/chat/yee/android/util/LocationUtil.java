/*
 * Looks up the device location once, stores its coordinates on the current user, reverse-geocodes
 * them to a street, city and country, and sends all of it in a profile update. Control runs from
 * requestLocation to updateLocation to reverseGeocode to uploadLocation, and each step hands the
 * same callback on. Any step may end early through callback.onError, while onResult receives the
 * updated User from the server. Every callback use is guarded, so a null callback is allowed.
 */
package chat.yee.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import chat.yee.android.base.CCApplication;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.User;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.helper.CurrentUserManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class LocationUtil {

    /**
     * Reports an error and stops if no location permission is granted, no LocationManager exists,
     * or neither the network nor the GPS provider is enabled.
     */
    public static void requestLocation(ICallback callback) {

        // Fails only when both permissions are denied; either fine or coarse access is enough to
        // continue.
        if (ActivityCompat.checkSelfPermission(CCApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(CCApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //没有相关权限
            if (callback != null)
                callback.onError(new Throwable("no permission"));
            return;
        }

        LocationManager locationManager = (LocationManager) CCApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            if (callback != null)
                callback.onError(new Throwable("locationManager null"));
            return;
        }
        // Passing true returns only providers that are currently enabled.
        List<String> providers = locationManager.getProviders(true);
        // Forwards the fix to updateLocation; the status and provider callbacks do nothing.
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateLocation(location, callback);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        String locationProvider = null;
        if (providers == null) {
            if (callback != null)
                callback.onError(new Throwable("providers null"));
            return;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
            // Network is preferred over GPS. The single update is delivered later to the listener
            // unless a last known fix is used right away. A null looper
            // means the calling thread's looper is used.
            locationManager.requestSingleUpdate(locationProvider, locationListener, null);
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
            locationManager.requestSingleUpdate(locationProvider, locationListener, null);
        } else {
            if (callback != null)
                callback.onError(new Throwable("providers contains null"));
            return;
        }
        // The last known fix is handled right away. If it is null, the pending single update
        // delivers the result later.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        // A cached fix wins: the pending single update is cancelled so the listener will not
        // deliver a second result, and the cached fix goes through the same updateLocation path.
        if (location != null) {
            locationManager.removeUpdates(locationListener);
            updateLocation(location, callback);
        }
    }

    /**
     * A null location reports an error; otherwise latitude and longitude are written onto the
     * current user before the address lookup.
     */
    public static void updateLocation(Location location, ICallback callback) {
        if (location == null) {
            if (callback != null) callback.onError(new Throwable("location null"));
            return;
        }

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        // When CurrentUserManager holds no user, nothing is stored or uploaded and onError is
        // called.
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        if (user == null) {
            if (callback != null) callback.onError(new Throwable("user null"));
            return;
        }
        user.setLatitude(lat);
        user.setLongitude(lng);
        // Stores the changed user back so the new coordinates are kept locally even if the later
        // upload fails.
        CurrentUserManager.getInstance().setCurrentUser(user);

        reverseGeocode(lat, lng, callback);
    }

    /**
     * Uploads the coordinates in every case: with street, city and country text when an address is
     * found, and with all three left null when none is found or the lookup throws IOException.
     */
    public static void reverseGeocode(double lat, double lng, ICallback callback) {

        // Locale.ENGLISH makes the returned place names English.
        Geocoder geocoder = new Geocoder(CCApplication.getInstance(), Locale.ENGLISH);
        Address address = null;

        try {
            // Asks for at most one result; an empty or null list leaves address null.
            List<Address> list = geocoder.getFromLocation(lat, lng, 1);
            if (list != null && list.size() > 0) {
                address = list.get(0);
            }
            if (address != null) {
                String city = address.getLocality();
                // Falls back to the administrative area, such as a state or province, when no
                // locality is given.
                if (TextUtils.isEmpty(city)) {
                    city = address.getAdminArea();
                }
                String country = address.getCountryName();
                // This gives three lines: street, city and country. Any part that is null is
                // left empty.
                String place = TextUtil.nullToEmpty(address.getThoroughfare()) + "\n"
                        + TextUtil.nullToEmpty(city) + "\n" + TextUtil.nullToEmpty(country);
                uploadLocation(lat, lng, place, city, country, callback);
            } else {
                uploadLocation(lat, lng, null, null, null, callback);
            }

        } catch (IOException e) {
            uploadLocation(lat, lng, null, null, null, callback);
            e.printStackTrace();
        }
    }

    /**
     * Sends the coordinates and place text as an UpdateProfileRequest. On success the returned
     * User replaces the cached current user before callback.onResult gets it; on failure the
     * throwable goes to callback.onError.
     */
    public static void uploadLocation(double lat, double lng, final String address,
                                      final String city, final String country,
                                      final ICallback callback) {
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setLatitude(lat);
        request.setLongitude(lng);
        request.setCountry(country);
        request.setCity(city);
        request.setAddress(address);
        ApiClient3.getApiService().updateProfile(request).enqueue(new ApiClient3.ApiCallback() {
            @Override
            public void onResponseFail(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }

            @Override
            public void onResponseSuccess(Call call, Object body) {
                // Casts the untyped call and body to the User types before handing them on.
                onUserUpdated((Call<User>) call, (User) body);
            }

            public void onUserUpdated(Call<User> call, User user) {
                CurrentUserManager.getInstance().updateCurrentUser(user);
                if (callback != null) {
                    callback.onResult(user);
                }
            }
        });
    }
}
