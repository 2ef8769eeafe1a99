/*
 * Converts colors between r, g, b components, packed ints and "#rrggbb" strings, using bit masks
 * and hex formatting.
 */
package com.zalnotra.utils;

/**
 * 颜色值转换工具类
 * 
 */
public class ColorConversionUtil {

  /**
   * r,g,b转为16进制颜色表示方式
   * @return 例如 #ff3f91
   */
  public static String rgbToHex(int r, int g, int b) {
    StringBuilder sbr = new StringBuilder();
    StringBuilder sbg = new StringBuilder();
    StringBuilder sbb = new StringBuilder();
    sbr.append(Integer.toHexString(r));
    sbg.append(Integer.toHexString(g));
    sbb.append(Integer.toHexString(b));
    if (sbr.length() == 1) sbr.insert(0, '0');
    if (sbg.length() == 1) sbg.insert(0, '0');
    if (sbb.length() == 1) sbb.insert(0, '0');
    // Each component is padded to two digits, so rgbToHex(1,2,3) gives "#010203" and
    // (1,1,1) gives "#010101".
    int len = sbr.length() + sbg.length() + sbb.length();
    // For components from 0 to 255, each part is two digits after padding, so len is 6 and the
    // outer else returns. Larger or negative values make len greater than 6 and reach the
    // innermost else unchanged.
    if (len != 6) {
      len = 6 - len;
      if (sbr.toString().equals(sbg.toString()) && sbr.toString().equals(sbb.toString()) && 3 == len) {
        return "#0" + sbr + "0" + sbg + "0" + sbb;
      } else {
        if (3 == len) {
          return "#" + sbr + sbg + sbb + "000";
        } else if (2 == len) {
          return "#" + sbr + sbg + sbb + "00";
        } else if (1 == len) {
          return "#" + sbr + sbg + sbb + "0";
        } else {
          return "#" + sbr + sbg + sbb;
        }
      }
    } else {
      return "#" + sbr + sbg + sbb;
    }
  }

  /**
   * 16色转16进制
   *
   * @return 例如 #ff0060
   */
  public static String colorTo16(int c) {
    String color = Integer.toHexString(c);
    // Drops the first two hex digits, which are the alpha byte when it is at least 0x10;
    // 0xffff0060 gives "#ff0060".
    return "#" + color.substring(2);
  }

  /**
   * 16进制颜色转为rgb
   *
   * @param value 0xfffdfdfd
   * @return [0][1][2]
   */
  public static int[] colorToRGBA(int value) {
    int[] rgba = new int[3];
    // Alpha is masked off, so 0xfffdfdfd gives {253, 253, 253}.
    rgba[0] = (value & 0xFF0000) >> 16;
    rgba[1] = (value & 0xFF00) >> 8;
    rgba[2] = (value & 0xFF);
    return rgba;
  }
}
