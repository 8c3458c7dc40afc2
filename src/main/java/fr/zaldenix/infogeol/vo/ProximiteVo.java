/*
 * Holds the town and street name of a place as plain strings.
 */
package fr.zaldenix.infogeol.vo;

public class ProximiteVo {
	private String commune;
	private String voie;

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	public String getVoie() {
		return voie;
	}

	public void setVoie(String voie) {
		this.voie = voie;
	}
}
