/*
 * Shared base for the location backends. Subclasses report positions and errors through
 * notifySuccess and notifyError, which reach the current listener if one is set. Address lookups
 * run as a GeocodeTask: a subclass cancels the old task, stores its own task in geocodeTask and
 * calls requestAddress here. That call runs the task on a one-off executor and starts a
 * GeocodeTimeoutThread that cancels it after five seconds without a result.
 */
package us.renbenix.location.service;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import us.renbenix.common.log.Logger;
import us.renbenix.location.LocationCallbacks;
import us.renbenix.location.data.PGLocation;

public abstract class BaseLocationService {
    private static final String TAG = "a";
    protected LocationCallbacks.LocationCallback listener;
    protected String serviceName = "";
    /**
     * Holds only the newest lookup; cancelGeocode and each new request replace it.
     */
    protected GeocodeTask geocodeTask = null;

	public String getServiceName() {
		return this.serviceName;
	}

    public abstract void initialize(Context context);

    // 启动前请先调用initialize
    public abstract void start();

    // 调用本方法后，不会再push定位数据和定位错误消息
    public void stop() {
        this.listener = null;
    }

    public abstract boolean isRunning();

    /**
     * geocodeTask must hold a fresh task set by the subclass just before this call, since an
     * AsyncTask can run only once. With a null callback, the task is created but never run.
     */
    public void requestAddress(PGLocation location, LocationCallbacks.CityCallback callback) {
        if(callback == null) {
            Logger.debugFormat(TAG, "requestAddress callback is null");
            return;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        geocodeTask.executeOnExecutor(executor, location);
        // The submitted task still runs; shutdown only lets the executor's thread end once it
        // finishes.
        executor.shutdown();
        new GeocodeTimeoutThread(geocodeTask).start();
    }

    public void setListener(LocationCallbacks.LocationCallback listener) {
        this.listener = listener;
    }

    protected void cancelGeocode(){
        if(geocodeTask != null) {
            geocodeTask.cancel(true);
            geocodeTask = null;
        }
    }

    protected void notifySuccess(PGLocation location) {
        if (this.listener != null) {
            this.listener.onLocation(location);
        }
    }

    protected void notifyError(String errCode) {
        if (this.listener != null) {
            this.listener.onError(errCode);
        }
    }

    // Watches its own task, which a later request may replace in geocodeTask
    private class GeocodeTimeoutThread extends Thread {
        private GeocodeTask task;

        public GeocodeTimeoutThread(GeocodeTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                // A timeout, a cancel by a newer request, or an exception thrown while
                // reverse-geocoding all land in the catch; cancelling a task that already finished
                // does nothing.
                task.get(5000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                cancelWithError();
            }
        }

        // The cancelled task reports the failure to its callback once, through onCancelled
        private void cancelWithError() {
            task.cancel(true);
        }
    }

    protected class GeocodeTask extends AsyncTask<Location, Object, String> {
        private LocationCallbacks.CityCallback callback;

        public GeocodeTask(LocationCallbacks.CityCallback callback){
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            Logger.debugFormat(TAG, "GeocoderCallBack :onPreExecute: start");
            // Runs on the thread that calls executeOnExecutor, before the background work starts;
            // onPostExecute and onCancelled run on the main thread.
            if(callback != null)
                callback.onStart();
        }

        @Override
        protected String doInBackground(Location... params) {
            return reverseGeocode(params);
        }

        @Override
        protected void onPostExecute(String city) {
            deliverResult(city);
        }

        protected void deliverResult(String city) {
            Logger.debugFormat(TAG, "GeocoderCallBack :onPostExecute: city = " + city);
            // A null or empty city counts as failure.
            if (!TextUtils.isEmpty(city) && callback != null)
                callback.onSuccess(city);
            else if(callback != null)
                callback.onFailure("city is null");
        }

        @Override
        protected void onCancelled() {
            Logger.debugFormat(TAG, "GeocoderCallBack :onCancelled: cancel");
            if(callback != null)
                callback.onFailure("this reverse geocode task is canceled");
        }

        /**
         * The base version finds no city, so a plain GeocodeTask always ends in onFailure.
         */
        protected String reverseGeocode(Location... params){
            return null;
        }
    }
}
