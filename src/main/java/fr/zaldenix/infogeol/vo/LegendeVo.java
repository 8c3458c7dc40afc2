/*
 * Holds the legend of one map sheet: its name, number, notice URL and the formations listed on it,
 * kept in the order addItem receives them.
 */
package fr.zaldenix.infogeol.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * L&eacute;gende d'une carte g&eacute;ologique et ses formations
 */
public class LegendeVo {
	private String carte;
	private String noticeUrl;
	private String numero;
	/**
	 * The list starts empty, never null, and getItems returns this same list, so a caller that
	 * changes it changes the legend.
	 */
	private List<ItemLegendVo> items = new ArrayList<ItemLegendVo>();

	public String getCarte() {
		return carte;
	}

	public void setCarte(String carte) {
		this.carte = carte;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public void addItem(ItemLegendVo item) {
		items.add(item);
	}

	public List<ItemLegendVo> getItems() {
		return items;
	}
}
