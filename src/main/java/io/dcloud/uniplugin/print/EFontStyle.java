/*
 * Text styles; BOLD_UNDERLINE combines bold and underline.
 */
package io.dcloud.uniplugin.print;

/**
 * 字体样式
 */
public enum EFontStyle {
    NORMAL, BOLD, UNDERLINE, BOLD_UNDERLINE
}
