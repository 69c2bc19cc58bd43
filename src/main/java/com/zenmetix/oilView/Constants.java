/*
 * Holds app-wide string constants; RELOAD's value differs from its name.
 */
package com.zenmetix.oilView;

public class Constants {

    public static final String AMP = "amp";
    public static final String RELOAD = "shouldReload";
}
