package com.zaltetor.chatbot.mihu.common.vo;

import androidx.databinding.BaseObservable;

/**
 * Model of the profile form. The binding writes what is typed into name and countryName. edit marks
 * an existing profile; isValid holds the result of the last validation.
 */
public class UserProfileBindVO extends BaseObservable {
    private String name;
    private String countryCode;
    private String countryName;
    private boolean edit;
    private boolean isValid;

    public UserProfileBindVO() {
    }

    /**
     * Copies the stored profile into the form.
     */
    public UserProfileBindVO(UserProfileVO userProfileVO) {
        this.name = userProfileVO.getName();
        this.countryCode = userProfileVO.getCountryCode();
        this.countryName = userProfileVO.getCountryName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public boolean isEdit() {
        return edit;
    }

    public boolean getIsValid() {
        return isValid;
    }
}
