package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.ExtensionItem;
import com.telnevio.rainbow.common.network.response.GetExtensionResponse;
import com.telnevio.rainbow.common.network.response.GetUserResponse;

/**
 * Contract for loading the current user's profile and extension list from the server. It also
 * tells callers whether the profile is loaded and whether the extensions need fetching again, and
 * gives indexed access to the cached extensions.
 */
public interface UserDataSource {
    rx.Observable<GetUserResponse> fetchUser(Context context);

    boolean isUserLoaded();

    String getAvatar2();

    String getUserName();

    rx.Observable<GetExtensionResponse> fetchExtensions(Context context);

    boolean isExtensionsStale();

    ExtensionItem getExtension(int index);
}
