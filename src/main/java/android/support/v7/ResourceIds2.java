/*
 * Groups R resource ids by kind as static constants, so other classes reach layouts, views,
 * drawables, strings, styles and raw files through one class.
 */
package android.support.v7;

public final class ResourceIds2 {

    /**
     * Layout ids, for LayoutInflater.inflate or BaseView.getRootLayoutId.
     */
    public static final class Layout2 {

        public static final int activity_take_photos = R.layout.activity_take_photos;
        public static final int activity_choose_images = R.layout.activity_choose_images;
        public static final int activity_card_rec = R.layout.activity_card_rec;
        public static final int activity_face_rec = R.layout.activity_face_rec;
        public static final int gridview_item = R.layout.gridview_item;
        public static final int pagerview_item = R.layout.pagerview_item;
        public static final int dialog_image_preview = R.layout.dialog_image_preview;
    }

    /**
     * View ids, for findViewById or BaseView.getView.
     */
    public static final class Ids {

        public static final int grid_view = R.id.grid_view;
        public static final int btn_back = R.id.btn_back;
        public static final int top_content = R.id.top_content;
        public static final int header = R.id.header;
        public static final int footer = R.id.footer;
        public static final int image_view = R.id.image_view;
        public static final int check_box = R.id.check_box;
        public static final int add_button_container = R.id.add_button_container;
        public static final int layout_panel = R.id.layout_panel;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int add_icon = R.id.add_icon;
        public static final int photo_amount = R.id.photo_amount;
        public static final int button_take_photo = R.id.button_take_photo;
        public static final int photoView = R.id.photoView;
        public static final int button_confirm = R.id.button_confirm;
        public static final int image_viewpager = R.id.image_viewpager;
        public static final int back = R.id.back;
        public static final int front = R.id.front;
        public static final int image_view_back = R.id.image_view_back;
        public static final int card_rec_tip = R.id.card_rec_tip;
        public static final int card_rec_tip_view = R.id.card_rec_tip_view;
        public static final int activity_card_recognize = R.id.activity_card_recognize;
        public static final int button_recognize = R.id.button_recognize;
        public static final int face_check_tip = R.id.face_check_tip;
        public static final int image_view_container = R.id.image_view_container;
        public static final int camera_view = R.id.camera_view;
        public static final int scan_view = R.id.scan_view;
    }

    /**
     * Drawable resource ids, for setImageResource or setBackgroundResource.
     */
    public static final class Drawables {

        public static final int ic_arrow_back_white_48dp = R.drawable.ic_arrow_back_white_48dp;
        public static final int bank_card_bg = R.drawable.bank_card_bg;
        public static final int style_checkbox = R.drawable.style_checkbox;
        public static final int ic_checkbox_uncheck_48dp = R.drawable.ic_checkbox_uncheck_48dp;
        public static final int ic_checkbox_checked_48dp = R.drawable.ic_checkbox_checked_48dp;
        public static final int btn_take_photo = R.drawable.btn_take_photo;
        public static final int btn_take_photo_pressed = R.drawable.btn_take_photo_pressed;
        public static final int ic_add_grey_24dp = R.drawable.ic_add_grey_24dp;
        public static final int image_add_button_bg = R.drawable.image_add_button_bg;
        public static final int default_view = R.drawable.default_view;
        public static final int ocr_button_round_white_bg = R.drawable.ocr_button_round_white_bg;
        public static final int ocr_button_blue_bg = R.drawable.ocr_button_blue_bg;
        public static final int ocr_face_rec_bg = R.drawable.ocr_face_rec_bg;
        public static final int ocr_id_card_face_bg = R.drawable.ocr_id_card_face_bg;
        public static final int ocr_id_card_emblem_bg = R.drawable.ocr_id_card_emblem_bg;
        public static final int ocr_arrow_black = R.drawable.ocr_arrow_black;
        public static final int ocr_preview_header_bg = R.drawable.ocr_preview_header_bg;
    }

    /**
     * String ids, usable with Context.getString, BaseView.toast(int) or ToastUtils.showToastResId.
     */
    public static final class Strings {

        public static final int image_preview_fail = R.string.image_preview_fail;
        public static final int select_image_fail = R.string.select_image_fail;
        public static final int selected_image_empty = R.string.selected_image_empty;
        public static final int selected_image_max = R.string.selected_image_max;
        public static final int app_name = R.string.app_name;
        public static final int tip_recognizing = R.string.tip_recognizing;
        public static final int tip_face_recognize = R.string.tip_face_recognize;
        public static final int tip_bank_card = R.string.tip_bank_card;
        public static final int tip_id_card_face = R.string.tip_id_card_face;
        public static final int tip_id_card_emblem = R.string.tip_id_card_emblem;
        public static final int roger = R.string.roger;
        public static final int tip_blink = R.string.tip_blink;
        public static final int tip_open_mouse = R.string.tip_open_mouse;
        public static final int tip_stare_screen = R.string.tip_stare_screen;
        public static final int tip_compare = R.string.tip_compare;
        public static final int tip_open_camera_fail = R.string.tip_open_camera_fail;
        public static final int tip_recognize_fail = R.string.tip_recognize_fail;
        public static final int tip_face_check_fail = R.string.tip_face_check_fail;
        public static final int tip_face_check_capture_fail = R.string.tip_face_check_capture_fail;
        public static final int take_photo_fail = R.string.take_photo_fail;
        public static final int upload_photo_fail = R.string.upload_photo_fail;
        public static final int upload_photo_success = R.string.upload_photo_success;
        public static final int uploading = R.string.uploading;
        public static final int photo_amount_empty = R.string.photo_amount_empty;
        public static final int photo_amount_max = R.string.photo_amount_max;
        public static final int photo_amount_tip = R.string.photo_amount_tip;
        public static final int send = R.string.send;
        public static final int hint = R.string.hint;
        public static final int cancel = R.string.cancel;
        public static final int confirm_with_count = R.string.confirm_with_count;
        public static final int confirm = R.string.confirm;
        public static final int add_local_image = R.string.add_local_image;
        public static final int back = R.string.back;
        public static final int retry = R.string.retry;
        public static final int register_fail = R.string.register_fail;
        public static final int recognize = R.string.recognize;
        public static final int recognize_fail = R.string.recognize_fail;
        public static final int recognizing = R.string.recognizing;
    }

    public static final class Style {

        public static final int CustomCheckboxTheme = R.style.CustomCheckboxTheme;
        public static final int ocr_preview_dialog_anim_style = R.style.ocr_preview_dialog_anim_style;
    }

    /**
     * Raw resource ids; SoundPlayer.playSound can play such an id through MediaPlayer.create.
     */
    public static final class Raw {

        public static final int blink = R.raw.blink;
        public static final int nod = R.raw.nod;
        public static final int shake_head = R.raw.shake_head;
        public static final int open_mouse = R.raw.open_mouse;
        public static final int compare = R.raw.compare;
        public static final int hold = R.raw.hold;
    }
}
