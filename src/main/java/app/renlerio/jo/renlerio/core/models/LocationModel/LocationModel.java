/*
 * Holds one delivery address and passes it between screens as a Parcelable; every field is text,
 * the coordinates included. The Parcel constructor and writeToParcel handle the six fields in the
 * same order, so a point picked on the map, with only lat and lon set, parcels its other fields as
 * nulls and gets them back as nulls. Only lat and lon have setters; the other fields come from
 * parsing or from a Parcel.
 */
package app.renlerio.jo.renlerio.core.models.LocationModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address: a saved location from the server (id, name, street_name, building, lat,
 * lon), or only a picked point when built on the map screen.
 */
public class LocationModel implements Parcelable {
    private String id;
    private String name;
    private String streetName;
    private String building;
    private String lat;
    private String lon;

    public LocationModel() {
    }

    /**
     * Must stay in step with writeToParcel: id, name, streetName, building, lat, lon.
     */
    protected LocationModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        streetName = in.readString();
        building = in.readString();
        lat = in.readString();
        lon = in.readString();
    }

    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(streetName);
        dest.writeString(building);
        dest.writeString(lat);
        dest.writeString(lon);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getBuilding() {
        return building;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
