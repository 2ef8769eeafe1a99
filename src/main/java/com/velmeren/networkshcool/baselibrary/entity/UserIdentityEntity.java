package com.velmeren.networkshcool.baselibrary.entity;

import java.util.List;

/** Reply to an identity switch: new token, identity in use, identities the account has. */
public class UserIdentityEntity {
    private String token;
    /**
     * current_identity is text while identitys holds integers, so convert one before comparing
     * them.
     */
    private String current_identity;
    private List<Integer> identitys;
    public String getToken() { return token; }
    public String getCurrent_identity() { return current_identity; }
    public List<Integer> getIdentitys() { return identitys; }
}
