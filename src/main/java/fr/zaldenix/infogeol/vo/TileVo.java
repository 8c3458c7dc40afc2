/*
 * Mutable holder for double x and y and integer z, all public.
 */
package fr.zaldenix.infogeol.vo;

public class TileVo {
    public double x;
    public double y;
    public int z;
}
