/*
 * Geological cross-section record holding identifiers, a map name, a file name and an ordered list
 * of CoordonneeVo points. Points can be appended one by one, and the whole record is compared
 * field by field. It moves through a Parcel, where the four strings and then the point array must
 * be written and read in the same order.
 */
package fr.zaldenix.infogeol.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Modèle de donnees pour les coupes géologiques
 *
 */
public class CoupeGeologiqueVo implements Parcelable {
    private String idCoupe;
    private String idCarte;
    private String nomCarte;
    private String fichier;
    /**
     * Starts as an empty list in the no-argument constructor but may be set to null through the
     * setter.
     */
    private List<CoordonneeVo> linesCoordinates;


    public CoupeGeologiqueVo() {
        super();
        linesCoordinates = new ArrayList<CoordonneeVo>();
    }

    public List<CoordonneeVo> getLinesCoordinates() {
        return linesCoordinates;
    }

    public void setLinesCoordinates(List<CoordonneeVo> linesCoordinates) {
        this.linesCoordinates = linesCoordinates;
    }

    public String getIdCoupe() {
        return idCoupe;
    }

    public void setIdCoupe(String idCoupe) {
        this.idCoupe = idCoupe;
    }

    public String getIdCarte() {
        return idCarte;
    }

    public void setIdCarte(String idCarte) {
        this.idCarte = idCarte;
    }

    public String getNomCarte() {
        return nomCarte;
    }

    public void setNomCarte(String nomCarte) {
        this.nomCarte = nomCarte;
    }

    public String getFichier() {
        return fichier;
    }

    public void setFichier(String fichier) {
        this.fichier = fichier;
    }

    /**
     * Recreates the list when a setter left it null, so appending never needs a prior
     * setLinesCoordinates call.
     */
    public void addCoordonneeVo(CoordonneeVo coordonnee) {
        if (linesCoordinates == null) {
            linesCoordinates = new ArrayList<CoordonneeVo>();
        }
        linesCoordinates.add(coordonnee);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        CoupeGeologiqueVo that = (CoupeGeologiqueVo) obj;

        // Each field check treats two nulls as equal and a null against a non-null as different.
        if (fichier != null ? !fichier.equals(that.fichier) : that.fichier != null) {
            return false;
        }
        if (idCarte != null ? !idCarte.equals(that.idCarte) : that.idCarte != null) {
            return false;
        }
        if (idCoupe != null ? !idCoupe.equals(that.idCoupe) : that.idCoupe != null) {
            return false;
        }
        // List equality goes element by element in order, using CoordonneeVo.equals on latitude
        // and longitude.
        if (linesCoordinates != null ? !linesCoordinates.equals(that.linesCoordinates) : that.linesCoordinates != null) {
            return false;
        }
        if (nomCarte != null ? !nomCarte.equals(that.nomCarte) : that.nomCarte != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields that equals compares, multiplying by 31 at each step, with
        // null counting as 0.
        int result = linesCoordinates != null ? linesCoordinates.hashCode() : 0;
        result = 31 * result + (idCoupe != null ? idCoupe.hashCode() : 0);
        result = 31 * result + (idCarte != null ? idCarte.hashCode() : 0);
        result = 31 * result + (nomCarte != null ? nomCarte.hashCode() : 0);
        result = 31 * result + (fichier != null ? fichier.hashCode() : 0);
        return result;
    }
    
    // Parcelable 

	public CoupeGeologiqueVo(Parcel in) {
		// Reads in the order writeToParcel writes: idCoupe, idCarte, nomCarte, fichier, then the
		// point array.
		setIdCoupe(in.readString());
		setIdCarte(in.readString());
		setNomCarte(in.readString());
		setFichier(in.readString());
		setLinesCoordinates(new ArrayList<CoordonneeVo>()); 
		// Each array element was written with its class name, which is resolved with this class
		// loader before the element is cast to CoordonneeVo.
		for(Parcelable coord : in.readParcelableArray(CoupeGeologiqueVo.class.getClassLoader())){
			getLinesCoordinates().add((CoordonneeVo)coord);
		}
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(getIdCoupe());
		out.writeString(getIdCarte());
		out.writeString(getNomCarte());
		out.writeString(getFichier());
		
		// Copies the list into a CoordonneeVo array because writeParcelableArray takes an array;
		// an empty list writes an empty array.
		CoordonneeVo[] arrayCoordonneeVo = new CoordonneeVo[getLinesCoordinates().size()];
		
		for (int i = 0; i < getLinesCoordinates().size(); i++) {
			arrayCoordonneeVo[i] = getLinesCoordinates().get(i);
		}
		out.writeParcelableArray(arrayCoordonneeVo, flags);
	}
	
	public static final Parcelable.Creator<CoupeGeologiqueVo> CREATOR = new Parcelable.Creator<CoupeGeologiqueVo>() {
		public CoupeGeologiqueVo createFromParcel(Parcel in) {
			return new CoupeGeologiqueVo(in);
		}

		public CoupeGeologiqueVo[] newArray(int size) {
			return new CoupeGeologiqueVo[size];
		}
	};
}
