/*
 * Wraps LocationManager for one activity. init checks that GPS or network location is enabled,
 * picks the best enabled provider and caches that provider's last fix. setLocationListener then
 * registers for updates on that provider, so init must come first, and stopListener removes the
 * registered listener.
 */
package camera;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class GPS {
    Context context;
    LocationManager locationManager;
    private LocationListener locationListener;
	Location location;
	private String bestProvider ;	
	
	public GPS(Context context){
		this.context=context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);		
	}
	
	/**
	 * minTime is in milliseconds and minDistance in meters, as LocationManager takes them.
	 */
	public void setLocationListener(LocationListener locationListener,int minTime,int minDistance){		
		this.locationListener=locationListener;
		locationManager.requestLocationUpdates(bestProvider, minTime, minDistance, locationListener);					
	}
	
	public void stopListener(){		
		if(locationListener!=null && locationManager!=null){
			locationManager.removeUpdates(locationListener);
			// Clearing the field makes a second stop do nothing.
			locationListener=null;
		}
	}
	
	public boolean init(){
		if((locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)||locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
			locationServiceInitial();
			return true;			
		}
		return false;
	}
	
	private void locationServiceInitial() {	

		Criteria criteria = new Criteria();        
	    bestProvider = locationManager.getBestProvider(criteria, true);
	    // Only a non-null fix replaces the cached one, so an older fix is kept.
	    Location location = locationManager.getLastKnownLocation(bestProvider);
	    if(location!=null){
	    	this.location=location;	
	    }	    
	}
	
	public Location getLastKnownLocation(){
		return location;
	}
}
