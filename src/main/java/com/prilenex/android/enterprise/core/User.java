/*
 * Holds the logged-in user's profile and session token. hasCom has only a getter, so it keeps the
 * value the object was built with. The token, push status and profile fields have setters and can
 * be changed later. An unset hasCom reads as 0, which is not the 1 that marks a company.
 */
package com.prilenex.android.enterprise.core;

/**
 * The logged-in user, as the server sends it and UserManager stores it. pushStatus is "1" (on)
 * or "2" (off); hasCom is 1 once the user has a company.
 */
public class User {
    private String token;
    private String pushStatus;
    private int hasCom;
    private String phone;
    private String avatar;
    private String name;
    private String sex;
    private String email;
    private String position;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public int getHasCom() {
        return hasCom;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
