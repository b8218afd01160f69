/*
 * Keeps one process-wide LocationListener that asks the platform for location updates and copies
 * each fix into LongTermManager's stored latitude and longitude.
 * initializeAqrLocationManagerInstance creates the instance, or registers for updates again if it
 * exists, and must run before getInstance. An optional VocoLocationListener is told of each fix
 * after it has been stored.
 */
package app.renlerio.jo.renlerio.core.mangers;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class RenlerioLocationManager implements LocationListener {

    private Location location;
    private Context context;
    private static RenlerioLocationManager mInstance=null;
    private Criteria criteria=new Criteria();
    private RenlerioLocationManager(Context context){
        this.context=context;
        locationUpDate();
    }
    /**
     * On API 23 and above, it does nothing unless fine location is granted at runtime. Below that
     * level, permissions are granted at install, so it always proceeds. A repeat call reuses the
     * instance and registers for updates again.
     */
    public static synchronized void initializeAqrLocationManagerInstance(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
            {
                if (mInstance==null) mInstance=new RenlerioLocationManager(context);
                else mInstance.locationUpDate();
            }
        } else {
            if (mInstance==null) mInstance=new RenlerioLocationManager(context);
            else mInstance.locationUpDate();
        }

    }
    /**
     * Throws until initializeAqrLocationManagerInstance has created an instance.
     */
    public static synchronized RenlerioLocationManager getInstance() {
        if (mInstance==null) throw new IllegalStateException(RenlerioLocationManager.class.getSimpleName() +
                " Is not initialized, call initializeInstance(..) method first.");
        return mInstance;
    }
    /**
     * Only one listener is held; setting a new one replaces the old one.
     */
    private VocoLocationListener vocoLocationListener;
    public interface VocoLocationListener{
         void onVocoLocationChanged(Location location);
    }
    public void setOnLocationListener(VocoLocationListener vocoLocationListener) {
        this.vocoLocationListener = vocoLocationListener;
    }
    private void locationUpDate(){
        try {
            // Returns quietly unless at least one of fine or coarse location is granted.
            if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) return;

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager!=null)locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // A minimum time and distance of 0 asks for every update the chosen provider gives.
            // The null Looper delivers the callbacks on the calling thread's Looper.
            if (locationManager!=null)locationManager.requestLocationUpdates(0, 0, criteria, this, null);
        }catch (Exception e)
        {
            Log.e("RenlerioLocationManager", "requestLocationUpdates", e);
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location!=null)
            try {
                this.location=location;
                // These writes go through LongTermManager's preferences, so they need setContext
                // to have run. Any failure is swallowed, and then the listener below is not called
                // for that fix.
                LongTermManager.getInstance().setLatitude(String.valueOf(location.getLatitude()));
                LongTermManager.getInstance().setLongitude(String.valueOf(location.getLongitude()));
                if (vocoLocationListener!=null) vocoLocationListener.onVocoLocationChanged(location);
            }catch (Exception e)
            {
                e.getMessage();
            }

    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }
    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onProviderDisabled(String provider) {

    }
}
