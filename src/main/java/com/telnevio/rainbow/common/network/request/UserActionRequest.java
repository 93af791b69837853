/*
 * Records a user action of a numeric type, with a device id, a device description and an optional
 * location. The four location setters forward to a Location created on first use, so the location
 * stays null until one of them is called and is then shared by all later calls.
 */
package com.telnevio.rainbow.common.network.request;

public class UserActionRequest {
    private int type;
    private String device_id;
    private String device_desc;
    private Location location;

    public void setType(int type) {
        this.type = type;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }

    public void setDeviceDesc(String device_desc) {
        this.device_desc = device_desc;
    }

    public void setLongitude(double longitude) {
        getLocation().setLongitude(longitude);
    }

    public void setLatitude(double latitude) {
        getLocation().setLatitude(latitude);
    }

    public void setAltitude(double altitude) {
        getLocation().setAltitude(altitude);
    }

    public void setAccuracy(float accuracy) {
        getLocation().setAccuracy(accuracy);
    }

    /**
     * Creates the Location lazily. For example, setLatitude(1.5) on a fresh request makes a
     * Location that holds latitude 1.5 and 0 for longitude, altitude and accuracy.
     */
    private Location getLocation() {
        if (location == null) {
            location = new Location();
        }
        return location;
    }

    public class Location {
        private double longitude;
        private double latitude;
        private double altitude;
        private float accuracy;

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setAltitude(double altitude) {
            this.altitude = altitude;
        }

        public void setAccuracy(float accuracy) {
            this.accuracy = accuracy;
        }
    }
}
