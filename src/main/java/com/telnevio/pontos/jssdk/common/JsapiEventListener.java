package com.telnevio.pontos.jssdk.common;

import com.telnevio.pontos.jssdk.model.PageContent;

/**
 * Events that the bridge's page script reports rather than a page's own calls.
 */
public interface JsapiEventListener {
    void onLongPressed(String url);

    void onPageContentGet(PageContent pageContent);
}
