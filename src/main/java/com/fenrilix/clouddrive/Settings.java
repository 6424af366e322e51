package com.fenrilix.clouddrive;

/**
 * App settings. Holds the mail of the signed-in user in memory; sign-in itself is not part of
 * this code and hands the mail on through setUserMail.
 */
public class Settings {
    private static final Settings INSTANCE = new Settings();

    private String userMail;

    public static Settings getInstance() {
        return INSTANCE;
    }

    public String getUserMail() {
        return userMail;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }
}
