/*
 * Point record holding nature, nomCommune, a CoordonneeVo, utilisation, urlFiche, reference and
 * profondeur, compared by value. Only the no-argument constructor defaults nature and nomCommune
 * to empty strings, and every other field starts null until set. equals and hashCode use the same
 * six fields and leave reference and profondeur out.
 */
package fr.zaldenix.infogeol.vo;

public class PointBSSVo {
    /**
     * id
     */
    private String id;
    /**
     * Nature
     */
    public String nature;
    /**
     * Commune
     */
    public String nomCommune;
    /**
     * Coordonnees du point
     */
    private CoordonneeVo coordonneeVo;
    /**
     * Utilisation
     */
    private String utilisation;
    /**
     * URL Fiche
     */
    private String urlFiche;
    /**
     * Reference
     */
    private String reference;
    /**
     * Profondeur
     */
    private String profondeur;

    /**
     * Defaults nature and nomCommune to empty strings; the two-argument constructor stores its
     * arguments as given, null included.
     */
    public PointBSSVo() {
        nature = "";
        nomCommune = "";
    }

    public PointBSSVo(String nature, String nomCommune) {
        this.nature = nature;
        this.nomCommune = nomCommune;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getNomCommune() {
        return nomCommune;
    }

    public void setNomCommune(String nomCommune) {
        this.nomCommune = nomCommune;
    }

    public CoordonneeVo getCoordonneeVo() {
        return coordonneeVo;
    }

    public void setCoordonneeVo(CoordonneeVo coordonneeVo) {
        this.coordonneeVo = coordonneeVo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUtilisation() {
        return utilisation;
    }

    public void setUtilisation(String utilisation) {
        this.utilisation = utilisation;
    }

    public String getUrlFiche() {
        return urlFiche;
    }

    public void setUrlFiche(String urlFiche) {
        this.urlFiche = urlFiche;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getProfondeur() {
        return profondeur;
    }

    public void setProfondeur(String profondeur) {
        this.profondeur = profondeur;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        PointBSSVo that = (PointBSSVo) obj;

        // Null-safe field checks: two nulls match, and a null against a non-null does not; the
        // coordinate check relies on CoordonneeVo.equals comparing latitude and longitude.
        if (coordonneeVo != null ? !coordonneeVo.equals(that.coordonneeVo) : that.coordonneeVo != null) {
            return false;
        }
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        if (nature != null ? !nature.equals(that.nature) : that.nature != null) {
            return false;
        }
        if (nomCommune != null ? !nomCommune.equals(that.nomCommune) : that.nomCommune != null) {
            return false;
        }
        if (urlFiche != null ? !urlFiche.equals(that.urlFiche) : that.urlFiche != null) {
            return false;
        }
        if (utilisation != null ? !utilisation.equals(that.utilisation) : that.utilisation != null) {
            return false;
        }

        // Reaching here means all six compared fields matched; reference and profondeur play no
        // part.
        return true;
    }

    @Override
    public int hashCode() {
        // Combines id, nature, nomCommune, coordonneeVo, utilisation and urlFiche in that order
        // with a multiply-by-31 step, null contributing 0; e.g. with only id set, the result is
        // id.hashCode() times 31 to the fifth power, with overflow wrapping as int.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (nature != null ? nature.hashCode() : 0);
        result = 31 * result + (nomCommune != null ? nomCommune.hashCode() : 0);
        result = 31 * result + (coordonneeVo != null ? coordonneeVo.hashCode() : 0);
        result = 31 * result + (utilisation != null ? utilisation.hashCode() : 0);
        result = 31 * result + (urlFiche != null ? urlFiche.hashCode() : 0);
        return result;
    }
}
