/*
 * Single callback returning a language-switch result with a success flag and payload T.
 */
package com.velmeren.networkshcool.baselibrary.views;

/**
 *    LanguageSwitch View
 */
public interface LanguageSwitchView <T> {

    void languageSwitchCallback(boolean isSucc, T list);

}
