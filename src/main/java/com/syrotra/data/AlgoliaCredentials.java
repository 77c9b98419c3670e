/*
 * Plain holder of three public strings naming an Algolia application, key and index.
 */
package com.syrotra.data;

public class AlgoliaCredentials {

    public String algolia_api_key;
    public String algolia_application_id;
    public String algolia_index_name;

}
