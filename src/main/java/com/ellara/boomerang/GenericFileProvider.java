/*
 * Extends the support FileProvider without adding or overriding any behavior.
 */
package com.ellara.boomerang;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
