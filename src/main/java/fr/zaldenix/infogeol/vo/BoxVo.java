/*
 * Box defined by two CoordonneeVo corners, built from space-separated text or restored from a
 * Parcel; the corners are written and read in the same order.
 */
package fr.zaldenix.infogeol.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class BoxVo implements Parcelable {
    private CoordonneeVo premierPoint;
    private CoordonneeVo secondPoint;
    
    public BoxVo(){
    	
    }
    
    /**
     * Takes the first two space-separated tokens as "lon,lat" corners, e.g. "1.5,45.0 2.5,46.0";
     * with fewer than two tokens both corners stay null, and extra tokens are ignored.
     */
    public BoxVo(String box){
    	String[] points = box.split(" ");
    	
    	if(points.length > 1){
    		this.premierPoint = new CoordonneeVo(points[0]);
			this.secondPoint = new CoordonneeVo(points[1]);
    	}
    }
    
	public CoordonneeVo getPremierPoint() {
		return premierPoint;
	}
	public void setPremierPoint(CoordonneeVo premierPoint) {
		this.premierPoint = premierPoint;
	}
	public CoordonneeVo getSecondPoint() {
		return secondPoint;
	}
	public void setSecondPoint(CoordonneeVo secondPoint) {
		this.secondPoint = secondPoint;
	}
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records each corner's type with it, so the private Parcel constructor must
        // read them back in this same order.
        dest.writeValue(premierPoint);
        dest.writeValue(secondPoint);
        
    }    
    
    @Override
    public int describeContents() {
    	return 0;
    }
    
    public static final Parcelable.Creator<BoxVo> CREATOR
    = new Parcelable.Creator<BoxVo>() {
        public BoxVo createFromParcel(Parcel in) {
            return new BoxVo(in);
        }

        public BoxVo[] newArray(int size) {
            return new BoxVo[size];
        }
    };
    
    private BoxVo(Parcel in) {
    	premierPoint = (CoordonneeVo) in.readValue(CoordonneeVo.class.getClassLoader());
    	secondPoint = (CoordonneeVo) in.readValue(CoordonneeVo.class.getClassLoader());
    }
}
