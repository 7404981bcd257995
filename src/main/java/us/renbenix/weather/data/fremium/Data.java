/*
 * Holds lists of request, current-condition and daily weather entries, and turns them into the
 * base Weather model. parseWeather builds the location from the first request's query. It builds
 * today's forecast from the first condition and the first daily entry, and builds the forecast
 * list from that daily entry's hourly items. Each part is parsed on its own, so a failing or empty
 * part gives a null location or forecast, or an empty list, instead of stopping the others.
 */
package us.renbenix.weather.data.fremium;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.renbenix.common.log.Logger;
import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Location;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.data.base.Units;

public class Data {

	private List<Request> request;
	private List<Condition> current_condition;	
    private List<Weather> weather;
    
    protected Data(){
    	
    }

	public List<Request> getRequest() {
		return request;
	}

	public void setRequest(List<Request> request) {
		this.request = request;
	}

	public List<Condition> getCurrent_condition() {
		return current_condition;
	}

	public void setCurrent_condition(List<Condition> current_condition) {
		this.current_condition = current_condition;
	}

	public List<Weather> getWeather() {
		return weather;
	}

	public void setWeather(List<Weather> weather) {
		this.weather = weather;
	}
	
	/**
	 * The location and forecast may be null, but forecasts is never null, at worst empty.
	 */
	public us.renbenix.weather.data.base.Weather parseWeather(){
		Location location = parseLocation();
		Forecast forecast = parseForecast();
		ArrayList<Forecast> forecasts = parseForecasts();
		us.renbenix.weather.data.base.Weather baseWeather = new us.renbenix.weather.data.base.Weather();
		baseWeather.setLocation(location);
		baseWeather.setForecast(forecast);
		baseWeather.setForecasts(forecasts);
		// Fixed at SI because the temperature and wind fields read are the Celsius and km/h ones.
		baseWeather.setUnits(Units.SI);
		return baseWeather;
	}

	@Override
	public String toString() {
		return "Data{" +
				"request=" + request +
				", current_condition=" + current_condition +
				", weather=" + weather +
				'}';
	}

	private Location parseLocation(){
		try {
			// Only the first request entry is used, and an empty or null list means no location.
			if(request == null ||  request.size() < 1){
				return null;
			}
			Request request = this.request.get(0);
			String type = request.getType();
			String query = request.getQuery();
			// Only a LatLon-type request with a non-empty query gives a location; any other type,
			// for example a city name query, gives null.
			if("LatLon".equalsIgnoreCase(type) && !TextUtils.isEmpty(query)){
				// First number found is latitude, second is longitude, e.g. "31.23,-121.47" gives
				// 31.23 and -121.47; a missing second number leaves longitude unset.
				Pattern number = Pattern.compile("-?\\d+(\\.\\d+)?");
				Matcher numbers = number.matcher(query); 
				Location location = new Location();
				// If the query holds no number, the Location is still returned with neither
				// coordinate set.
				if(numbers.find()){
		            location.setLatitude(Double.parseDouble(numbers.group())); 
				}
		        if(numbers.find()){ 
		            location.setLongitude(Double.parseDouble(numbers.group())); 
		        } 
		        return location;
			}else{
				return null;
			}
		}
		catch (Exception e){
			// Any exception is logged and gives a null location instead of failing parseWeather.
			e.printStackTrace();
			Logger.error("Data :parseLocation: e = " + e);
			return null;
		}

	}

