/*
 * Where text or an image sits horizontally on a printed line.
 */
package io.dcloud.uniplugin.print;

/**
 * 对齐方式
 */
public enum EFontAlign {
    LEFT, CENTER, RIGHT
}
