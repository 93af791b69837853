/*
 * Maps an input tag to the pair of input type and event type that a QaRequest carries. Text inputs
 * (keyboard, qrcode), uploadImage and location set only an input type. The other listed tags set
 * input type event plus an event type; that event type equals the tag except for button, which
 * maps to click. Unknown tags leave both values as empty strings, and a null tag throws
 * NullPointerException from the switch.
 */
package com.telnevio.rainbow.main.features.msglist.model;

public class QaTypeHelper {
    public InputAndEvent getEventType(String tag) {
        InputAndEvent ie = new InputAndEvent();

        String inputType = "";
        String eventType = "";

        switch (tag) {
            case "keyboard":
            case "qrcode":
                inputType = "text";
                break;
            case "uploadImage":
                inputType = "image";
                break;
            case "button":
                inputType = "event";
                eventType = "click";
                break;
            case "rb_signin":
                inputType = "event";
                eventType = "rb_signin";
                break;
            case "pic_photo_or_album":
                inputType = "event";
                eventType = "pic_photo_or_album";
                break;
            case "pic_sysphoto":
                inputType = "event";
                eventType = "pic_sysphoto";
                break;
            case "location":
                inputType = "location";
                break;
            case "location_select":
                inputType = "event";
                eventType = "location_select";
                break;
            case "location_auto_select":
                inputType = "event";
                eventType = "location_auto_select";
                break;
            case "scancode_push":
                inputType = "event";
                eventType = "scancode_push";
                break;
        }

        ie.setInputType(inputType);
        ie.setEventType(eventType);
        return ie;
    }

    /**
     * An inner, non-static class, so an instance can only be created through a QaTypeHelper, as
     * getEventType does.
     */
    public class InputAndEvent {
        private String input_type;
        private String event_type;

        public String getInputType() {
            return input_type;
        }

        public void setInputType(String input_type) {
            this.input_type = input_type;
        }

        public String getEventType() {
            return event_type;
        }

        public void setEventType(String event_type) {
            this.event_type = event_type;
        }
    }
}
