/*
 * Latitude/longitude pair with nullable Double fields, parsed from "longitude,latitude" text,
 * compared by value and sent through a Parcel as two doubles, latitude first.
 */
package fr.zaldenix.infogeol.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import fr.zaldenix.infogeol.core.StringUtils;

public class CoordonneeVo implements Parcelable {
	private Double latitude;
	private Double longitude;

    /**
     * Arguments arrive latitude first, unlike the text constructor, which reads longitude first.
     */
    public CoordonneeVo(double latitude, double longitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
    
    public CoordonneeVo(){
    	
    }

    /**
     * Reads longitude then latitude, e.g. "2.35,48.85" gives longitude 2.35 and latitude 48.85;
     * text without a comma, or a blank part, leaves that value null, and a non-numeric part makes
     * Double.valueOf throw NumberFormatException.
     */
    public CoordonneeVo(String georssCoordonnees) {
        String coo[] = georssCoordonnees.split(",");

        if (coo.length > 1) {
            String lon = coo[0];
            String lat = coo[1];

            if (StringUtils.isNotBlank(lon)) {
                longitude = Double.valueOf(lon);
            }
            if (StringUtils.isNotBlank(lat)) {
                latitude = Double.valueOf(lat);
            }
        }
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "CoordonneeVo [latitude=" + latitude + ", longitude=" + longitude + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, latitude then longitude, must match the private Parcel constructor.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        CoordonneeVo coordinate = (CoordonneeVo) obj;
        // Guava Objects.equal treats two nulls as equal, so two coordinates whose values are both
        // unset compare equal.
        return Objects.equal(latitude, coordinate.getLatitude()) && Objects.equal(longitude, coordinate.getLongitude());
    }

    @Override
    public int describeContents() {
		return 0;
	}

    private CoordonneeVo(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Parcelable.Creator<CoordonneeVo> CREATOR = new Parcelable.Creator<CoordonneeVo>() {
        @Override
        public CoordonneeVo createFromParcel(Parcel in) {
            return new CoordonneeVo(in);
        }

        @Override
        public CoordonneeVo[] newArray(int size) {
            return new CoordonneeVo[size];
        }
    };
}
