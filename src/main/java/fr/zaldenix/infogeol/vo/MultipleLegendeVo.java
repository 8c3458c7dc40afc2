/*
 * Collects LegendeVo items in a list that starts empty; addLegendeVo appends in call order, and
 * the setter replaces the whole list.
 */
package fr.zaldenix.infogeol.vo;

import java.util.ArrayList;
import java.util.List;

public class MultipleLegendeVo {

	private List<LegendeVo> legendeVoList = new ArrayList<LegendeVo>();

	public void addLegendeVo(LegendeVo legendeVo) {
		legendeVoList.add(legendeVo);
	}

	public List<LegendeVo> getLegendeVoList() {
		return legendeVoList;
	}

	public void setLegendeVoList(List<LegendeVo> legendeVoList) {
		this.legendeVoList = legendeVoList;
	}
}
