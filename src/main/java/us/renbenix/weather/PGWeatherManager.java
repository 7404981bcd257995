/*
 * Gives one shared manager that passes weather requests on to a WeatherService chosen in init.
 * init must run before requestWeather, because the service field starts out null and
 * requestWeather calls it without a check.
 */
package us.renbenix.weather;

import android.content.Context;

import us.renbenix.weather.request.Request;
import us.renbenix.weather.service.FremiumService;
import us.renbenix.weather.service.WeatherService;
import us.renbenix.weather.tools.LocationTools;

public class PGWeatherManager implements IPGWeatherManager {
	
	private static PGWeatherManager sInstance = PGWeatherManagerSingle.SINGLE;

    private WeatherService mWeatherService;

    public static PGWeatherManager getInstance(){
        return sInstance;
    }
    private PGWeatherManager(){

    }

    /**
     * 初始化天气服务
     * @param context
     */
    public void init(Context context){
        if(LocationTools.isMainLandUser(context)){
            // The service is created anew on each init call, replacing any earlier one.
            mWeatherService =  new FremiumService();
        }else{
            mWeatherService = new FremiumService();
        }
    }

    /**
     * 请求天气信息
     */
    @Override
    public void requestWeather(Request request, IPGWeatherCallback callback){
        mWeatherService.requestWeather(request,callback);
    }
    
    /**
     * Holder class whose static field builds the single instance, which sInstance copies when the
     * outer class is initialized.
     */
    private static class PGWeatherManagerSingle{
		public static PGWeatherManager SINGLE = new PGWeatherManager();
    }

}
