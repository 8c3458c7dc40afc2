/*
 * Builds the contents of a map marker's info window from its title and an @@-separated snippet
 * holding location, depth and reference. getInfoWindow returns null, so the map keeps its default
 * frame and asks getInfoContents for the inner view. That view is inflated once and then refilled
 * for each marker.
 */
package fr.zaldenix.infogeol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.StringUtils;

public class ForageInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private LayoutInflater inflater;
	/**
	 * Inflated on first use and reused for every marker, so the text views below are looked up
	 * only once.
	 */
	private View infoWindows;
	private TextView titleTextView;
	private TextView locationTextView;
	private TextView depthTextView;
	private TextView referenceTextView;
	private Context context;

	public ForageInfoWindowAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Without a marker or snippet, the view from the previous call is returned unchanged, or
		// null if no marker has been shown yet.
		if (marker != null && marker.getSnippet() != null) {
			String snippet = marker.getSnippet();
			// The snippet needs three fields in order; split drops trailing empty strings, so an
			// empty reference leaves only two entries for tab[2].
			String[] tab = snippet.split("@@");
			
			if(infoWindows == null) {
				infoWindows = inflater.inflate(R.layout.infowindow_forage, null);
			}
			if(titleTextView == null) {
				titleTextView = (TextView) infoWindows.findViewById(R.id.infowindow_title);
			}
			if(locationTextView == null) {
				locationTextView = (TextView) infoWindows.findViewById(R.id.infowindow_location);
			}
			if(depthTextView == null) {
				depthTextView = (TextView) infoWindows.findViewById(R.id.infowindow_depth);
			}
			if(referenceTextView == null) {
				referenceTextView = (TextView) infoWindows.findViewById(R.id.infowindow_reference);
			}
			
			String infoWindowlocation = context.getString(R.string.infoWindowLocation);
			String infoWindowDepth = context.getString(R.string.infoWindowDepth);
			String infoWindowReference = context.getString(R.string.infoWindowReference);
			
			titleTextView.setText(marker.getTitle());
			locationTextView.setText(String.format(infoWindowlocation, tab[0]));
			
			String nonRenseigne = null;
			String depth = null;
			// A blank depth shows the nonRenseigne text and drops the last two characters of the
			// depth format. Otherwise the value is reparsed, so 12 displays as 12.0 and
			// non-numeric text throws NumberFormatException.
			if (StringUtils.isBlank(tab[1])) {
				nonRenseigne = context.getString(R.string.nonRenseigne);
				infoWindowDepth = infoWindowDepth.substring(0, infoWindowDepth.length()-2);
			} else {
				depth = (Double.valueOf(Double.parseDouble(tab[1])).toString());
			}
			depthTextView.setText(String.format(infoWindowDepth, depth != null ? depth : nonRenseigne));
			referenceTextView.setText(String.format(infoWindowReference, tab[2]));
		}
		return infoWindows;
	}
}
