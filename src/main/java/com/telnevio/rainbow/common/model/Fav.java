/*
 * A favourited message: owner, channel and message ids, permission flags, status, reply data,
 * channel name and avatar, and the message content. Content exists in three forms: a parsed
 * MsgContent list, a raw contents string set by the constructor or setContents, and JSON built
 * from the list by getContentString. setContentFromString parses JSON into the list, and nothing
 * here keeps the raw string and the list in step. The inner msg is created on demand by
 * getFavInnerMsg, which toString also calls.
 */
package com.telnevio.rainbow.common.model;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Fav {
    public String id; // object id
	public String uid;
	public String chid;
	public String mid;
	/**
	 * A boxed Long, so it can be null. getDate and setDate keep it boxed, and toString prints it
	 * with %s, so null shows as "null".
	 */
	public Long date;
    public int share;    // 是否可转发
    public int copy;     // 是否可复制
    public int level;    // 加密等级
    public int status;   // 状态
    public long cdate;   // 收藏时间
	public int type;    // 收藏类型
	public String reply_content;
	public int reply;    // 回复状态
	public int lockCode;
	public String chname; // 渠道名称
	public String chavatar; // 渠道头像
    /**
     * Defaults to 1 for instances made with the no-arg constructor; the full constructor
     * overwrites it.
     */
    private int watermark = 1; // 是否开启图片水印
	public FavInnerMsg msg;
    private String contents;
    /**
     * Starts as an empty list, but setContentFromString and setContentList can set it to null.
     */
    public ArrayList<MsgContent> content = new ArrayList<MsgContent>();
	public Fav(){}

	/**
	 * The content list stays empty and msg stays null; the contents string is stored without
	 * parsing.
	 */
	public Fav(String uid, String chid, String mid, String contents, Long date, int share,
               int copy, int level, int status, int type, String reply_content, int reply,
               int lockCode, String chname, String chavatar, String id, long cdate, int watermark){
		this.uid = uid;
		this.chid = chid;
		this.mid = mid;
		this.contents = contents;
		this.date = date;
		this.share = share;
		this.copy = copy;
		this.level = level;
		this.status = status;
		this.type = type;
		this.reply_content = reply_content;
		this.reply = reply;
		this.lockCode = lockCode;
		this.chname = chname;
		this.chavatar = chavatar;
		this.id = id;
        this.cdate = cdate;
        this.watermark = watermark;
	}
    public ArrayList<MsgContent> getContentList(){
        return content;
    }

    public void setContentList(ArrayList<MsgContent> contentList){
        this.content = contentList;
    }

	/**
	 * The id= slot prints the inner message's mid and fid= prints this object's id. Reading the
	 * mid goes through getFavInnerMsg, so calling toString creates msg if it was null. The
	 * requestReply= label prints the reply field, and cdate goes through %s.
	 */
	@Override
	public String toString(){
		return String.format("Fav chid=%s, id=%s, content=%s, date=%s, share=%d," +
                " copy=%d, level=%d, status=%d, type=%d, requestReply=%d, reply_content=%s," +
                " lockCode=%d, chname=%s, chavatar=%s, fid=%s, cdate=%s, uid=%s",
                chid, getFavInnerMsg().getMid(), getContentString(), date, share, copy, level,
                status, type, reply, reply_content, lockCode, chname, chavatar, id, cdate, uid);
	}

    /**
     * A null list gives "", while an empty list serializes to "[]".
     */
    public String getContentString() {
        if (content != null) {
            return new Gson().toJson(content);
        } else {
            return "";
        }
    }

    /**
     * Null or "" input sets content to null, and the JSON literal null leaves an empty list.
     * Elements are added in array order. Malformed JSON makes Gson throw before the assignment, so
     * content keeps its old value.
     */
    public void setContentFromString(String contentString) {
        ArrayList<MsgContent> list = new ArrayList<MsgContent>();
        if (contentString != null && !contentString.equals("")) {
            Gson gson = new Gson();
            MsgContent[] temp = gson.fromJson(contentString, MsgContent[].class);
            if (temp != null) {
                for (MsgContent mc : temp) {
                    list.add(mc);
                }
            }
        } else {
            list = null;
        }
        this.content = list;
    }

	/**
	 * Creates and stores an empty inner message on first use, so this never returns null.
	 */
	public FavInnerMsg getFavInnerMsg() {
		if (msg == null) {
			msg = new FavInnerMsg();
		}
		return msg;
	}

    public int getWatermark() {
        return watermark;
    }

    public void setWatermark(int watermark) {
        this.watermark = watermark;
    }

    public long getCdate() {
        return cdate;
    }

    public void setCdate(long cdate) {
        this.cdate = cdate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

	/**
	 * Returns the same bare value as getChavatar, with no prefix added.
	 */
	public String getChavatarId() {
		return chavatar;
	}
	
	public String getChavatar() {
		return chavatar;
	}

	public void setChavatar(String chavatar) {
		this.chavatar = chavatar;
	}

	public String getChname() {
		return chname;
	}

	public void setChname(String chname) {
		this.chname = chname;
	}

	public int getLockCode() {
		return lockCode;
	}

	public void setLockCode(int lockCode) {
		this.lockCode = lockCode;
	}

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public String getReplyContent() {
		return reply_content;
	}

	public void setReplyContent(String reply_content) {
		this.reply_content = reply_content;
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

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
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
	 * Shares reply_content with getReplyContent and setReplyContent.
	 */
	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
}
