/*
 * Preferences file name, the same literal the token refresh service opens.
 */
package com.jaltavio.autoplayvideos;

public class Constants {
    public static final String PROFILE_INFO = "my_profile_info";
}
