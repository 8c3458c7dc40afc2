/*
 * Named place with a country, altitude, coordinates and a codeInsee string, passed through a
 * Parcel and compared loosely by name and country only.
 */
package fr.zaldenix.infogeol.vo;

import android.os.Parcel;
import android.os.Parcelable;

import fr.zaldenix.infogeol.core.StringUtils;

public class LieuGeographiqueVo implements Parcelable {
    private String nom;
    private String pays;
    private double altitude;
    private CoordonneeVo coordonnees;
    private String codeInsee;

    public LieuGeographiqueVo(CoordonneeVo coordonnee) {
        this.coordonnees = coordonnee;
    }

    public LieuGeographiqueVo() {
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public CoordonneeVo getCoordonnees() {
        return coordonnees;
    }

    public void setCoordonnees(CoordonneeVo coordonnees) {
        this.coordonnees = coordonnees;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getCodeInsee() {
        return codeInsee;
    }

    public void setCodeInsee(String codeInsee) {
        this.codeInsee = codeInsee;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.nom);
        out.writeString(this.pays);
        out.writeDouble(this.altitude);
        // writeValue stores the coordinates with their type, so a null coordinate round-trips as
        // null; the private constructor reads the fields in this exact order.
        out.writeValue(this.coordonnees);
        out.writeString(this.codeInsee);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only nom and pays are checked, case-insensitively, and a field is skipped whenever either
     * side is blank; altitude, coordinates and codeInsee are ignored. For example "Paris"/"France"
     * equals "PARIS" with a null pays, and a null or non-LieuGeographiqueVo argument gives false.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof LieuGeographiqueVo) {
            LieuGeographiqueVo lieu = (LieuGeographiqueVo) obj;

            // A blank name on either side counts as a match, so two places with no nom and no pays
            // are equal.
            if (StringUtils.isNotBlank(getNom()) && StringUtils.isNotBlank(lieu.nom)) {
                if (!getNom().equalsIgnoreCase(lieu.nom)) {
                    return false;
                }
            }
            if (StringUtils.isNotBlank(getPays()) && StringUtils.isNotBlank(lieu.pays)) {
                if (!getPays().equalsIgnoreCase(lieu.pays)) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Mirror of writeToParcel: nom, pays, altitude, coordinates, codeInsee.
     */
    private LieuGeographiqueVo(Parcel in) {
        this.nom = in.readString();
        this.pays = in.readString();
        this.altitude = in.readDouble();
        this.coordonnees = (CoordonneeVo) in.readValue(CoordonneeVo.class.getClassLoader());
        this.codeInsee = in.readString();
    }

    public static final Parcelable.Creator<LieuGeographiqueVo> CREATOR = new Parcelable.Creator<LieuGeographiqueVo>() {
        public LieuGeographiqueVo createFromParcel(Parcel in) {
            return new LieuGeographiqueVo(in);
        }

        public LieuGeographiqueVo[] newArray(int size) {
            return new LieuGeographiqueVo[size];
        }
    };
}
