/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.melvabex.cast.app_clink.dlna;

public class ImageCastControl {
}
