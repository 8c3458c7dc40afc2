package fr.zaldenix.infogeol.ui.view.common;

import android.content.Context;

import fr.zaldenix.infogeol.ui.view.GoogleMapBRGMHandler;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;

public class UiFactory {


    private static GoogleMapBRGMHandler googleMapBRGMHandler;

    public static final GoogleMapBRGMHandler getGoogleMapBRGMHandlerInstance() {

        return googleMapBRGMHandler;
    }
    public static final GoogleMapBRGMHandler getGoogleMapBRGMHandlerInstance(Context mContext, final LieuGeographiqueVo previousPosition, Boolean mMap) {

        return getGoogleMapBRGMHandlerInstance(mContext,previousPosition,mMap,false);
    }
    public static final GoogleMapBRGMHandler getGoogleMapBRGMHandlerInstance(Context mContext, final LieuGeographiqueVo previousPosition, Boolean mMap, boolean savedInstance) {

        if (googleMapBRGMHandler == null) {
            googleMapBRGMHandler = new GoogleMapBRGMHandler(mContext, previousPosition, mMap);
        } else {
            googleMapBRGMHandler.setContext(mContext);
            googleMapBRGMHandler.setPreviousPosition(previousPosition);
            googleMapBRGMHandler.setSavedInstance(savedInstance);

        }

        return googleMapBRGMHandler;
    }


}
