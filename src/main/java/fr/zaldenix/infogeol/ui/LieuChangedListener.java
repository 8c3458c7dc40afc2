/*
 * Callback taking a place value and the class that reported its change.
 */
package fr.zaldenix.infogeol.ui;

import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;

public interface LieuChangedListener {

	public void onLieuChanged(LieuGeographiqueVo lieuVo, Class source);
}
