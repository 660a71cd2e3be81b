/*
 * Declares an empty public class with no fields or methods.
 */
package com.ellara.boomerang.preview.share;

public class Filters {

}
