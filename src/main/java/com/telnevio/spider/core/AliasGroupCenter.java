/*
 * Holds the lookup from screen names to page aliases. init lists every class in the generated
 * package, instantiates each one as an IAliasGroup and appends its pairs to a static list.
 * getPageAlias then searches that list linearly.
 */
package com.telnevio.spider.core;

import android.content.Context;

import com.telnevio.spider.model.SpiderAlias;
import com.telnevio.spider.util.ClassUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AliasGroupCenter {

    private static final String ROUTE_ROOT_PACKAGE = "com.telnevio.spider.auto";

    private static ArrayList<SpiderAlias> aliases = new ArrayList<>();

    public synchronized static void init(Context context) {
        try {
            // One exception ends the whole scan, so groups after a failing class are not loaded,
            // but pairs already added stay.
            for (String className : ClassUtils.getFileNameByPackageName(context, ROUTE_ROOT_PACKAGE)) {
                IAliasGroup aliasGroup = (IAliasGroup) Class.forName(className).getConstructor().newInstance();
                HashMap<String, String> group = aliasGroup.getGroup();
                for (String key : group.keySet()) {
                    SpiderAlias alias = new SpiderAlias(key, group.get(key));
                    // Calling init again appends duplicates; lookups still return the first match.
                    aliases.add(alias);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPageAlias(String name) {
        for (SpiderAlias alias : aliases) {
            if (alias.getName().equals(name)) {
                return alias.getAlias();
            }
        }

        // An empty string, never null, means there is no alias; SpiderManager skips such pages.
        return "";
    }

}
