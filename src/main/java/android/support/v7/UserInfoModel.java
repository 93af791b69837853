/*
 * Builds the profile rows shown on the user-info screen from the logged-in UserSession and keeps
 * them in a list that lives as long as the singleton. It also checks edited rows against the
 * stored values and uploads changes through ApiClient. When an upload succeeds, each change is
 * written back into the session's UserInfo, the account is saved, and the matching cached row is
 * updated. The GroupMemberSelector methods are mapped onto user fields and the area chooser.
 * reload closes the chooser and drops the singleton, so the next getInstance builds the rows
 * again.
 */
package android.support.v7;

import android.content.Context;
import android.text.TextUtils;

import com.telnevio.rainbow.common.model.UserInfo;
import com.telnevio.rainbow.common.model.UserInfoItem;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

public class UserInfoModel implements GroupMemberSelector {

    private String[] titles;
    private Context  context;

    private ArrayList<UserInfoItem> items;

    private UserSession userManager;
    private ApiClient     userApi;

    /**
     * Created on the first getInstance call; the context given then is kept, and later calls
     * ignore the context they pass.
     */
    public static UserInfoModel instance;

    public static UserInfoModel getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoModel(context);
        }
        return instance;
    }

    private UserInfoModel(Context context) {
        this.context = context;

        userManager = UserSession.getInstance();
        userApi = ApiClient.getInstance();

        items = new ArrayList<>();

        // getUserList reads indexes 0 to 15 of this array, so it needs at least 16 entries.
        titles = context.getResources().getStringArray(R.array.user_info);
    }

    @Override
    public ArrayList<UserInfoItem> getUserList() {
        // The rows are built only once; later calls return the same list, which setKeyword and
        // refreshItem change in place until reload.
        if (items.isEmpty()) {
            UserInfo userInfo = userManager.getUserInfo();

            items.add(new UserInfoItem(titles[0], "username", userManager.getUsername()));
            items.add(new UserInfoItem(titles[1], "fn", userInfo.getFn()));
            // The tel row also carries the bind and SMS flags that the list adapter reads to show
            // the bind label.
            items.add(new UserInfoItem(titles[2], "tel", userInfo.getTel(), userInfo.isTelBind(), userInfo.isSmsEnable()));
            items.add(new UserInfoItem(titles[3], "desc", userInfo.getDesc()));
            // The QR row has an empty value, so the adapter shows no value text for it.
            items.add(new UserInfoItem(titles[4], "qr_code", ""));
            items.add(new UserInfoItem(titles[5], "org_code", userInfo.getOrgCode()));
            items.add(new UserInfoItem(titles[6], "company", userInfo.getCompany()));
            items.add(new UserInfoItem(titles[7], "department", userInfo.getDepartment()));
            items.add(new UserInfoItem(titles[8], "title", userInfo.getTitle()));
            items.add(new UserInfoItem(titles[9], "workid", userInfo.getWorkid()));
            // An empty sex is shown as the prompt string on the row only. The shared UserInfo
            // keeps its empty value.
            String sex = userInfo.getSex();
            if (TextUtils.isEmpty(sex)) {
                sex = context.getString(R.string.choose);
            }
            // Rows appear in the order they are added, so the id number row comes before sex even
            // though sex is worked out first.
            items.add(new UserInfoItem(titles[10], "idnumber", userInfo.getIdnumber()));
            items.add(new UserInfoItem(titles[11], "sex", sex));
            items.add(new UserInfoItem(titles[12], "area_code", userInfo.getFullArea()));
            items.add(new UserInfoItem(titles[13], "adr", userInfo.getAdr()));
            items.add(new UserInfoItem(titles[14], "email", userInfo.getEmail()));
            // A positive last-login time is formatted with the pattern yyyy-M-d HH:mm, so month
            // and day have no leading zero; zero or less shows fixed placeholder text.
            String lastLoginText = userInfo.getLastLogin() > 0 ? RainbowUtil.formatDate(userInfo.getLastLogin(), "yyyy-M-d HH:mm") : "暂无";
            items.add(new UserInfoItem(titles[15], "last_login", lastLoginText));
        }
        return items;
    }

    @Override
    public String getGroupId() {
        return userManager.getUid();
    }

    @Override
    public String getGroupName() {
        // Returns the stored avatar value.
        return userManager.getUserInfo().getAvatar();
    }

    @Override
    public String getGroupAvatar() {
        return userManager.getUserInfo().getAvatarId();
    }

    @Override
    public boolean isUserSelected(UserInfoItem user) {
        // Returns true when the row's value equals the stored field for its key, so an unchanged
        // row gives true. username, qr_code, org_code, last_login and any other unlisted key give
        // false. Only sex uses the null-tolerant TextUtils.equals; the other keys need a non-null
        // stored value.
        boolean flag = false;

        switch (user.getKey()) {
            case "fn":
                flag = userManager.getUserInfo().getFn().equals(user.getValue());
                break;
            case "tel":
                flag = userManager.getUserInfo().getTel().equals(user.getValue());
                break;
            case "desc":
                flag = userManager.getUserInfo().getDesc().equals(user.getValue());
                break;
            case "company":
                flag = userManager.getUserInfo().getCompany().equals(user.getValue());
                break;
            case "department":
                flag = userManager.getUserInfo().getDepartment().equals(user.getValue());
                break;
            case "title":
                flag = userManager.getUserInfo().getTitle().equals(user.getValue());
                break;
            case "workid":
                flag = userManager.getUserInfo().getWorkid().equals(user.getValue());
                break;
            case "idnumber":
                flag = userManager.getUserInfo().getIdnumber().equals(user.getValue());
                break;
            case "sex":
                flag = TextUtils.equals(userManager.getUserInfo().getSex(), user.getValue());
                break;
            case "area_code":
                // Compares against the stored area code, while the row itself shows the full area
                // text.
                flag = userManager.getUserInfo().getAreaCode().equals(user.getValue());
                break;
            case "adr":
                flag = userManager.getUserInfo().getAdr().equals(user.getValue());
                break;
            case "email":
                flag = userManager.getUserInfo().getEmail().equals(user.getValue());
                break;
            default:
                break;
        }

        return flag;
    }

    @Override
    public boolean isOwner() {
        // True when the stored tel bind flag is 1; isAdmin below reads the SMS flag the same way.
        return userManager.getUserInfo().isTelBind() == 1;
    }

    @Override
    public void setKeyword(String keyword) {
        // Changes only the cached tel row, not UserInfo: the first row keyed tel gets the new
        // value and is marked as bound. If the rows have not been built yet, nothing happens.
        for (UserInfoItem item : items) {
            if (item.getKey().equals("tel")) {
                item.setValue(keyword);
                item.setIsBind(1);
                break;
            }
        }
    }

    @Override
    public boolean isAdmin() {
        return userManager.getUserInfo().isSmsEnable() == 1;
    }

    @Override
    public rx.Observable<ApiResponse> inviteUsers(final ArrayList<UserInfoItem> items) {
        // Uploads the edited rows. Only a response whose isOK is true writes them back through
        // saveItems; any other response is returned unchanged.
        return userApi.updateUserInfo(items).compose(RxTransformers.<ApiResponse>applyIoSchedulers()).map(new MapFunc<ApiResponse, ApiResponse>() {

            @Override
            public ApiResponse call(ApiResponse response) {
                if (response.isOK()) {
                    saveItems(items);
                }
                return response;
            }
        });
    }

    @Override
    public void setOnUserSelectListener(SubmitCallback callback) {
        // Opens the area chooser preset to the stored code, province, city and area; the result
        // goes to callback.
        AreaChooserHelper.choose(context,
                userManager.getUserInfo().getAreaCode(),
                userManager.getUserInfo().getProvince(),
                userManager.getUserInfo().getCity(),
                userManager.getUserInfo().getArea(),
                callback);
    }

    @Override
    public String getOwnerId() {
        // Returns the stored area code; getOwnerName, getGroupDesc and getCreateTime below return
        // the full area, the address and the sex.
        return userManager.getUserInfo().getAreaCode();
    }

    @Override
    public String getOwnerName() {
        return userManager.getUserInfo().getFullArea();
    }

    @Override
    public String getGroupDesc() {
        return userManager.getUserInfo().getAdr();
    }

    @Override
    public String getCreateTime() {
        return userManager.getUserInfo().getSex();
    }

    @Override
    public void reload() {
        // Clears the singleton, so the next getInstance builds new rows from the session.
        AreaChooserHelper.close();
        instance = null;
    }

    private void saveItems(ArrayList<UserInfoItem> items) {
        for (UserInfoItem item : items) {
            saveItem(item);
        }
    }

    /**
     * Copies the row into UserInfo. The area_code row uses its selected area item, not its value.
     * An unknown key changes no field but is still saved and refreshed.
     */
    private void saveItem(UserInfoItem item) {
        switch (item.getKey()) {
            case "fn":
                userManager.getUserInfo().setFn(item.getValue());
                break;
            case "tel":
                userManager.getUserInfo().setTel(item.getValue());
                break;
            case "desc":
                userManager.getUserInfo().setDesc(item.getValue());
                break;
            case "company":
                userManager.getUserInfo().setCompany(item.getValue());
                break;
            case "department":
                userManager.getUserInfo().setDepartment(item.getValue());
                break;
            case "title":
                userManager.getUserInfo().setTitle(item.getValue());
                break;
            case "workid":
                userManager.getUserInfo().setWorkid(item.getValue());
                break;
            case "idnumber":
                userManager.getUserInfo().setIdnumber(item.getValue());
                break;
            case "sex":
                userManager.getUserInfo().setSex(item.getValue());
                break;
            case "area_code":
                userManager.getUserInfo().setAreaCode(item.getSelectedAreaItem().getCode());
                userManager.getUserInfo().setProvince(item.getSelectedAreaItem().getProvince());
                userManager.getUserInfo().setCity(item.getSelectedAreaItem().getCity());
                userManager.getUserInfo().setArea(item.getSelectedAreaItem().getArea());
                break;
            case "adr":
                userManager.getUserInfo().setAdr(item.getValue());
                break;
            case "email":
                userManager.getUserInfo().setEmail(item.getValue());
                break;
            default:
                break;
        }

        // Runs once per item, so saving three rows saves the account three times.
        userManager.saveAccount();

        refreshItem(item);
    }

    /**
     * Updates the first cached row with the same key. The area row gets the full area text of the
     * selection, matching how getUserList fills it.
     */
    private void refreshItem(UserInfoItem item) {
        for (UserInfoItem i : items) {
            if (!i.getKey().equals(item.getKey())) {
                continue;
            }

            if (item.getKey().equals("area_code")) {
                i.setValue(item.getSelectedAreaItem().getFullArea());
            } else {
                i.setValue(item.getValue());
            }
            break;
        }
    }
}
