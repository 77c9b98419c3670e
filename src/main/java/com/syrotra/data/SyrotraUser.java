package com.syrotra.data;

/**
 * The user as rest-auth/user/ returns it and users/{pk}/ takes it: phone, gender, birthday and
 * photo sit in a nested profile object.
 */
public class SyrotraUser {

    private int pk;

    private String username;

    private String email;

    private String first_name;

    private String last_name;

    private Profile profile;

    public SyrotraUser(int pk, String username, String email, String phone, String first_name, String last_name,
                       String gender, String birthday, String photo) {
        this.pk = pk;
        this.username = username;
        this.email = email;
        this.first_name = first_name;
        this.last_name = last_name;
        this.profile = new Profile();
        profile.phone = phone;
        profile.gender = gender;
        profile.birthday = birthday;
        profile.photo = photo;
    }

    public int getPk() {
        return pk;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public Profile getProfile() {
        return profile;
    }

    public static class Profile {

        private String phone;

        private String gender;

        private String birthday;

        private String photo;

        public String getPhone() {
            return phone;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
