/*
 * Contract for choosing users to invite to a group: set a keyword and listener, reload and read
 * the user list, check selection, and invite the chosen users through an Observable reply; the
 * other getters expose group details.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.UserInfoItem;

import java.util.ArrayList;

import rx.Observable;

public interface GroupMemberSelector {

    void setKeyword(String keyword);

    void setOnUserSelectListener(SubmitCallback listener);

    boolean isUserSelected(UserInfoItem item);

    Observable<ApiResponse> inviteUsers(ArrayList<UserInfoItem> selectedItems);

    void reload();

    ArrayList<UserInfoItem> getUserList();

    String getGroupId();

    String getGroupName();

    String getGroupAvatar();

    boolean isOwner();

    boolean isAdmin();

    String getOwnerId();

    String getOwnerName();

    String getGroupDesc();

    String getCreateTime();
}
