package com.velmeren.networkshcool.baselibrary.entity;

/** Reply to login: the token to send as Authorization. */
public class LoginEntity {
    private String token;
    /**
     * The account id is kept as text and never parsed into a number.
     */
    private String user_account_id;
    public String getToken() { return token; }
    public String getUser_account_id() { return user_account_id; }
}
