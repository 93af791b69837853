/*
 * Holds the widgets of the profile screen and exposes setters that MeFragment calls. These cover
 * the toolbar avatar and name, the extension list inside a card, and an upgrade badge next to the
 * system row. initViews must run before any setter, because every setter uses views it looks up.
 * setAdapter must come before showExtensions, which hands its items to that adapter.
 */
package android.support.v7;

import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.ExtensionItem;
import android.support.v7.widget.DividerItemDecoration;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.module.appupgrade.UpgradeUtil;

import java.util.ArrayList;

public class MeView extends BaseView {
    private LinearLayout toolbarUserLayout;
    private ImageView avatarView;
    private TextView nameView;
    private CardView extensionCard;
    private RecyclerView extensionList;

    private ExtensionAdapter adapter;

    private TextView badgeView;
    private ImageView arrowView;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public Toolbar getToolbar() {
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
        avatarView = (ImageView) getView(R.id.image_view_toolbar_avatar);
        nameView = (TextView) getView(R.id.text_view_toolbar_name);
        toolbarUserLayout = (LinearLayout) getView(R.id.layout_toolbar_user);
        // 设置Toolbar上的用户菜单为不可点
        toolbarUserLayout.setClickable(false);


        extensionCard = (CardView) getView(R.id.card_view_extension_list);
        extensionList = (RecyclerView) getView(R.id.recycler_view_extension_list);
        extensionList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Orientation 1 is the vertical constant of DividerItemDecoration, matching the vertical
        // LinearLayoutManager set above.
        extensionList.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        badgeView = (TextView) getView(R.id.notify_badge);
        arrowView = (ImageView) getView(R.id.arrow_right_system);

        // The badge is set once here; later changes reach the screen only when updateUpgradeBadge
        // is called again, as MeFragment.clearExtensions does.
        updateUpgradeBadge();
    }

    public void loadAvatar(final String avatar) {
        // An avatar equal to GlobalConfig.apiUrl gets the bundled default image and keeps the user
        // row unclickable. A null avatar throws here.
        if (avatar.equals(GlobalConfig.apiUrl)) {
            toolbarUserLayout.setClickable(false);
            avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            avatarView.setImageResource(R.drawable.ic_me_avatar_default);
        } else {
            toolbarUserLayout.setClickable(true);
            // The row becomes clickable only in this branch. A custom target replaces Glide's
            // plain bitmap set so the image is wrapped in a circular RoundedBitmapDrawable before
            // display.
            Glide.with(getContext()).load(avatar).asBitmap().
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    placeholder(R.drawable.ic_me_avatar_default).centerCrop().
                    into(new com.bumptech.glide.request.target.BitmapImageViewTarget(avatarView) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            // 显示圆形头像
                            android.support.v4.graphics.drawable.RoundedBitmapDrawable drawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(MeView.this.getContext()
                                    .getResources(), bitmap);
                            drawable.setCircular(true);
                            avatarView.setImageDrawable(drawable);
                        }
                    });
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setAdapter(ExtensionAdapter adapter) {
        this.adapter = adapter;
        extensionList.setAdapter(this.adapter);
    }

    public void showExtensions(ArrayList<ExtensionItem> extensions) {
        // An empty list hides the whole card instead of showing an empty list; adapter must
        // already be set through setAdapter or setItems throws.
        if (extensions.size() > 0) {
            extensionCard.setVisibility(View.VISIBLE);
            adapter.setItems(extensions);
        } else {
            extensionCard.setVisibility(View.GONE);
        }
    }

    public void updateUpgradeBadge() {
        // UpgradeUtil.isUpgrading is read on each call, so the badge reflects the download state
        // only as of that call.
        if (UpgradeUtil.isUpgrading()) {
            // 如果是正在下载，隐藏更多按钮，显示角标标识
            badgeView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
        } else {
            // 如果不是正在下载，设置为默认
            badgeView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }
    }
}
