/*
 * Contract for classes that supply name-to-alias pairs to AliasGroupCenter.
 */
package com.telnevio.spider.core;

import java.util.HashMap;

public interface IAliasGroup {

    HashMap<String, String> getGroup();

}
