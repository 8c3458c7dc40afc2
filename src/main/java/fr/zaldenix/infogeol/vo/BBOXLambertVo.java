/*
 * Pairs a south-west and a north-east Lambert point and formats them as comma-separated x,y,x,y
 * text.
 */
package fr.zaldenix.infogeol.vo;

public class BBOXLambertVo {

	private CoordonneeLambertVo SW;
	private CoordonneeLambertVo NE;
	
	
	public BBOXLambertVo(CoordonneeLambertVo sW, CoordonneeLambertVo nE) {
		SW = sW;
		NE = nE;
	}
	
	public String toUrlString(){
		return String.valueOf(SW.x) + "," + SW.y + "," + NE.x + "," + NE.y;
	}
}
