/*
 * Describes a channel: identity, display data, unread count, dates, subscribe and stick flags, and
 * its menu buttons. Buttons appear both as a Button list and as JSON. getButtonsString and
 * setButtonFromString convert between the list and JSON with Gson. The buttons String field is a
 * separate value, set by the constructor or setButtons, and those conversions never update it.
 * equals compares content and buttons, while the single-aspect *Equals helpers let callers check
 * one kind of change at a time.
 */
package com.telnevio.rainbow.common.model;

import android.support.v7.GlobalConfig;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class ChannelItem {
    public String uid;
    public String id;
    public String name;
    public String code;             //唯一标识
    public String desc;
    public String avatar;
    public String appid;
    public String buttons;          //按钮列表
    public int status = 0;          //状态
    public int unread;              //未读消息数
    public long last_msg_date;      //最后消息时间
    public int enable_sub;          //是否可以订阅
    public long sync_date;          //同步时间
    public int stick;               //置顶
    public int force_stick;         //强制置顶
    public String stick_code = "";  //强制置顶code
    /**
     * This may become null through setButtonFromString or setButtonList; getButtonList puts an
     * empty list back in that case.
     */
    public ArrayList<Button> button = new ArrayList<Button>();

    public ChannelItem(){
        super();
    }

    /**
     * The button list stays empty here; the buttons string is stored as given and is not parsed.
     */
    public ChannelItem(String uid, String id, String name, String code, String desc, String avatar,
                       String appid, String buttons, int unread, long last_msg_date,
                       int enable_sub, long sync_date, int stick, int force_stick, String stick_code) {
        this.uid = uid;
        this.id = id;
        this.name = name;
        this.code = code;
        this.desc = desc;
        this.avatar = avatar;
        this.appid = appid;
        this.buttons = buttons;
        this.unread = unread;
        this.last_msg_date = last_msg_date;
        this.enable_sub = enable_sub;
        this.sync_date = sync_date;
        this.stick = stick;
        this.force_stick = force_stick;
        this.stick_code = stick_code;
    }

    /**
     * Returns avatar with GlobalConfig.apiUrl in front. setAvatarId and setAvatar both write the bare avatar
     * field.
     */
    public String getAvatarUrl(){
        return GlobalConfig.apiUrl + avatar;
    }

    /**
     * Writes the same field as setAvatar; getAvatarUrl later puts the api prefix in front.
     */
    public void setAvatarId(String avatarId){
        avatar = avatarId;
    }

    /**
     * A null list is replaced with a new empty one and stored, so later calls return that same
     * instance.
     */
    public ArrayList<Button> getButtonList() {
        if (button == null) {
            button = new ArrayList<Button>();
        }
        return button;
    }

    public void setButtonList(ArrayList<Button> buttonList) {
        button = buttonList;
    }

    /**
     * A null list gives "", while an empty list serializes to "[]".
     */
    public String getButtonsString() {
        if (button != null) {
            return new Gson().toJson(button);
        } else {
            return "";
        }
    }

    /**
     * Null or "" input sets button to null rather than to an empty list. A JSON array fills a new
     * list in array order, so "[]" gives an empty list, and the JSON literal null leaves an empty
     * list. Malformed JSON makes Gson throw before the assignment, so button keeps its old value.
     */
    public void setButtonFromString(String buttonString) {
        ArrayList<Button> buttons = new ArrayList<Button>();
        if (buttonString != null && !buttonString.equals("")) {
            Gson gson = new Gson();
            Button[] temp = gson.fromJson(buttonString, Button[].class);
            if (temp != null) {
                Collections.addAll(buttons, temp);

            }
        } else {
            buttons = null;
        }
        button = buttons;
    }

    /**
     * Compares the buttons, desc, name, id, appid, avatar, code, stick, force_stick, stick_code
     * and enable_sub. uid, unread, status, the two dates and the buttons string are not compared.
     * TextUtils.equals treats two nulls as equal.
     */
    public boolean equals(ChannelItem channelItem) {
        return buttonEquals(channelItem) && TextUtils.equals(channelItem.desc, desc)
                && TextUtils.equals(channelItem.name, name)
                && TextUtils.equals(channelItem.id, id)
                && TextUtils.equals(channelItem.appid, appid)
                && TextUtils.equals(channelItem.avatar, avatar)
                && TextUtils.equals(channelItem.code, code)
                && channelItem.stick == stick
                && channelItem.force_stick == force_stick
                && TextUtils.equals(channelItem.stick_code, stick_code)
                && channelItem.enable_sub == enable_sub;
    }

    /**
     * A null list matches only another null list, so null against an empty list gives false.
     * Otherwise the lists need the same length and must match pairwise in order through
     * Button.equals.
     */
    public boolean buttonEquals(ChannelItem channelItem) {
        if ((button != null && channelItem.button == null) || (button == null && channelItem.button != null)) {
            return false;
        }
        if (button != null) {
            if (button.size() != channelItem.button.size()) {
                return false;
            }
            for (int i = 0; i < button.size(); i++) {
                if (!button.get(i).equals(channelItem.button.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Folds id, name, code, desc, avatar, appid and the button list with the usual multiply-by-31
     * step. Each string is dereferenced directly, so those six fields must be non-null here; the
     * button list goes through getButtonList, which puts an empty list in place of null.
     */
    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + getCode().hashCode();
        result = 31 * result + desc.hashCode();
        result = 31 * result + avatar.hashCode();
        result = 31 * result + getAppid().hashCode();
        result = 31 * result + getButtonList().hashCode();
        return result;
    }

    /**
     * Uses String.equals on the other item's avatar, which therefore must be non-null.
     */
    public boolean avatarEquals(ChannelItem channelItem) {
        return channelItem.avatar.equals(avatar);
    }

    public boolean stickEquals(ChannelItem channelItem) {
        return channelItem.stick == stick;
    }

    /**
     * Both the force flag and its code must match; stick_code is compared null-safely.
     */
    public boolean forceStickEquals(ChannelItem channelItem) {
        return channelItem.force_stick == force_stick
                && TextUtils.equals(channelItem.stick_code, stick_code);
    }

    public boolean enableSubEquals(ChannelItem channelItem) { return channelItem.getEnableSub() == enable_sub; }

    /**
     * Calls equals on the other item's code, which therefore must be non-null.
     */
    public boolean codeEquals(ChannelItem channelItem) {
        return channelItem.getCode().equals(code);
    }

    public int getStick() {
        return stick;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    public int getForceStick() {
        return force_stick;
    }

    public String getStickCode() { return stick_code; }

    public long getSyncDate() {
        return sync_date;
    }

    public void setSyncDate(long sync_date) {
        this.sync_date = sync_date;
    }

    public int getEnableSub() {
        return enable_sub;
    }

    public void setEnableSub(int enable_sub) {
        this.enable_sub = enable_sub;
    }

    public long getLastMsgDate() {
        return last_msg_date;
    }

    public void setLastMsgDate(long last_msg_date) {
        this.last_msg_date = last_msg_date;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getButtons() {
        return buttons;
    }

    public void setButtons(String buttons) {
        this.buttons = buttons;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * These underscore-named accessors share fields with the camelCase pairs above.
     */
    public long getSync_date() {
        return sync_date;
    }

    public void setSync_date(long sync_date) {
        this.sync_date = sync_date;
    }

    public int getEnable_sub() {
        return enable_sub;
    }

    public void setEnable_sub(int enable_sub) {
        this.enable_sub = enable_sub;
    }

    public long getLast_msg_date() {
        return last_msg_date;
    }

    public void setLast_msg_date(long last_msg_date) {
        this.last_msg_date = last_msg_date;
    }

    public String getStick_code() {
        return stick_code;
    }

    public void setStick_code(String stick_code) {
        this.stick_code = stick_code;
    }

    public int getForce_stick() {
        return force_stick;
    }

    public void setForce_stick(int force_stick) {
        this.force_stick = force_stick;
    }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }
}
