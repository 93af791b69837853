/*
 * Lets the user edit an area and a free-text address, then returns them to the caller as Intent
 * extras. onCreate seeds areaCode from userInfoHelper.getOwnerId(), the area label from
 * getOwnerName() and the edit box from getGroupDesc(). Tapping the area row registers a
 * SubmitCallback that overwrites areaCode, province, city and district and relabels the area.
 * Confirm sends these fields and the address text back with RESULT_OK under the keys area_code,
 * province, city, area and adr, then finishes.
 */
package com.telnevio.rainbow.main.features.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.GroupMemberSelector;
import android.support.v7.SubmitCallback;
import android.support.v7.UserInfoModel;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.common.util.TextJoinUtil;
import com.telnevio.rainbow.main.R;

public class UpdateUserAdrActivity extends BaseActivity {

    private GroupMemberSelector userInfoHelper;

    private TextView areaText;
    private EditText adrEdit;

    /**
     * areaCode starts from userInfoHelper, while province, city and district stay null until
     * onSubmit delivers them. Confirming without picking an area therefore returns null for those
     * three extras.
     */
    private String areaCode;
    private String province;
    private String city;
    private String district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_adr);

        userInfoHelper = UserInfoModel.getInstance(this);
        areaCode = userInfoHelper.getOwnerId();

        applyFontTheme();
    }

    private void applyFontTheme() {
        RelativeLayout areaBtn = (RelativeLayout) findViewById(R.id.layout_area);
        areaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPicker();
            }
        });
        areaText = (TextView) findViewById(R.id.text_view_area);
        areaText.setText(userInfoHelper.getOwnerName());

        adrEdit = (EditText) findViewById(R.id.edit_text_adr);
        adrEdit.setText(userInfoHelper.getGroupDesc());
        // Puts the cursor after the existing text. getGroupDesc() must not return null here, or
        // length() throws.
        adrEdit.setSelection(userInfoHelper.getGroupDesc().length());

        Button confirmBtn = (Button) findViewById(R.id.button_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is sent as typed, with no trimming and no empty check, unlike
                // UpdateUserInfoActivity.
                returnResult(areaCode, province, city, district, adrEdit.getText().toString());
            }
        });
    }

    /**
     * The four fields change only when userInfoHelper calls onSubmit. The area label then shows
     * the result of TextJoinUtil.joinNonEmpty over province, city and area.
     */
    private void showAreaPicker() {
        userInfoHelper.setOnUserSelectListener(new SubmitCallback() {
            @Override
            public void onSubmit(String province, String city, String area, String areaCode) {
                // The qualified this is needed because the callback's parameters have the same
                // names as the fields.
                UpdateUserAdrActivity.this.areaCode = areaCode;
                UpdateUserAdrActivity.this.province = province;
                UpdateUserAdrActivity.this.city = city;
                UpdateUserAdrActivity.this.district = area;

                String areaText = TextJoinUtil.joinNonEmpty(province, city, area);
                UpdateUserAdrActivity.this.areaText.setText(areaText);
            }
        });
    }

    private void returnResult(String areaCode, String province, String city, String area, String adr) {
        Intent data = new Intent();
        data.putExtra("area_code", areaCode);
        data.putExtra("province", province);
        data.putExtra("city", city);
        data.putExtra("area", area);
        data.putExtra("adr", adr);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
