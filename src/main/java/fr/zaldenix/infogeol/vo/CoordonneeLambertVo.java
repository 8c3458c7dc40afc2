/*
 * Mutable Lambert x/y coordinate pair held in public double fields.
 */
package fr.zaldenix.infogeol.vo;

public class CoordonneeLambertVo {
    public double x;
    public double y;
}
