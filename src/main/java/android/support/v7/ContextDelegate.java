package android.support.v7;

import android.content.Context;

/**
 * Forwards area choosing to the area chooser manager (AreaChooserManager) singleton, using the context supplied through
 * setContext.
 */
public class ContextDelegate implements AreaChooserService {
    private Context context;

    @Override
    public void chooseArea(Context parentContext, String channelId, String codePrefix, String search, String areaId, SubmitCallback listener) {
        // The stored context, not parentContext, selects the manager; parentContext is only handed
        // on to show.
        AreaChooserManager.getInstance(context).show(parentContext, channelId, codePrefix, search, areaId, listener);
    }

    @Override
    public void close() {
        AreaChooserManager.getInstance(context).release();
    }

    @Override
    public void setContext(Context cxt) {
        context = cxt;
    }
}
