package com.syrotra.data;

import java.io.Serializable;

/**
 * One venue of an event held in several places. Serializable because Event is.
 */
public class MultiVenues implements Serializable {

    private String city;

    private String address_line_1;

    private String address_line_2;

    private String formatted_address;

    private String pin_code;

    public String getCity() {
        return city;
    }

    public String getAddress_line_1() {
        return address_line_1;
    }

    public String getAddress_line_2() {
        return address_line_2;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public String getPin_code() {
        return pin_code;
    }
}
