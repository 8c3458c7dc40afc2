/*
 * Search result holding a total count and a list of LieuGeographiqueVo places, both given to the
 * constructor and exposed through getters without setters.
 */
package fr.zaldenix.infogeol.vo;

import java.util.ArrayList;
import java.util.List;

public class SearchLieuResultVo {
	private Integer totalResultsCount;
	
	private List<LieuGeographiqueVo> geoname;
	
	public SearchLieuResultVo(Integer totalResultsCount, ArrayList<LieuGeographiqueVo> list){
		this.geoname = list;
		this.totalResultsCount = totalResultsCount;
	}

	public Integer getTotalResultsCount() {
		return totalResultsCount;
	}
	
	public List<LieuGeographiqueVo> getGeoname(){
		return this.geoname;
	}
}
