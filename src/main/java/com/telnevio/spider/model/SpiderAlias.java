package com.telnevio.spider.model;

/**
 * A tracked page: the page's simple class name and the alias it is reported under.
 */
public class SpiderAlias {

    private String name;
    private String alias;

    public SpiderAlias(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
