package com.prinevel.kslottery.profile;

/**
 * The profile landing screen, as its presenter fills it.
 */
public interface ProfileView {

    void showMessage(String content);

    void showProfile(String name, String avatarUrl, String email, String cellPhone, String dateOfBirth, String address);
}
