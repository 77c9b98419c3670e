package com.syrotra.data;

/**
 * An error as the views show it. ErrorUtils fills it, or parses it from an error body whose keys
 * are these field names.
 */
public class SyrotraError {

    private int error_code;

    private String error_desc;

    private int error_type;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }

    public int getError_type() {
        return error_type;
    }

    public void setError_type(int error_type) {
        this.error_type = error_type;
    }
}
