/*
 * Defines the listener contracts for the location code: LocationCallback receives positions or
 * error codes, and CityCallback follows one reverse-geocode request through start, success or
 * failure.
 */
package us.renbenix.location;

import us.renbenix.location.data.PGLocation;

public interface LocationCallbacks {

    interface LocationCallback {

        void onLocation(PGLocation location);

        void onError(String errCode);

    }

    interface CityCallback {

        void onStart();

        void onSuccess(String city);

        void onFailure(String errorMsg);

    }

    /**
     * Ignores every event, so callers override only the methods they need.
     */
    class EmptyCityCallback implements CityCallback{

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String city) {

        }

        @Override
        public void onFailure(String errorMsg) {

        }
    }

}
