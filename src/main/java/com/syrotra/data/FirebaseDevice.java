package com.syrotra.data;

/**
 * The device record of fcm/devices/. is_active comes as a JSON boolean, which Gson reads into the
 * string "true" or "false".
 */
public class FirebaseDevice {

    private int id;

    private String reg_id;

    private String dev_id;

    private String name;

    private String type;

    private String user;

    private String city;

    private String is_active;

    public FirebaseDevice(int id, String reg_id, String dev_id, String name, String type, String user, String city) {
        this.id = id;
        this.reg_id = reg_id;
        this.dev_id = dev_id;
        this.name = name;
        this.type = type;
        this.user = user;
        this.city = city;
    }

    public int getId() {
        return id;
    }

    public String getReg_id() {
        return reg_id;
    }

    public String getDev_id() {
        return dev_id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    public String getCity() {
        return city;
    }

    public String getIs_active() {
        return is_active;
    }
}
