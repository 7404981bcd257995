/*
 * Groups a summary, an icon and a list of data points, read from the "data" JSON key via Gson, and
 * turns the points into base forecasts.
 */
package us.renbenix.weather.data.sky;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.weather.data.base.Forecast;

public class DataBlock {
    private String summary; // "summary" : 描述文字
    private String icon;    // "icon" : "rain",
    @SerializedName("data")
    private List<DataPoint> data;

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public List<DataPoint> getData() {
        return data;
    }
    
    /**
     * Returns null, not an empty list, when there are no points; otherwise it returns one forecast
     * per point, in the same order.
     */
    public ArrayList<Forecast> parseForecasts(){
    	if(data != null && data.size() > 0){
    		ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
    		for(DataPoint point : data){
    			forecasts.add(point.parseForecast());
    		}
    		return forecasts;
    	}
    	return null;
    }

	@Override
	public String toString() {
		return "DataBlock{" +
				"summary='" + summary + '\'' +
				", icon='" + icon + '\'' +
				", data=" + data +
				'}';
	}
}
