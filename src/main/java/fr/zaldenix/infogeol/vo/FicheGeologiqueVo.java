/*
 * Geological description sheet with four text fields plus a lithology list of
 * ItemAndDefinitionWrapper items. It can report whether it holds only a message containing
 * "Aucune" and nothing else. It moves through a Parcel, where the four strings and then the
 * lithology array are written and read in the same order.
 */
package fr.zaldenix.infogeol.vo;

import android.os.Parcel;
import android.os.Parcelable;

import fr.zaldenix.infogeol.core.StringUtils;
import fr.zaldenix.infogeol.ui.vo.ItemAndDefinitionWrapper;

import java.util.ArrayList;
import java.util.List;

public class FicheGeologiqueVo implements Parcelable {
    private String geologie;
    private String type;
    private String age;
    private String appellationLocale;
    private List<ItemAndDefinitionWrapper> lithologie;

    public String getGeologie() {
        return geologie;
    }

    public void setGeologie(String geologie) {
        this.geologie = geologie;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAppellationLocale() {
        return appellationLocale;
    }

    public void setAppellationLocale(String appellationLocale) {
        this.appellationLocale = appellationLocale;
    }

    public List<ItemAndDefinitionWrapper> getLithologie() {
        return lithologie;
    }

    public void setLithologie(List<ItemAndDefinitionWrapper> lithologie) {
        this.lithologie = lithologie;
    }

    /**
     * True only when geologie is non-empty and contains "Aucune" while type, age,
     * appellationLocale and lithologie are all empty; e.g. geologie "Aucune" with nothing else set
     * gives true, but a null or empty geologie gives false.
     */
    public boolean isEmpty() {
        return StringUtils.isNotEmpty(geologie) && geologie.contains("Aucune") && StringUtils.isEmpty(type) && StringUtils.isEmpty(age) && StringUtils.isEmpty(appellationLocale) && lithologie.isEmpty();
    }

    /**
     * Starts lithologie empty so that isEmpty and writeToParcel can call isEmpty and size on it.
     */
    public FicheGeologiqueVo() {
    	lithologie = new ArrayList<ItemAndDefinitionWrapper>();
    }
    
    public FicheGeologiqueVo(Parcel in){
    	// The field order here must match writeToParcel exactly.
    	this.geologie = in.readString();
    	this.type = in.readString();
    	this.age = in.readString();
    	this.appellationLocale = in.readString();
    	this.lithologie = new ArrayList<ItemAndDefinitionWrapper>();
		
		// Elements are resolved with the ItemAndDefinitionWrapper class loader and cast back; the
		// result is always a fresh list.
		for(Parcelable item : in.readParcelableArray(ItemAndDefinitionWrapper.class.getClassLoader())){
			this.lithologie.add((ItemAndDefinitionWrapper)item);
		}
    }

    @Override
	public void writeToParcel(Parcel out, int flags) {
    	out.writeString(this.geologie);
    	out.writeString(this.type);
    	out.writeString(this.age);
    	out.writeString(this.appellationLocale);
    	// Lithology is copied into an array because writeParcelableArray takes an array.
    	ItemAndDefinitionWrapper[] itemArrays = new ItemAndDefinitionWrapper[this.lithologie.size()]; 
    	for (int i = 0; i< this.lithologie.size(); i++){
    		itemArrays[i] = this.lithologie.get(i);
    	}
		out.writeParcelableArray(itemArrays, flags);
	}
    
    public static final Parcelable.Creator<FicheGeologiqueVo> CREATOR = new Parcelable.Creator<FicheGeologiqueVo>() {
		public FicheGeologiqueVo createFromParcel(Parcel in) {
			return new FicheGeologiqueVo(in);
		}

		public FicheGeologiqueVo[] newArray(int size) {
			return new FicheGeologiqueVo[size];
		}
	};

    @Override
    public String toString() {
        return "FicheGeologiqueVo{" +
                "geologie='" + geologie + '\'' +
                ", type='" + type + '\'' +
                ", age='" + age + '\'' +
                ", appellationLocale='" + appellationLocale + '\'' +
                ", lithologie=" + lithologie +
                '}';
    }

	@Override
	public int describeContents() {
		return 0;
	}
}
