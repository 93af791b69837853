/*
 * Builds the user-info screen: an avatar header, a loading overlay with an upload percentage, a
 * list of profile rows and a single-choice dialog for sex. initViews must run first, because every
 * other method uses the views it looks up. The list's adapter arrives later through setPresenter,
 * and showUserInfo only hands rows to that adapter. Avatar taps and sex choices are passed on to
 * listeners supplied from outside, so this class holds no profile data of its own.
 */
package android.support.v7;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.UserInfoItem;
import android.support.v7.widget.DividerItemDecoration;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.userinfo.presenter.UserInfoAdapter;

import java.util.ArrayList;

public class UserInfoActivity2 extends BaseView {

    // 顶部
    private ImageView avatarView;
    /**
     * Shows the upload percentage written by showProgress, inside loadingLayout.
     */
    private TextView progressText;
    /**
     * Overlay that showLoading and hideLoading toggle between VISIBLE and INVISIBLE.
     */
    private RelativeLayout loadingLayout;

    // 列表
    private RecyclerView recyclerView;
    /**
     * Null until setPresenter runs, so showUserInfo must not be called before it.
     */
    private UserInfoAdapter presenter;

    /**
     * Optional: when null, choosing an option only closes the dialog.
     */
    private DialogInterface.OnClickListener sexListener;
    /**
     * Kept as a field so the choice handler can dismiss it; each showSexDialog call replaces it
     * with a new dialog.
     */
    private AlertDialog     sexDialog;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public Toolbar getToolbar() {
        // No toolbar is supplied here, and the next three getters return 0, so no title,
        // navigation icon or menu resource is given either.
        return null;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public int getNavigationIcon() {
        return 0;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public void initViews() {
        avatarView = (ImageView) getView(R.id.user_info_header_avatar);
        loadingLayout = (RelativeLayout) getView(R.id.loading_layout);
        progressText = (TextView) getView(R.id.upload_progress);

        recyclerView = (RecyclerView) getView(R.id.recycler_view_user_info);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, row changes from setItems redraw without change animations.
        recyclerView.setItemAnimator(null);
        // 1 equals DividerItemDecoration.VERTICAL, so a divider is drawn between stacked rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
    }

    public void setPresenter(UserInfoAdapter presenter) {
        this.presenter = presenter;
        recyclerView.setAdapter(presenter);
    }

    public void showUserInfo(ArrayList<UserInfoItem> items) {
        presenter.setItems(items);
    }

    public void showAvatar(String uri) {
        // A uri equal to GlobalConfig.apiUrl counts as no avatar: the default drawable is shown
        // fit-centered and nothing is loaded. uri must be non-null.
        if (uri.equals(GlobalConfig.apiUrl)) {
            avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            avatarView.setImageResource(R.drawable.ic_avatar_default);
        } else {
            // Otherwise Glide shows the default drawable until the image arrives, caches the
            // original downloaded data on disk, and center-crops the result.
            Glide.with(getContext())
                    .load(uri)
                    .placeholder(R.drawable.ic_avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(avatarView);
        }
    }

    public void showLoading() {
        // Only an INVISIBLE overlay is shown; if it is GONE, neither this method nor hideLoading
        // changes it.
        if (loadingLayout.getVisibility() == View.INVISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress(int progress) {
        // For example, 42 is shown as "42 %".
        progressText.setText(progress + " %");
    }

    public void hideLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setAvatarClickListener(View.OnClickListener listener) {
        avatarView.setOnClickListener(listener);
    }

    public void setSexListener(DialogInterface.OnClickListener listener) {
        this.sexListener = listener;
    }

    public void showSexDialog(String sex) {
        // The order fixes the positions passed on: 0 is male and 1 is female.
        final CharSequence[] items = new CharSequence[] {getContext().getString(R.string.male), getContext().getString(R.string.female)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.user_sex));
        // Preselects 0 only when sex equals the male string; any other text, including the choose
        // prompt, preselects 1.
        builder.setSingleChoiceItems(items, sex.equals(items[0]) ? 0 : 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                // Closes the dialog before forwarding, so the listener receives the position of
                // the choice (0 or 1) after the dialog is dismissed.
                sexDialog.dismiss();

                if (sexListener != null) {
                    sexListener.onClick(dialogInterface, position);
                }
            }
        });
        sexDialog = builder.create();
        sexDialog.show();
    }
}
