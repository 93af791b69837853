/*
 * Holds the widgets of the call screen and lets a controller drive them. initViews looks up each
 * widget from the root layout once, and it must run first because later methods use those fields
 * without null checks. The other public methods either attach listeners the caller supplies or
 * switch visibility, icons and text to match call state. Video drawing is handed to a
 * VideoGroupView, which receives layout lists, the local preview entry, mute flags and audio-only
 * mode. The participant and user lists need their adapters set through setAdapter and
 * setUserAdapter before any refresh call.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.view;

import android.graphics.Color;
import android.support.v7.BaseView;
import android.support.v7.appcompat.R;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirex.sdk.otf.VideoInfo;
import com.telnevio.rainbow.browser.Resources2;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.widget.VideoGroupView;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.ParticipantItem;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.UserItem;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.presenter.ParticipantAdapter;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.presenter.UserAdapter;
import com.telnevio.rainbow.common.ui.Itemdecoration.LinearLayoutManagerWithSmoothScroller;
import android.support.v7.widget.DividerItemDecoration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CallDelegate extends BaseView {

    private VideoGroupView videoView;
    private TextView textViewNetWorkStateTimer, textViewCallNumber, textViewVideo, textViewAudio;
    private ImageButton imageButtonCannelCall;
    private LinearLayout linearLayoutVideoContainer, linearLayoutOutgoingContainer,
            linearLayoutBottomInvitation, linearLayoutBottomMuteMic,
            linearLayoutBottomVideo, linearLayoutAudio, linearLayoutSwitchCamera,
            linearLayoutDropCall, linearLayoutBottomParticipants, linearLayoutInvitation,
            linearLayoutHost, linearLayoutInputPassword, linearLayoutControl,
            linearLayoutMeetingHost, linearLayoutGetControl;
    private Button buttonMettingHost, buttonEndMeeting, buttonMuteAll, buttonConfirm;
    private ImageView imageViewNetworkState, imageViewMuteMic, imageViewVideo, imageViewSwitchSpeaker;
    private TextView textViewParticipants, textViewRecord, textViewContact, textViewDevice;
    private EditText editTextControlPassword;
    private SearchView searchView;
    private RecyclerView recyclerViewParticipantList;
    private RecyclerView recyclerViewUserList;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager linearLayoutManagerUserList;
    private ParticipantAdapter adapter;
    private UserAdapter userAdapter;
    private Button buttonCall;
    /**
     * Replaced by setVideoView with the caller's own list reference, so later changes to that list
     * show up here as well.
     */
    private List<VideoInfo> layoutInfos = new ArrayList<VideoInfo>();

    /**
     * Holds the last value passed to onChanged.
     */
    private VideoInfo videoInfo = null;
    /**
     * Both this and mFeccOri are overwritten by setVideoView and end up with the values of the
     * last entry in the list it was given.
     */
    private int mParticipantId;
    private int mFeccOri;

    /**
     * getView in initViews resolves ids against this layout, so every id used there must exist in
     * it.
     */
    @Override
    public int getRootLayoutId() {
        return Resources2.LayoutRes.yzlbrowser_activity_xycall;
    }

    @Override
    public Toolbar getToolbar() {
        // This hook and the three below return null or 0, so this screen supplies no toolbar,
        // title, navigation icon or options menu.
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

        // The video group is initialised before any layout info reaches it, with the local preview
        // not full screen and on-hold mode off.
        videoView = (VideoGroupView) getView(Resources2.IdRes.remote_video_view);
        videoView.init();
        videoView.setLocalFullScreen(false, false);
        videoView.setOnHoldMode(false);
        linearLayoutVideoContainer = (LinearLayout) getView(Resources2.IdRes.video_container);
        linearLayoutOutgoingContainer = (LinearLayout) getView(Resources2.IdRes.outgoing_container);
        linearLayoutBottomInvitation = (LinearLayout) getView(Resources2.IdRes.bottom_invitation);
        linearLayoutBottomMuteMic = (LinearLayout) getView(Resources2.IdRes.bottom_mute_mic);
        linearLayoutBottomVideo = (LinearLayout) getView(Resources2.IdRes.bottom_video);
        linearLayoutAudio = (LinearLayout) getView(Resources2.IdRes.bottom_audio);
        linearLayoutSwitchCamera = (LinearLayout) getView(Resources2.IdRes.switch_camera);
        linearLayoutDropCall = (LinearLayout) getView(Resources2.IdRes.drop_call);
        linearLayoutBottomParticipants = (LinearLayout) getView(Resources2.IdRes.bottom_participants);
        linearLayoutInvitation = (LinearLayout) getView(Resources2.IdRes.layout_invitation);
        linearLayoutHost = (LinearLayout) getView(Resources2.IdRes.layout_host);
        linearLayoutInputPassword = (LinearLayout) getView(Resources2.IdRes.layout_input_password);
        linearLayoutControl = (LinearLayout) getView(Resources2.IdRes.layout_control);
        linearLayoutMeetingHost = (LinearLayout) getView(Resources2.IdRes.layout_meeting_host);
        linearLayoutGetControl = (LinearLayout) getView(Resources2.IdRes.layout_get_control);
        textViewNetWorkStateTimer = (TextView) getView(Resources2.IdRes.network_state_timer);
        textViewCallNumber = (TextView) getView(Resources2.IdRes.call_number);
        textViewVideo = (TextView) getView(Resources2.IdRes.text_video);
        textViewAudio = (TextView) getView(Resources2.IdRes.audio);
        imageButtonCannelCall = (ImageButton) getView(Resources2.IdRes.cancel_call);
        imageViewNetworkState = (ImageView) getView(Resources2.IdRes.network_state);
        imageViewMuteMic = (ImageView) getView(Resources2.IdRes.image_mute_mic);
        imageViewVideo = (ImageView) getView(Resources2.IdRes.image_video);
        imageViewSwitchSpeaker = (ImageView) getView(Resources2.IdRes.switch_speaker);
        textViewParticipants = (TextView) getView(Resources2.IdRes.participants);
        // The participant label starts at a count of 0 until refreshParticipants supplies a list.
        setTextViewParticipants(0);
        recyclerViewParticipantList = (RecyclerView) getView(Resources2.IdRes.recycler_view_participant_list);
        // Both lists use the smooth-scrolling manager with vertical dividers between rows.
        linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        recyclerViewParticipantList.setLayoutManager(linearLayoutManager);
        recyclerViewParticipantList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        buttonMettingHost = (Button) getView(Resources2.IdRes.button_meeting_host);
        editTextControlPassword = (EditText) getView(Resources2.IdRes.control_password);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the screen with a full-screen
        // edit box in landscape.
        editTextControlPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        buttonConfirm = (Button) getView(Resources2.IdRes.control_password_confirm);
        buttonMuteAll = (Button) getView(Resources2.IdRes.mute_all);
        buttonEndMeeting = (Button) getView(Resources2.IdRes.end_meeting);
        textViewRecord = (TextView) getView(Resources2.IdRes.tab_record);
        textViewContact = (TextView) getView(Resources2.IdRes.tab_contact);
        textViewDevice = (TextView) getView(Resources2.IdRes.tab_device);
        initSearchView();
        recyclerViewUserList = (RecyclerView) getView(Resources2.IdRes.recycler_view_users);
        linearLayoutManagerUserList = new LinearLayoutManagerWithSmoothScroller(getContext());
        recyclerViewUserList.setLayoutManager(linearLayoutManagerUserList);
        recyclerViewUserList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        buttonCall = (Button) getView(Resources2.IdRes.button_call);
    }

    private void initSearchView() {
        searchView = (SearchView) getView(Resources2.IdRes.search_view);
        // With iconified off, the search field is expanded at once. clearFocus then keeps it from
        // taking focus and raising the keyboard when the screen opens.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.clearFocus();
        // The inner text field is found by its appcompat id so that its colour, size and hint can
        // be styled directly.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.BLACK);
        searchAutoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        searchAutoComplete.setHintTextColor(getContext().getResources().getColor(R.color.contacts_color_grey_text_a7));
        searchAutoComplete.setHint(Resources2.StringRes.yzlbrowser_xylink_search);
        // The same inner view is fetched again as an AutoCompleteTextView to set its IME flag and
        // its cursor.
        AutoCompleteTextView searchAutoComplete1 = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete1.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The cursor drawable is written into TextView's private mCursorDrawableRes field by
        // reflection. If the field is missing or access is refused, the exception is printed and
        // the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchAutoComplete1, Resources2.DrawableRes.yzlbrowser_xylink_cursor); //Set the cursor
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The search button, magnifier and clear button all get white icons; the first two use the
        // same drawable.
        ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_button);
        searchClose.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_search_white_24dp);
        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        searchIcon.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_search_white_24dp);
        ImageView btnClear = (ImageView) searchView.findViewById(R.id.search_close_btn);
        btnClear.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_close_white_24dp);
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener onQueryTextListener) {

        searchView.setOnQueryTextListener(onQueryTextListener);
    }

    /**
     * The list goes to the video group as-is. The loop keeps only the last entry's participant id
     * and FECC value: for entries with ids 5, 7 and 9, mParticipantId ends at 9. An empty list
     * leaves both fields as they were.
     */
    public void setVideoView(List<VideoInfo> videoInfos) {
        videoView.setLayoutInfo(videoInfos, false, false);
        this.layoutInfos = videoInfos;
        for (int i = 0; i < videoInfos.size(); i++) {
            mParticipantId = videoInfos.get(i).getParticipantId();
            mFeccOri = videoInfos.get(i).getFeccOri();
        }
    }

    public void setFrameCellLongClickListener(View.OnLongClickListener longClickListener) {
        videoView.setFrameCellLongClickListener(longClickListener);
    }

    public void moveThumbCellsToOriginal() {

        videoView.moveThumbCellsToOriginal();
    }

    public void setBGCellLayoutInfoListener(VideoGroupView.BGCellLayoutInfoListener bgCellLayoutInfoListener) {
        videoView.setBGCellLayoutInfoListener(bgCellLayoutInfoListener);
    }

    public void onChanged(VideoInfo videoInfo) {

        this.videoInfo = videoInfo;
    }

    /**
     * Builds a fresh local-preview entry marked kLayoutStateReceived with data source
     * LocalPreviewID and videoTime as its remote name. The local variable is null when checked, so
     * the branch runs on every call.
     */
    public void setLocalLayoutInfo(String videoTime) {

        VideoInfo videoInfo = null;
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
            videoInfo.setLayoutVideoState("kLayoutStateReceived");
            videoInfo.setDataSourceID("LocalPreviewID");
            videoInfo.setRemoteName(videoTime);
        }
        videoView.setLocalLayoutInfo(videoInfo);
    }

    public void setForceLayoutListener(VideoGroupView.ForceLayoutListener forceLayoutListener) {

        videoView.setForceLayoutListener(forceLayoutListener);
    }

    public void setFrameCellClickListener(View.OnClickListener onClickListener) {

        videoView.setFrameCellClickListener(onClickListener);
    }

    public void releaseResource() {

        videoView.destroy();
    }

    /**
     * Levels 1 to 4 each select their own signal icon; any other value, such as 0 or 5, leaves the
     * current icon in place.
     */
    public void setImageViewNetworkState(int index) {

        switch (index) {
            case 1:
                imageViewNetworkState.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_network_state_one);
                break;
            case 2:
                imageViewNetworkState.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_network_state_two);
                break;
            case 3:
                imageViewNetworkState.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_network_state_three);
                break;
            case 4:
                imageViewNetworkState.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_network_state_four);
                break;
            default:
                break;
        }
    }

    public void setTextViewCallNumber(String callNumber) {

        textViewCallNumber.setText(callNumber);
    }

    public void setTextViewNetWorkStateTimer(String time) {
        textViewNetWorkStateTimer.setText(time);
    }

    /**
     * Hiding the outgoing panel also makes the video view visible, whereas showing the panel
     * leaves the video view's visibility untouched.
     */
    public void setLinearLayoutOutgoingContainer(boolean index) {

        if (index) {
            linearLayoutOutgoingContainer.setVisibility(View.VISIBLE);
        } else {
            linearLayoutOutgoingContainer.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    public void setLinearLayoutVideoContainer(boolean index) {

        if (index) {
            linearLayoutVideoContainer.setVisibility(View.VISIBLE);
        } else {
            linearLayoutVideoContainer.setVisibility(View.GONE);
        }
    }

    public void setImageButtonCannelCall(View.OnClickListener listener) {

        imageButtonCannelCall.setOnClickListener(listener);
    }

    public void setLinearLayoutDropCall(View.OnClickListener listener) {

        linearLayoutDropCall.setOnClickListener(listener);
    }

    public void setLinearLayoutSwitchCamera(View.OnClickListener listener) {

        linearLayoutSwitchCamera.setOnClickListener(listener);
    }

    public void setLinearLayoutBottomMuteMic(View.OnClickListener listener) {

        linearLayoutBottomMuteMic.setOnClickListener(listener);
    }

    /**
     * Passes the mute state to the video group and then swaps the microphone icon, using the muted
     * icon when index is true.
     */
    public void setImageViewMuteMic(boolean index) {

        videoView.setMuteLocalAudio(index);
        if (index) {
            imageViewMuteMic.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_bottom_mute_mic_muted);
        } else {
            imageViewMuteMic.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_bottom_mute_mic);
        }
    }

    public void setLinearLayoutBottomVideo(View.OnClickListener listener) {

        linearLayoutBottomVideo.setOnClickListener(listener);
    }

    /**
     * index means local video is on, so the video group receives the inverse as its mute flag
     * together with the mute caption. The label names the opposite action: "close video" while
     * video is on, "open video" while it is off.
     */
    public void setVideo(boolean index) {

        videoView.setMuteLocalVideo(!index, getContext().getString(Resources2.StringRes.yzlbrowser_xylink_call_video_mute));
        if (index) {
            imageViewVideo.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_bottom_open_video);
            textViewVideo.setText(getContext().getString(Resources2.StringRes.yzlbrowser_xylink_close_video));
        } else {
            imageViewVideo.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_bottom_close_video);
            textViewVideo.setText(getContext().getString(Resources2.StringRes.yzlbrowser_xylink_bottom_open_video));
        }
    }

    public void setLinearLayoutAudio(View.OnClickListener listener) {

        linearLayoutAudio.setOnClickListener(listener);
    }

    /**
     * In audio-only mode the label offers to exit it, and setSwitchView(!index) hides camera
     * switching and shows the speaker switch; leaving the mode reverses both.
     */
    public void setVideoViewAudio(boolean index) {

        videoView.setAudioOnlyMode(index);
        if (index) {
            textViewAudio.setText(getContext().getString(Resources2.StringRes.yzlbrowser_xylink_exit_audio));
        } else {
            textViewAudio.setText(getContext().getString(Resources2.StringRes.yzlbrowser_xylink_open_audio));
        }
        setSwitchView(!index);
    }

    /**
     * Camera switch and speaker switch are never shown together; index true shows the camera
     * switch.
     */
    private void setSwitchView(boolean index) {
        if (index) {
            linearLayoutSwitchCamera.setVisibility(View.VISIBLE);
            imageViewSwitchSpeaker.setVisibility(View.GONE);
        } else {
            linearLayoutSwitchCamera.setVisibility(View.GONE);
            imageViewSwitchSpeaker.setVisibility(View.VISIBLE);
        }
    }

    public void setImageViewSwitchSpeaker(View.OnClickListener listener) {

        imageViewSwitchSpeaker.setOnClickListener(listener);
    }

    /**
     * Only the icon changes here; the click handling comes from the listener overload above.
     */
    public void setImageViewSwitchSpeaker(boolean index) {

        if (index) {
            imageViewSwitchSpeaker.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_switch_speaker);
        } else {
            imageViewSwitchSpeaker.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_switch_speaker_false);
        }
    }

    public void setLinearLayoutBottomParticipants(View.OnClickListener listener) {

        linearLayoutBottomParticipants.setOnClickListener(listener);
    }

    /**
     * Each call, whether it shows or hides the host panel, resets it to the meeting-host step with
     * the password input hidden.
     */
    public void setLinearLayoutHost(boolean index) {

        if (index) {
            linearLayoutHost.setVisibility(View.VISIBLE);
        } else {
            linearLayoutHost.setVisibility(View.GONE);
        }
        setLinearLayoutInputPassword(false);
    }

    public void setAdapter(ParticipantAdapter participantAdapter) {
        this.adapter = participantAdapter;
        recyclerViewParticipantList.setAdapter(adapter);
    }

    /**
     * The adapter set by setAdapter must exist before this call. The list goes to it unchanged,
     * and the label count falls back to 0 when the list is null or empty.
     */
    public void refreshParticipants(ArrayList<ParticipantItem> participantItems) {
        adapter.refresh(participantItems);
        if (participantItems != null && participantItems.size() > 0) {
            setTextViewParticipants(participantItems.size());
        } else {
            setTextViewParticipants(0);
        }
    }

    /**
     * Replaces one row through the adapter; position must be valid in the adapter's current list.
     */
    public void refreshParticipant(int position, ParticipantItem participantItem) {

        adapter.refreshAt(position, participantItem);
    }

    /**
     * num is formatted into the participants string resource with String.format.
     */
    private void setTextViewParticipants(int num) {
        textViewParticipants.setText(String.format(getContext().getString(Resources2.StringRes.yzlbrowser_xylink_participants), num));
    }

    public void setButtonMettingHost(View.OnClickListener listener) {

        buttonMettingHost.setOnClickListener(listener);
    }

    /**
     * The meeting-host panel and the password input swap visibility, so exactly one of them is
     * shown after each call.
     */
    public void setLinearLayoutInputPassword(boolean index) {

        if (index) {
            linearLayoutMeetingHost.setVisibility(View.GONE);
            linearLayoutInputPassword.setVisibility(View.VISIBLE);
        } else {
            linearLayoutMeetingHost.setVisibility(View.VISIBLE);
            linearLayoutInputPassword.setVisibility(View.GONE);
        }
    }

    public String getControlPassword() {

        // Returns the field's current text, an empty string when nothing has been typed.
        return editTextControlPassword.getText().toString();
    }

    public void setButtonConfirm(View.OnClickListener listener) {

        buttonConfirm.setOnClickListener(listener);
    }

    /**
     * Shows either the control panel or the get-control panel, never both.
     */
    public void setLinearLayoutControlView(boolean index) {

        if (index) {
            linearLayoutControl.setVisibility(View.VISIBLE);
            linearLayoutGetControl.setVisibility(View.GONE);
        } else {
            linearLayoutControl.setVisibility(View.GONE);
            linearLayoutGetControl.setVisibility(View.VISIBLE);
        }
    }

    public void setButtonMuteAll(View.OnClickListener listener) {

        buttonMuteAll.setOnClickListener(listener);
    }

    public void setButtonEndMeeting(View.OnClickListener listener) {

        buttonEndMeeting.setOnClickListener(listener);
    }

    public void setLinearLayoutBottomInvitation(View.OnClickListener listener) {

        linearLayoutBottomInvitation.setOnClickListener(listener);
    }

    public void setLinearLayoutInvitation(boolean index) {

        if (index) {
            linearLayoutInvitation.setVisibility(View.VISIBLE);
        } else {
            linearLayoutInvitation.setVisibility(View.GONE);
        }
    }

    public void setTextViewRecord(View.OnClickListener listener) {

        textViewRecord.setOnClickListener(listener);
    }

    public void setTextViewContact(View.OnClickListener listener) {

        textViewContact.setOnClickListener(listener);
    }

    public void setTextViewDevice(View.OnClickListener listener) {

        textViewDevice.setOnClickListener(listener);
    }

    public void setUserAdapter(UserAdapter userAdapter) {
        this.userAdapter = userAdapter;
        recyclerViewUserList.setAdapter(userAdapter);
    }

    /**
     * userAdapter must have been set through setUserAdapter first.
     */
    public void refreshUsers(ArrayList<UserItem> userItems) {
        userAdapter.refresh(userItems);
    }

    public void refreshUser(int position, UserItem userItem) {

        userAdapter.refreshAt(position, userItem);
    }

    /**
     * Each flag colours its tab on its own terms: blue for true, black for false. For example
     * (false, true, false) turns the contact tab blue and the record and device tabs black.
     */
    public void setTextViewColor(boolean color1, boolean color2, boolean color3) {

        if (color1) {
            textViewRecord.setTextColor(getContext().getResources().getColor(Resources2.ColorRes.yzlbrowser_xylink_blue));
        } else {
            textViewRecord.setTextColor(getContext().getResources().getColor(Resources2.ColorRes.color_black));
        }
        if (color2) {
            textViewContact.setTextColor(getContext().getResources().getColor(Resources2.ColorRes.yzlbrowser_xylink_blue));
        } else {
            textViewContact.setTextColor(getContext().getResources().getColor(Resources2.ColorRes.color_black));
        }
        if (color3) {
            textViewDevice.setTextColor(getContext().getResources().getColor(Resources2.ColorRes.yzlbrowser_xylink_blue));
        } else {
            textViewDevice.setTextColor(getContext().getResources().getColor(Resources2.ColorRes.color_black));
        }
    }

    public void setButtonCall(View.OnClickListener listener) {

        buttonCall.setOnClickListener(listener);
    }

    /**
     * A positive count is formatted into the call string resource. Zero or a negative count shows
     * only the first two characters of that same resource, left unformatted.
     */
    public void setButtonCallText(int number) {

        if (number > 0) {
            buttonCall.setText(String.format(getContext().getString(Resources2.StringRes.yzlbrowser_xylink_call), number));
        } else {
            buttonCall.setText(getContext().getString(Resources2.StringRes.yzlbrowser_xylink_call).substring(0, 2));
        }
    }
}
