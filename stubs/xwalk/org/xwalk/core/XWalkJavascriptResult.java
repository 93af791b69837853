/*
 * Stand-in for Crosswalk (org.xwalk.core): the answer to a page's JavaScript dialog (here a
 * prompt() seen by the WebView-based XWalkView).
 */
package org.xwalk.core;

public interface XWalkJavascriptResult {

    void confirm();

    void confirmWithResult(String promptResult);

    void cancel();
}
