/*
 * Holds three strings, an item, its definition and the text to define, and writes them to a Parcel
 * so they can travel in Bundles, for instance inside ItemFicheGeologiqueVo. writeToParcel and the
 * Parcel constructor must keep the same order, item then definition then stringToDefine, because
 * Parcel reads are positional; null strings survive the round trip.
 */
package fr.zaldenix.infogeol.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemAndDefinitionWrapper implements Parcelable {
	public ItemAndDefinitionWrapper(String item, String definition, String stringToDefine){
		this.item=item;
		this.definition=definition;
		this.stringToDefine = stringToDefine;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getDefinition() {
		return definition;
	}
	public void setDefinition(String definition) {
		this.definition = definition;
	}
	
	public String getStringToDefine() {
		return stringToDefine;
	}
	public void setStringToDefine(String stringToDefine) {
		this.stringToDefine = stringToDefine;
	}
	
	private String item;
	private String definition;
	private String stringToDefine;
	    /**
	     * Required by the Parcelable contract so that Bundles and readParcelableArray can rebuild
	     * instances and arrays of this class.
	     */
	    public static final Parcelable.Creator<ItemAndDefinitionWrapper> CREATOR = new Parcelable.Creator<ItemAndDefinitionWrapper>() {
			public ItemAndDefinitionWrapper createFromParcel(Parcel in) {
				return new ItemAndDefinitionWrapper(in);
			}
	
			public ItemAndDefinitionWrapper[] newArray(int size) {
				return new ItemAndDefinitionWrapper[size];
			}
	
		};
	    /**
	     * Reads in exactly the order writeToParcel writes; changing one without the other would
	     * swap fields.
	     */
	    public ItemAndDefinitionWrapper(Parcel in) {
	        item = in.readString();
	        definition = in.readString();
	        stringToDefine = in.readString();
	    }
		@Override
		public int describeContents() {
			// No file descriptors are written, so there are no special contents to declare.
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(item);
			dest.writeString(definition);
			dest.writeString(stringToDefine);
		}
}
