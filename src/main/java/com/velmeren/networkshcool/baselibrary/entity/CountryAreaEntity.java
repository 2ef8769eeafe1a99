package com.velmeren.networkshcool.baselibrary.entity;

/** A country: display name, dialling code ("86"), country code ("CN"). */
public class CountryAreaEntity {
    private String name;
    private String code;
    /**
     * locale has the form of default_locale ("CN"), and code the form of default_localecode
     * ("86").
     */
    private String locale;
    public String getName() { return name; }
    public String getCode() { return code; }
    public String getLocale() { return locale; }
}
