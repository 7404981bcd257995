/*
 * Base for weather providers, offering a blocking and an asynchronous request path. requestWeather
 * dispatches on the request's runtime type to a city or coordinate hook, which subclasses
 * override; the default hooks throw. The asynchronous overload runs the same dispatch on an
 * AsyncTask, cancelling any earlier task first. On the main thread it routes the result to the
 * callback and caches the last successful Weather. requestUri is the shared HTTP GET helper that
 * returns the body as text.
 */
package us.renbenix.weather.service;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import us.renbenix.common.log.Logger;
import us.renbenix.weather.IPGWeatherCallback;
import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.exception.WeatherException;
import us.renbenix.weather.request.CityRequest;
import us.renbenix.weather.request.LatLngRequest;
import us.renbenix.weather.request.Request;

public abstract class WeatherService {
    /**
     * Last Weather delivered by the async path. It is null until then and set only in
     * onPostExecute, never by the blocking call.
     */
    private Weather mHistoricalWeather;

    public Weather getWeather() {
        return mHistoricalWeather;
    }

    public Weather requestWeather(Request request) throws WeatherException {
        // Any other Request subtype, or a null request, falls through both checks and returns
        // null.
        Weather weather = null;
        if (request instanceof CityRequest) {
            weather = requestWeatherByCity((CityRequest) request);
        } else if (request instanceof LatLngRequest) {
            weather = requestWeatherByLatLng((LatLngRequest) request);
        }
        return weather;
    }

    public Weather requestWeatherByCity(CityRequest request) throws WeatherException {
        throw new WeatherException("not support request !!!");
    }

    public Weather requestWeatherByLatLng(LatLngRequest request) throws WeatherException {
        throw new WeatherException("not support request !!!");
    }

    private WeatherTask mWeatherTask;

    public void requestWeather(Request request, IPGWeatherCallback callback) {
        // Cancelling the previous task means that a superseded request which has not finished
        // never reaches its callback, since AsyncTask skips onPostExecute after cancel.
        if (mWeatherTask != null) {
            mWeatherTask.cancel(true);
        }
        // A fresh task is created each time because an AsyncTask instance can execute only once.
        mWeatherTask = new WeatherTask();
        mWeatherTask.setWeatherCallback(callback);
        mWeatherTask.execute(request);
        Logger.debug("WeatherService :requestWeather: " + request.toString());
    }

    protected String requestUri(String path) throws WeatherException {
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(path);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited, to 6000 ms; no read timeout is set here.
            httpURLConnection.setConnectTimeout(6000);
            int responseCode = httpURLConnection.getResponseCode();
            // Any status other than 200, even another 2xx, fails here, and the catch below rewraps
            // it with the same message.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new WeatherException("response code = " + responseCode);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            char[] buffer = new char[1024];
            int len = 0;
            StringBuilder builder = new StringBuilder();
            // Reads until end of stream in 1024-character chunks; the reader decodes UTF-8 across
            // chunk boundaries, so a character split between reads stays whole.
            while ((len = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
            inputStream.close();
            return builder.toString();
        } catch (Exception e) {
            throw new WeatherException(e.getMessage());
        } finally {
            // Also closes the stream and socket when the read fails or the status is not 200
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    private class WeatherTask extends AsyncTask<Request, Void, Object> {
        private IPGWeatherCallback mCallBack;

        private void setWeatherCallback(IPGWeatherCallback callback) {
            mCallBack = callback;
        }

        @Override
        protected Object doInBackground(Request... request) {
            try {
                if (request == null || request.length <= 0) {
                    throw new WeatherException("request params is error !!!");
                }
                // Only the first request is used; any extra arguments are ignored.
                return requestWeather(request[0]);
            } catch (WeatherException e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // Null comes from a provider returning null, for example on an empty body or an
            // unhandled request type.
            if (obj == null) {
                if (mCallBack != null) {
                    mCallBack.onError("result is null");
                }
            } else if (obj instanceof Weather) {
                // The cache is set before the callback runs, so getWeather already returns this
                // value inside onComplete.
                mHistoricalWeather = (Weather) obj;
                if (mCallBack != null) {
                    mCallBack.onComplete(mHistoricalWeather);
                }
            } else if (obj instanceof String) {
                if (mCallBack != null) {
                    mCallBack.onFail((String) obj);
                }
            }
            Logger.debug("WeatherService : " + obj);
        }
    }
}