	/**
	 * Current-condition values are applied first, then the first daily entry supplies the date,
	 * high, low and, if still unset, the sky. With no current condition the result is null even
	 * when daily data exists.
	 */
	private Forecast parseForecast(){
		// 判断长预测是否为空
		boolean isWeatherEmpty = isEmpty(weather);
		boolean isConditionEmpty = isEmpty(current_condition);
		if(isConditionEmpty){
			return null;
		}
		try {
			Forecast forecast = new Forecast();
			if(!isConditionEmpty){
				Condition condition = current_condition.get(0);
				if(!TextUtils.isEmpty(condition.getWeatherCode())){
					forecast.setSky(parseSky(condition.getWeatherCode()));
				}
				//设置气温
				String temp = condition.getTemp_C();
				if(!TextUtils.isEmpty(temp)){
					// Non-numeric text throws NumberFormatException, which the catch below turns
					// into a null forecast for the whole day, not just this field.
					double tem = Double.parseDouble(temp);
					forecast.setTemperature(tem);
					//如果长预测为空，设置最高气温和最低气温的估算值
					if(isWeatherEmpty){
						// Estimate is 5 degrees either side, e.g. 3 gives low -2 and high 8, and -10
						// gives -15 and -5.
						forecast.setTemperatureLow(tem - 5);
						forecast.setTemperatureHigh(tem + 5);
					}
				}
				//设置风速
				String windSpeed = condition.getWindspeedKmph();
				if(!TextUtils.isEmpty(windSpeed)){
					forecast.setWindSpeed(Double.parseDouble(windSpeed));
				}
				//设置风向
				String windDirection = condition.getWinddirDegree();
				if(!TextUtils.isEmpty(windDirection)){
					forecast.setWindDirection(Double.parseDouble(windDirection));
				}
				//设置气压
				String pressure = condition.getPressure();
				if(!TextUtils.isEmpty(pressure)){
					forecast.setPressure(Double.parseDouble(pressure));
				}
				//设置能见度
				String visibility = condition.getVisibility();
				if(!TextUtils.isEmpty(visibility)){
					forecast.setVisibility(Double.parseDouble(visibility));
				}
				// Only the first description entry's value becomes the text.
				if(condition.getWeatherDesc() != null && condition.getWeatherDesc().size() > 0){
					forecast.setText(condition.getWeatherDesc().get(0).getValue());
				}
			}
			// This block runs only when there is a daily entry, which is exactly when no ±5
			// estimate was made, so high and low come from one source or the other.
			if(!isWeatherEmpty){
				Weather weather = this.weather.get(0);
				//设置日期
				String date = weather.getDate();
				if(!TextUtils.isEmpty(date)){
					// Expects year-month-day text; a ParseException is caught below and discards
					// the whole forecast.
					forecast.setDate(new SimpleDateFormat("yyyy-MM-dd").parse(date));
				}
				//如果天气为空，则用第一个hourly的天气状况填充
				List<Hourly> hourly = weather.getHourly();
				// The condition's sky wins, and the first hourly code fills it only when the
				// condition had no code; an unrecognized condition code gives UNKNOWN, not null,
				// so it is not replaced.
				if(forecast.getSky() == null && !isEmpty(hourly)){
					forecast.setSky(parseSky(hourly.get(0).getWeatherCode()));
				}
				//设置最高气温
				String maxTem = weather.getMaxtempC();
				if(!TextUtils.isEmpty(maxTem)){
					forecast.setTemperatureHigh(Double.parseDouble(maxTem));
				}
				//设置最低气温
				String minTem = weather.getMintempC();
				if(!TextUtils.isEmpty(minTem)){
					forecast.setTemperatureLow(Double.parseDouble(minTem));
				}
			}
			return forecast;
		}catch (Exception e){
			if(current_condition == null || current_condition.size() < 1){
				Logger.error("Data :parseForecast: current_condition is null");
			}else if(weather == null ||  weather.size() < 1){
				Logger.error("Data :parseForecast: weather is null");
			}
			// Exceptions are not rethrown, so parseWeather stores a null forecast.
			return null;
		}
	}

	/**
	 * Each hourly item of the first daily entry becomes one forecast. Items that fail to parse are
	 * dropped, so three hourly items with one bad temperature give two forecasts.
	 */
	private ArrayList<Forecast> parseForecasts(){
		ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
		if(weather != null && weather.size() > 0){
			List<Hourly> hourlies = weather.get(0).getHourly();
			if(hourlies != null && hourlies.size() > 0){
				for(Hourly hourly : hourlies){
					Forecast forecast = parseForecast(hourly);
					if(forecast != null){
						forecasts.add(forecast);
					}
				}
			}
		}
		return forecasts;
	}

