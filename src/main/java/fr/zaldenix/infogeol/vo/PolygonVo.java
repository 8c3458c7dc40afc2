/*
 * Ordered list of CoordonneeVo vertices, parsed from space-separated "lon,lat" text or restored
 * from a Parcel list.
 */
package fr.zaldenix.infogeol.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PolygonVo implements Parcelable {
	private List<CoordonneeVo> coordonnees;

    public PolygonVo(Parcel in) {
        coordonnees = new ArrayList<CoordonneeVo>();
        // readList appends into the list just created, resolving elements with the CoordonneeVo
        // class loader.
        in.readList(coordonnees, CoordonneeVo.class.getClassLoader());
    }

    @Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeList(coordonnees);
	}


    public PolygonVo() {
    }

    public PolygonVo(String gmlCoordinates) {
        coordonnees = new ArrayList<CoordonneeVo>();

        // Each space-separated token becomes one vertex, e.g. "1,2 3,4" gives two; a leading or
        // doubled space yields an empty token and so a vertex with null latitude and longitude.
        for (String coordinatesString : gmlCoordinates.split(" ")) {
            CoordonneeVo coordinates = new CoordonneeVo(coordinatesString);
            coordonnees.add(coordinates);

        }
    }

    @Override
	public int describeContents() {
		return 0;
	}


    public static final Parcelable.Creator<PolygonVo> CREATOR = new Parcelable.Creator<PolygonVo>() {
        public PolygonVo createFromParcel(Parcel in) {
            return new PolygonVo(in);
        }

        public PolygonVo[] newArray(int size) {
            return new PolygonVo[size];
        }
    };
}
