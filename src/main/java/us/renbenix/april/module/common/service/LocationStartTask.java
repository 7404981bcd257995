/*
 * Asks LocationWeatherManager for a fresh location, but only when EasyPermissions reports the fine
 * and coarse location permissions as granted; otherwise it does nothing and requests no
 * permission.
 */
package us.renbenix.april.module.common.service;

import android.Manifest;
import android.content.Context;

import us.renbenix.april.appbase.permission.EasyPermissions;
import us.renbenix.april.module.common.cache2.LocationWeatherManager;

/**
 * 获取地址信息
 */
public class LocationStartTask implements ServiceTask {

    private Context appContext;

    public LocationStartTask(Context appContext){
        this.appContext=appContext;
    }

    @Override
    public void execute() {
        if (EasyPermissions.hasPermissions(appContext, new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        })){

            LocationWeatherManager.getInstance().requestLocation();
        }
    }
}