	/**
	 * Uses the same field mapping as the current-condition path, but without the estimate or the
	 * date. Any exception, including a null item, returns null so the caller can skip it.
	 */
	private Forecast parseForecast(Hourly hourly){
		try {
			Forecast forecast = new Forecast();
			if(!TextUtils.isEmpty(hourly.getWeatherCode())){
				forecast.setSky(parseSky(hourly.getWeatherCode()));
			}
			//设置气温
			String temp = hourly.getTempC();
			if(!TextUtils.isEmpty(temp)){
				forecast.setTemperature(Double.parseDouble(temp));
			}
			//设置风速
			String windSpeed = hourly.getWindspeedKmph();
			if(!TextUtils.isEmpty(windSpeed)){
				forecast.setWindSpeed(Double.parseDouble(windSpeed));
			}
			//设置风向
			String windDirection = hourly.getWinddirDegree();
			if(!TextUtils.isEmpty(windDirection)){
				forecast.setWindDirection(Double.parseDouble(windDirection));
			}
			//设置气压
			String pressure = hourly.getPressure();
			if(!TextUtils.isEmpty(pressure)){
				forecast.setPressure(Double.parseDouble(pressure));
			}
			//设置能见度
			String visibility = hourly.getVisibility();
			if(!TextUtils.isEmpty(visibility)){
				forecast.setVisibility(Double.parseDouble(visibility));
			}
			if(hourly.getWeatherDesc() != null && hourly.getWeatherDesc().size() > 0){
				forecast.setText(hourly.getWeatherDesc().get(0).getValue());
			}
			return forecast;
		}catch (Exception e){
			return null;
		}
	}

	private boolean isEmpty(Collection collection){
		return collection == null || collection.size() == 0;
	}

	/**
	 * Matches the code string exactly against fixed groups, in this order: fog, clear, rain, snow,
	 * sleet, cloudy, partly cloudy. A null, unlisted or padded code such as " 113" falls through
	 * to UNKNOWN.
	 */
	private Sky parseSky(String weatherCode){
		//雾气  Fog
		if("260".equals(weatherCode)
				||"248".equals(weatherCode)){
			return Sky.FOG;
		}
		//晴天  Clear
		if("113".equals(weatherCode)){
			return Sky.CLEAR_DAY;
		}
		//雨天  Rain
		if("389".equals(weatherCode)
				||"386".equals(weatherCode)
				||"359".equals(weatherCode)
				||"356".equals(weatherCode)
				||"353".equals(weatherCode)
				||"308".equals(weatherCode)
				||"305".equals(weatherCode)
				||"302".equals(weatherCode)
				||"299".equals(weatherCode)
				||"296".equals(weatherCode)
				||"293".equals(weatherCode)
				||"266".equals(weatherCode)
				||"263".equals(weatherCode)
				||"200".equals(weatherCode)
				||"179".equals(weatherCode)
				||"176".equals(weatherCode)){
			return Sky.RAIN;
		}
		//雪天
		if("395".equals(weatherCode)
				||"392".equals(weatherCode)
				||"371".equals(weatherCode)
				||"368".equals(weatherCode)
				||"338".equals(weatherCode)
				||"335".equals(weatherCode)
				||"332".equals(weatherCode)
				||"329".equals(weatherCode)
				||"326".equals(weatherCode)
				||"323".equals(weatherCode)
				||"230".equals(weatherCode)
				||"227".equals(weatherCode)){
			return Sky.SNOW;
		}
		//雨夹雪 sleet
		if("377".equals(weatherCode)
				||"374".equals(weatherCode)
				||"365".equals(weatherCode)
				||"362".equals(weatherCode)
				||"350".equals(weatherCode)
				||"320".equals(weatherCode)
				||"317".equals(weatherCode)
				||"314".equals(weatherCode)
				||"311".equals(weatherCode)
				||"284".equals(weatherCode)
				||"281".equals(weatherCode)
				||"185".equals(weatherCode)
				||"182".equals(weatherCode)){
			return Sky.SLEET;
		}
		//多云  Cloudy
		if("143".equals(weatherCode)
				||"122".equals(weatherCode)
				||"119".equals(weatherCode)){
			return Sky.CLOUDY;
		}
		// 晴间多云 Partly Cloudy
		if("116".equals(weatherCode)){
			return Sky.PARTLY_CLOUDY_DAY;
		}
		return Sky.UNKNOWN;
	}
}
