/*
 * Holds one formation of a geological map legend: its code, notation, description text and the URL
 * of its pattern image, each filled through a setter.
 */
package fr.zaldenix.infogeol.vo;

/**
 * Formation d'une l&eacute;gende de carte g&eacute;ologique
 */
public class ItemLegendVo {
	private String code;
	private String description;
	private String notation;
	private String urlMotif;

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNotation(String notation) {
		this.notation = notation;
	}

	public String getUrlMotif() {
		return urlMotif;
	}

	public void setUrlMotif(String urlMotif) {
		this.urlMotif = urlMotif;
	}
}
