package fr.zaldenix.infogeol.vo;

public class TileVo {
    public int x;
    public int y;
    public int z;
}
