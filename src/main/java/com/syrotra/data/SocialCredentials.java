/*
 * Serializable holder of three public strings: one Facebook id, one Twitter key and secret pair.
 */
package com.syrotra.data;

import java.io.Serializable;

public class SocialCredentials implements Serializable{
    public String facebook_id;
    public String twitter_key;
    public String twitter_secret;
}
