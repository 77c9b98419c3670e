/*
 * Serializable holder of a numeric app version, three flags and a version description text.
 */
package com.syrotra.data;

import java.io.Serializable;

public class MobileAppVersion implements Serializable{
    public int mobile_app_version;
    public boolean is_compulsory;
    public boolean is_login_compulsary;
    public boolean is_update_available;
    public String version_description;
}
