// Stand-in for the Highcharts Android library: a colour kept as CSS text. Not the real library.
package com.highsoft.highcharts.common;

public class HIColor {

    private final String css;

    private HIColor(String css) {
        this.css = css;
    }

    public static HIColor initWithRGB(int red, int green, int blue) {
        return new HIColor("rgb(" + red + "," + green + "," + blue + ")");
    }

    /** The hex digits without '#', for example "ccc" or "d50000". */
    public static HIColor initWithHexValue(String hex) {
        return new HIColor("#" + hex);
    }

    public static HIColor initWithName(String name) {
        return new HIColor(name);
    }
}
