/*
 * Screen for binding a telephone number, with number and verify code fields. Clicks on the
 * get-code and confirm buttons are throttled to one per second. A caller can prefill the number,
 * read both fields and drive the get-code button's countdown label. The countdown here changes
 * only the enabled state, not clickable as the password reset screen does.
 */
package android.support.v7;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import com.telnevio.rainbow.main.R;

import java.util.concurrent.TimeUnit;

public class TelBindActivity extends BaseView {

    private EditText telEdit;
    private EditText verifyCodeEdit;
    private Button getCodeButton;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_tel_bind;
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
        telEdit = (EditText) getView(R.id.edit_text_tel);
        verifyCodeEdit = (EditText) getView(R.id.edit_text_verify_code);
        getCodeButton = (Button) getView(R.id.button_verify_code_get);

        // throttleFirst passes only the first click in each one-second window on each button.
        RxViews.clicks(getCodeButton).throttleFirst(1, TimeUnit.SECONDS).subscribe();
        RxViews.clicks(getView(R.id.button_confirm)).throttleFirst(1, TimeUnit.SECONDS).subscribe();
    }

    public void setTel(String tel) {
        telEdit.setText(tel);
        // Moves the cursor to the end of the prefilled number, so an 11-character number puts it
        // at index 11 and typing continues after it.
        telEdit.setSelection(telEdit.getText().length());
    }

    public String getTel() {
        return telEdit.getText().toString();
    }

    public String getVerifyCode() {
        return verifyCodeEdit.getText().toString();
    }

    /**
     * Disables the button and shows the retry string with the seconds left, so time 5 gives the
     * retry text followed by "(5s)".
     */
    public void showCountdown(int time) {
        if (getCodeButton.isEnabled()) {
            getCodeButton.setEnabled(false);
        }
        String text = getContext().getString(R.string.verify_code_get_retry) + "(" + time + "s)";
        getCodeButton.setText(text);
    }

    /**
     * Re-enables the button and restores the plain get-code label that showCountdown replaced.
     */
    public void resetGetCodeButton() {
        if (!getCodeButton.isEnabled()) {
            getCodeButton.setEnabled(true);
        }
        getCodeButton.setText(getContext().getString(R.string.verify_code_get));
    }
}
