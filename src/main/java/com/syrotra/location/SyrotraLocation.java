/*
 * Mirrors the nested layout of the answer, one getter per field. The field names copy the answer's
 * keys, so renaming one breaks the mapping. A component's types list says what kind of place its
 * long_name names. A key absent from the answer leaves its field null.
 */
package com.syrotra.location;

import java.util.List;

/**
 * The reverse-geocoding answer: results, each with its address components.
 */
public class SyrotraLocation {

    private List<Results> results;

    public List<Results> getResults() {
        return results;
    }

    public static class Results {

        private List<AddressComponents> address_components;

        public List<AddressComponents> getAddress_components() {
            return address_components;
        }

        public static class AddressComponents {

            private String long_name;

            private List<String> types;

            public String getLong_name() {
                return long_name;
            }

            public List<String> getTypes() {
                return types;
            }
        }
    }
}
