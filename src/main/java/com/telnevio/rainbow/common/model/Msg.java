/*
 * Holds one channel message: sender, channel, id, display text, date, forwarding limits, level,
 * status, type, watermark and reply options, plus checkbox flags used while selecting messages.
 * The structured body is a list of MsgContent that getContentString and setContentFromString turn
 * into a Gson JSON string and back. Equality and hashing look only at chid and id, so two
 * instances with the same pair count as one message in sets and maps.
 */
package com.telnevio.rainbow.common.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class Msg {
	public String uid;// 发送者uid
	public String chid; // channel id
	public String id; // 消息唯一标识，每条消息都是唯一的
	public String contents; // 消息显示文本
	public long date; //消息的日期
	public int share; //可转发总次数
	public int copy ; //单个用户可转发次数
	public int level; //消息等级，分发调度等级
	public int status = 0; //消息状态
	public int type = 0; //消息内容的类型，可以区分消息内容的显示方式
	public int watermark = 1; //是否需要水印  默认需要
	public int reply; //是否支持回复  1支持回复 0不支持回复
	public String reply_content; //自定义回复内容
	public int uploadProgress;
	
	public int lockCode; //选择锁的类型
	public boolean isChecking = false; //是否显示checkbox
	public boolean isSelected = false; //   转发，删除选择框是否选中
	/**
	 * Starts as an empty list, but setContentFromString can set it to null, so getContentList may
	 * return null after that call.
	 */
	public ArrayList<MsgContent> content = new ArrayList<MsgContent>();

	
	public int getLockCode() {
		return lockCode;
	}

	public void setLockCode(int lockCode) {
		this.lockCode = lockCode;
	}

	public boolean isChecking() {
		return isChecking;
	}

	public void setChecking(boolean isChecking) {
		this.isChecking = isChecking;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public ArrayList<MsgContent> getContentList()
	{
		return content;
	}
	
	public void setContentList(ArrayList<MsgContent> content) {
		this.content = content;
	}

	/**
	 * Ignores every field except chid and id, so a copy with edited text or status still equals
	 * the original; chid and id must be non-null on this instance before it is compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;

	    Msg that = (Msg) o;

	    return (chid.equals(that.chid)) && (id.equals(that.id));
	}
	
	@Override
	public int hashCode() {
		// Uses the same two fields as equals, as 31 * chid.hashCode() + id.hashCode(), so equal
		// messages always hash alike.
		int result = chid.hashCode();
	    result = 31 * result + id.hashCode();
	    return result;
	}
	
	
	@Override
	public String toString() {
		return "Msg{chid='" + chid + "', id='" + id + "', content=" + content
				+ ", date=" + date + ", share=" + share + ", copy=" + copy
				+ ", level=" + level + ", status=" + status + ", type=" + type
				+ ", reply=" + reply + ", reply_content='" + reply_content
				+ "', lockCode=" + lockCode + ", uid='" + uid + "', isSelected="
				+ isSelected + ", uploadProgress=" + uploadProgress
				+ "}";
	}
	
	public Msg(){}
	
	/**
	 * A null list gives "", while an empty list gives the JSON array "[]".
	 */
	public String getContentString() {
		if (content != null)
			return new Gson().toJson(content);
		return "";
	}
	
	/**
	 * Null or "" clears content to null; any other text is parsed as a MsgContent array. Round
	 * trip: an empty list writes "[]" and reads back as an empty list, but a null list writes ""
	 * and reads back as null.
	 */
	public void setContentFromString(String contentStr) {
		ArrayList<MsgContent> mc = new ArrayList<MsgContent>();
		if (contentStr != null && !contentStr.equals("")) {
			MsgContent[] temp = new Gson().fromJson(contentStr,MsgContent[].class);
			// Gson returns null when the text holds no JSON value, for example only whitespace;
			// content then becomes an empty list, not null.
			if (temp != null) {
				Collections.addAll(mc, temp);
			}
			content = mc;
		} else {
			content = null;
		}
	}

	public int getWatermark() {
		return watermark;
	}

	public void setWatermark(int watermark) {
		this.watermark = watermark;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public String getReplyContent() {
		return reply_content;
	}

	public void setReplyContent(String reply_content) {
		this.reply_content = reply_content;
	}

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCopy() {
		return copy;
	}

	public void setCopy(int copy) {
		this.copy = copy;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getChid() {
		return chid;
	}
	
	public void setChid(String chid) {
		this.chid = chid;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	/**
	 * Reads and writes the same reply_content field as getReplyContent and setReplyContent.
	 */
	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	

	
	/**
	 * Sets every message field except lockCode, isChecking, isSelected and content, which keep
	 * their defaults (0, false, false and an empty list).
	 */
	public Msg(String uid, String chid, String id, String contents,
			long date, int share, int copy, int level, int status, int type,
			int reply, String reply_content,int uploadProgress,int watermark) {
		this.uid = uid;
		this.chid = chid;
		this.id = id;
		this.contents = contents;
		this.date = date;
		this.share = share;
		this.copy = copy;
		this.level = level;
		this.status = status;
		this.type = type;
		this.reply = reply;
		this.reply_content = reply_content;	
		this.uploadProgress = uploadProgress;	
		this.watermark =watermark;
	}

}
