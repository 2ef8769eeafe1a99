package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Checks and masks for the texts the screens show and send.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * True for null, a text of only white space, and an empty collection or map.
     */
    public static boolean isBlank(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            // trim drops every character up to space, so tabs and line breaks alone count as
            // blank.
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Any other object, such as the number 0 or an empty array, is not blank.
        return false;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * 13812345678 -> 138****5678; shorter numbers keep only their first and last digits.
     */
    public static String hidePhone(String phone) {
        if (isBlank(phone)) {
            return "";
        }
        if (phone.length() >= 7) {
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        // 3 to 6 characters: 12345 -> 1****5. One or two characters come back unmasked.
        return phone.length() <= 2 ? phone : phone.charAt(0) + "****" + phone.charAt(phone.length() - 1);
    }

    /**
     * someone@school.example -> s****e@school.example.
     */
    public static String hideEmail(String email) {
        if (isBlank(email) || !email.contains("@")) {
            // Text without an @ comes back unchanged.
            return email == null ? "" : email;
        }
        int at = email.indexOf('@');
        String name = email.substring(0, at);
        String masked = name.length() <= 2 ? name.charAt(0) + "****" : name.charAt(0) + "****" + name.charAt(name.length() - 1);
        return masked + email.substring(at);
    }

    /**
     * The purpose line sent with a mailed verification code, by VariableConfig.CODE_* type.
     */
    public static String getEmailDes(Context context, int codeType) {
        // Any other code type, unknown ones included, gets the reset-password text.
        switch (codeType) {
            case VariableConfig.CODE_CHANGEEMAIL:
                return context.getString(R.string.email_des_change_email);
            case VariableConfig.CODE_UNBINDEMAIL:
                return context.getString(R.string.email_des_unbind_email);
            default:
                return context.getString(R.string.email_des_reset_pwd);
        }
    }
}
