/*
 * First screen of a password reset, collecting a user name, telephone and verify code and
 * returning each as a string. While a countdown runs, showCountdown drives the get-code button,
 * and resetGetCodeButton restores it. The next button starts disabled and is turned on only
 * through enableNextButton. The toolbar, title, icon and menu hooks return null or 0.
 */
package android.support.v7;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import com.telnevio.rainbow.main.R;

import java.util.concurrent.TimeUnit;

public class PwdResetStep1Activity extends BaseView {

    private EditText userNameEdit;
    private EditText telEdit;
    private EditText verifyCodeEdit;
    private Button getCodeButton;
    private Button nextButton;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_pwd_reset_step1;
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
        userNameEdit = (EditText) getView(R.id.edit_text_user_name);
        telEdit = (EditText) getView(R.id.edit_text_tel);
        verifyCodeEdit = (EditText) getView(R.id.edit_text_verify_code);
        getCodeButton = (Button) getView(R.id.button_verify_code_get);
        nextButton = (Button) getView(R.id.button_next);

        // After every layout setup, next stays disabled until enableNextButton is called.
        nextButton.setEnabled(false);

        // throttleFirst lets through only the first click on next in each one-second window.
        RxViews.clicks(nextButton).throttleFirst(1, TimeUnit.SECONDS).subscribe();
    }

    public String getUserName() {
        // Each getter returns the field's text untrimmed.
        return userNameEdit.getText().toString();
    }

    public String getTelephone() {
        return telEdit.getText().toString();
    }

    public String getVerifyCode() {
        return verifyCodeEdit.getText().toString();
    }

    /**
     * Both clickable and enabled are cleared, so taps are ignored while counting. The label is the
     * retry string plus the seconds in brackets, so time 42 gives the retry text followed by
     * "(42s)". The checks skip setter calls when the state is already right.
     */
    public void showCountdown(int time) {
        if (getCodeButton.isClickable()) {
            getCodeButton.setClickable(false);
        }
        if (getCodeButton.isEnabled()) {
            getCodeButton.setEnabled(false);
        }
        String text = getContext().getString(R.string.verify_code_get_retry) + "(" + time + "s)";
        getCodeButton.setText(text);
    }

    /**
     * Reverses showCountdown: restores clickable and enabled and the plain get-code label.
     */
    public void resetGetCodeButton() {
        if (!getCodeButton.isClickable()) {
            getCodeButton.setClickable(true);
        }
        if (!getCodeButton.isEnabled()) {
            getCodeButton.setEnabled(true);
        }
        getCodeButton.setText(getContext().getString(R.string.verify_code_get));
    }

    public void enableNextButton() {
        nextButton.setEnabled(true);
    }
}
