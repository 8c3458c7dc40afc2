/*
 * A titled section of a geological sheet holding a list of item and definition pairs, made
 * parcelable so sections can be passed in Bundles. The list is written as a Parcelable array and
 * read back into a new ArrayList, so after a round trip the content is always a mutable ArrayList.
 * The two-argument constructor and setContent store the caller's list itself, which addItem then
 * modifies.
 */
package fr.zaldenix.infogeol.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Item représentant un élément d'une fiche géologique.
 */
public class ItemFicheGeologiqueVo implements Parcelable{
	private String titre;
	/**
	 * The list given by the caller is stored and returned as is, so outside changes show here;
	 * addItem throws if it is null or cannot be modified.
	 */
	private List<ItemAndDefinitionWrapper> content;

	public ItemFicheGeologiqueVo(String titre, List<ItemAndDefinitionWrapper> content) {
		this.titre = titre;
		this.content = content;
	}

    /**
     * Starts with an empty ArrayList so items can be added one by one with addItem.
     */
    public ItemFicheGeologiqueVo(String titre) {
        this.titre = titre;
        this.content = new ArrayList<ItemAndDefinitionWrapper>();
    }

	public String getTitre() {
		return this.titre;
	}
	
	public void setTitre(String string) {
		this.titre = string;
	}

	public List<ItemAndDefinitionWrapper> getContent() {
		return this.content;
	}
	
	public void setContent(List<ItemAndDefinitionWrapper> content) {
		this.content = content;
	}
	
	public void addItem(ItemAndDefinitionWrapper item) {
		this.content.add(item);
	}
    
    public static final Parcelable.Creator<ItemFicheGeologiqueVo> CREATOR = new Parcelable.Creator<ItemFicheGeologiqueVo>() {
		public ItemFicheGeologiqueVo createFromParcel(Parcel in) {
			return new ItemFicheGeologiqueVo(in);
		}

		public ItemFicheGeologiqueVo[] newArray(int size) {
			return new ItemFicheGeologiqueVo[size];
		}

	};
    
    public ItemFicheGeologiqueVo(Parcel in) {
        this.titre = in.readString();
        // The wrapper's class loader is needed to instantiate each element; the array comes back
        // as Parcelable[], hence the cast in the loop.
        Parcelable[] wrappers = in.readParcelableArray(ItemAndDefinitionWrapper.class.getClassLoader());
        this.content = new ArrayList<ItemAndDefinitionWrapper>();
        for (Parcelable w : wrappers) {
	        this.content.add((ItemAndDefinitionWrapper) w);
        }
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.titre);
		// The list is copied into an array because Parcel writes arrays of Parcelable; for example
		// two entries give an array of length 2, each written through its own writeToParcel.
		ItemAndDefinitionWrapper[] tab = new ItemAndDefinitionWrapper[content.size()];
		for (int i = 0; i < content.size(); i++) 
			tab[i] = content.get(i);
		dest.writeParcelableArray(tab, flags);
	}
}
