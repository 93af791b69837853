/*
 * Holds an article's display fields: title, subtitle, cover, summary, author, creation time, tag,
 * owner and remark. Most string fields are public and start as empty strings, so a new instance
 * needs no null checks until something sets them.
 */
package android.support.v7;

public class ArticleInfo {

    public String title = "";

    public String subtitle = "";

    public String cover = "";

    public String summary = "";

    public String author = "";

    /**
     * Unlike the string fields, createTime has no default and stays null until set, so unboxing it
     * to a long before a value arrives throws NullPointerException.
     */
    public Long createTime;

    /**
     * tag, owner and remark are private, so they can only be changed through their setters, while
     * the other fields can also be assigned directly.
     */
    private String tag = "";

    private String owner = "";

    private String remark = "";

    public String getOwner() {
        return owner;
    }

    /**
     * Setters store whatever they receive, including null, so the empty-string defaults hold only
     * until a setter is given null.
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
