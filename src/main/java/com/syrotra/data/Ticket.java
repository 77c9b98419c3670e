package com.syrotra.data;

/**
 * A booked ticket of users/{pk}/tickets/.
 */
public class Ticket {

    private String event_name;

    private String date;

    private String order_id;

    private String quantity;

    private String total;

    private boolean is_upcoming;

    private String pdf_url;

    public String getEvent_name() {
        return event_name;
    }

    public String getDate() {
        return date;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotal() {
        return total;
    }

    public boolean getIs_upcoming() {
        return is_upcoming;
    }

    public String getPdf_url() {
        return pdf_url;
    }
}
