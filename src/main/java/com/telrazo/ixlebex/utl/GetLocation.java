package com.telrazo.ixlebex.utl;

import android.app.Activity;
import android.widget.Toast;

import java.lang.reflect.Method;

public class GetLocation {
	Activity activity;

	public GetLocation(Activity activity) {
		this.activity = activity;
	}

	public String getLocation() {
		Object ob = null;

		Object resultJson = null;
		
		Class<?> serviceClass = null;

		try {
		  // The first class found wins. Either class needs a public no-argument constructor and a
		  // public no-argument getStaticLocationJson.
		  serviceClass = Class. forName("com.ixlebex.amap.LocationService");

		} catch (ClassNotFoundException e) {

			//没有找到高德地图 改为百度地图
			try {
				serviceClass = Class. forName("com.telrazo.ixlebex.bdlocation.BDLocationService");
			}  catch (ClassNotFoundException e1) {
                Toast.makeText(activity, "没有找到定位库", Toast.LENGTH_LONG).show();
			}
		}
		
			try {
				 // When neither class was found, serviceClass is null. The exception is caught
				 // here and the method returns null.
				 ob = serviceClass.newInstance();
				Method getStaticLocationJsonMethod = serviceClass.getMethod("getStaticLocationJson");
				resultJson = getStaticLocationJsonMethod.invoke(ob);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 // A blank result is reported as null, and any other result is trimmed.
			 if(resultJson!=null&&!resultJson.toString().trim().equals("")){
				 return resultJson.toString().trim();
			}else{
				return null;
			}
	}
}
