package com.zalnotra.ui.live.model;

/** A sign-in the teacher started ("InitSignIn"): seconds to sign in, the prompt, its id. */
public class TKSignInModel {
    /**
     * Whole seconds, counted from the start message's time. TKLiveSignDialog subtracts the time
     * already passed.
     */
    private long timer;
    private String prompt;
    private String signinid;

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getSigninid() {
        return signinid;
    }

    public void setSigninid(String signinid) {
        this.signinid = signinid;
    }
}
