/*
 * Keeps one process-wide GoogleMapBRGMHandler in a static field. The first call with arguments
 * creates it, later calls rebind it to the new context, previous position and saved-instance flag,
 * and the no-argument getter returns whatever exists, which is null before any creation.
 */
package fr.zaldenix.infogeol.ui.view.common;

import android.content.Context;

import fr.zaldenix.infogeol.ui.view.GoogleMapBRGMHandler;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;

public class UiFactory {


    private static GoogleMapBRGMHandler googleMapBRGMHandler;

    public static final GoogleMapBRGMHandler getGoogleMapBRGMHandlerInstance() {

        return googleMapBRGMHandler;
    }
    public static final GoogleMapBRGMHandler getGoogleMapBRGMHandlerInstance(Context mContext, final LieuGeographiqueVo previousPosition, Boolean isFullMode) {

        // This overload passes false for the saved-instance flag.
        return getGoogleMapBRGMHandlerInstance(mContext,previousPosition,isFullMode,false);
    }
    public static final GoogleMapBRGMHandler getGoogleMapBRGMHandlerInstance(Context mContext, final LieuGeographiqueVo previousPosition, Boolean isFullMode, boolean savedInstance) {

        if (googleMapBRGMHandler == null) {
            // isFullMode is applied only when the handler is created, and savedInstance only when
            // it is reused.
            googleMapBRGMHandler = new GoogleMapBRGMHandler(mContext, previousPosition, isFullMode);
        } else {
            googleMapBRGMHandler.setContext(mContext);
            googleMapBRGMHandler.setPreviousPosition(previousPosition);
            googleMapBRGMHandler.setSavedInstance(savedInstance);

        }

        return googleMapBRGMHandler;
    }


}
