// Stand-in for the room SDK's check-room answer: the room's properties and its form settings.
package com.velmeren.room.entity;

import org.json.JSONObject;

public class CheckRoomEntity {
    private final JSONObject properties;

    public CheckRoomEntity(JSONObject properties) {
        this.properties = properties;
    }

    /** Null when the room has no "form" object. */
    public Form getForm() {
        JSONObject form = properties.optJSONObject("form");
        return form == null ? null : new Form(form);
    }

    public static class Form {
        private final JSONObject json;

        Form(JSONObject json) {
            this.json = json;
        }

        public String getFormSign() { return json.optString("formSign"); }
    }
}
