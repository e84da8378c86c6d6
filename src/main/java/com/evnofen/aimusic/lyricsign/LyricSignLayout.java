/*
 * Mutable geometry per sign: horizontal start and end, width and progress ratio.
 */
package com.evnofen.aimusic.lyricsign;

/** 单个和弦切片在当前渲染结果中的几何信息 */
public class LyricSignLayout {
    public int startX;
    public float ratio; // 当前进度比例
    public int width;
    public int endX;
}
