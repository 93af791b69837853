/*
 * Lets an engine view be both a FrameLayout child and a BrowserEngine.
 */
package com.telnevio.pontos.inappbrowser.browser;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseBrowserView extends FrameLayout implements BrowserEngine {

  public BaseBrowserView(Context context) {
    super(context);
  }

}
