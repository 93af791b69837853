package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Binds channel rows. Each row also gets the previous item, which decides whether an index letter
 * header is shown.
 */
public class ChannelItemDelegate implements AdapterDelegate<List<ChannelItem>> {
    private ChannelActionListener callback;

    public ChannelItemDelegate(ChannelActionListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean isForViewType(List<ChannelItem> channels, int position) {
        return isChannelAt(channels, position);
    }

    /**
     * Any non-null entry is a channel row. A null entry is not claimed by this delegate.
     */
    public boolean isChannelAt(List<ChannelItem> channels, int position) {
        return channels.get(position) != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.channel_listview_item, parent, false);

        return new ChannelItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(List<ChannelItem> channels, RecyclerView.ViewHolder holder, int position) {
        bindChannel(channels, holder, position);
    }

    public void bindChannel(List<ChannelItem> channels, RecyclerView.ViewHolder holder, int position) {
        ChannelItem currentChannel = channels.get(position);
        ChannelItem preChannel = null;
        // The first row has no predecessor, so preChannel stays null.
        if (position >= 1) {
            preChannel = channels.get(position - 1);
        }

        ChannelItemViewHolder cholder = (ChannelItemViewHolder) holder;
        cholder.bind(currentChannel, preChannel);
    }

    private class ChannelItemViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView descView;
        private TextView dateView;
        private TextView unreadView;
        private View stickView;
        private View forceStickView;

        ChannelItemViewHolder(View itemView) {
            super(itemView);

            indexView = (TextView) itemView.findViewById(R.id.text_view_index);
            avatarView = (ImageView) itemView.findViewById(R.id.channel_avatar);
            nameView = (TextView) itemView.findViewById(R.id.channel_name);
            descView = (TextView) itemView.findViewById(R.id.channel_desc);
            dateView = (TextView) itemView.findViewById(R.id.channel_date);
            unreadView = (TextView) itemView.findViewById(R.id.channel_unread);
            stickView = itemView.findViewById(R.id.view_stick);
            forceStickView = itemView.findViewById(R.id.view_force_stick);
        }

        public void bind(final ChannelItem item, ChannelItem preItem) {
            String index = getIndexLetter(item, preItem);
            if (TextUtils.isEmpty(index)) {
                indexView.setVisibility(View.GONE);
            } else {
                indexView.setText(index);
                indexView.setVisibility(View.VISIBLE);
            }

            // SOURCE caches the downloaded original. The placeholder shows until the avatar loads.
            Glide.with(itemView.getContext())
                .load(item.getAvatarUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_img)
                .into(avatarView);

            nameView.setText(item.getName());
            descView.setText(item.getDesc());

            // The force-stick marker takes precedence. The stick marker is considered only when it
            // is off.
            if (item.getForceStick() == 1) {
                forceStickView.setVisibility(View.VISIBLE);
            } else {
                forceStickView.setVisibility(View.GONE);
                if (item.getStick() == 1) {
                    stickView.setVisibility(View.VISIBLE);
                } else {
                    stickView.setVisibility(View.GONE);
                }
            }

            // A date of 0 or less means no message. INVISIBLE keeps the date's space so the row
            // layout doesn't shift.
            if (item.getLastMsgDate() > 0) {
                String date = RainbowUtil.formatDate(item.getLastMsgDate(), "M-dd HH:mm");
                dateView.setText(date);
                dateView.setVisibility(View.VISIBLE);
            } else {
                dateView.setText("");
                dateView.setVisibility(View.INVISIBLE);
            }

            // Counts above 99 display as 99, e.g. 150 shows "99".
            if (item.getUnread() > 0) {
                if (item.getUnread() <= 99) {
                    unreadView.setText(String.valueOf(item.unread));
                    unreadView.setVisibility(View.VISIBLE);
                } else {
                    unreadView.setText(String.valueOf(99));
                    unreadView.setVisibility(View.VISIBLE);
                }
            } else {
                unreadView.setText("");
                unreadView.setVisibility(View.INVISIBLE);
            }

            // Only the first click in any 2-second window reaches the callback.
            RxViews.clicks(itemView)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        onItemClick((Void) o);
                    }

                    public void onItemClick(Void aVoid) {
                        if (callback != null) {
                            callback.onChannelClick(item);
                        }
                    }
                });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is consumed only when a callback handles it.
                    if (callback != null) {
                        callback.onChannelLongClick(item);
                        return true;
                    }

                    return false;
                }
            });
        }

        /**
         * Returns "" when no header is needed, and pinned items (force-stick or stick) never get
         * one. The first unpinned item at the top or after a pinned one shows its first letter
         * uppercased, or "#" if that is not a letter. Later items show a header when the first
         * letter differs ignoring case, or "#" at the first non-letter after a letter. An empty
         * code gives no header. Example: "apple", "Avocado", "berry", "1x", "2y" give A, none, B,
         * #, none.
         */
        private String getIndexLetter(ChannelItem item, ChannelItem preItem) {
            String currentCode = item.getCode();
            String index = "";

            if (preItem == null || preItem.getForceStick() == 1 || preItem.getStick() == 1) {
                if (item.getForceStick() != 1 && item.getStick() != 1 && !TextUtils.isEmpty(currentCode)) {
                    String letter = currentCode.substring(0, 1);
                    if (Character.isLetter(currentCode.charAt(0))) {
                        index = letter.toUpperCase();
                    } else if (!Character.isLetter(currentCode.charAt(0))) {
                        index = "#";
                    }
                }
            } else {
                String preCode = preItem.getCode();

                if (item.getForceStick() == 1 || item.getStick() == 1) {
                    //do nothing
                } else if (!TextUtils.isEmpty(currentCode) && !TextUtils.isEmpty(preCode)) {
                    String desc = currentCode.substring(0, 1);
                    String preLetter = preCode.substring(0, 1);

                    if (Character.isLetter(currentCode.charAt(0))) {
                        if (!desc.toLowerCase().equals(preLetter.toLowerCase())) {
                            index = desc.toUpperCase();
                        }
                    } else if (!Character.isLetter(currentCode.charAt(0)) && Character.isLetter(preCode.charAt(0))) {
                        index = "#";
                    }
                }
            }

            return index;
        }

    }
}
