/*
 * Holds one search keyword and the result page to request next, starting at 0; nextPage moves on
 * after each page of results.
 */
package android.support.v7;

public class PoiCategory {

    private String keyword = "";
    private int pageIndex = 0;

    public PoiCategory(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void nextPage() {
        this.pageIndex++;
    }
}
