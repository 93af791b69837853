/*
 * Screen for unbinding a telephone number, with number and verify code fields. Clicks on get-code
 * and next are throttled to one per second. Next starts disabled and is turned on only through
 * enableNextButton. The countdown methods toggle only the enabled state of the get-code button.
 */
package android.support.v7;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import com.telnevio.rainbow.main.R;

import java.util.concurrent.TimeUnit;

public class TelUnbindActivity extends BaseView {

    private EditText telEdit;
    private EditText verifyCodeEdit;
    private Button getCodeButton;
    private Button nextButton;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_tel_unbind;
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
        nextButton = (Button) getView(R.id.button_next);

        // Next stays disabled after layout setup until enableNextButton is called.
        nextButton.setEnabled(false);

        // Each button passes only its first click in every one-second window.
        RxViews.clicks(getCodeButton).throttleFirst(1, TimeUnit.SECONDS).subscribe();
        RxViews.clicks(nextButton).throttleFirst(1, TimeUnit.SECONDS).subscribe();

    }

    public void setTel(String tel) {
        // Unlike the bind screen, the cursor is not moved after the number is set.
        telEdit.setText(tel);
    }

    public String getTel() {
        return telEdit.getText().toString();
    }

    public String getVerifyCode() {
        return verifyCodeEdit.getText().toString();
    }

    /**
     * The label becomes the retry string plus the seconds left, for example the retry text
     * followed by "(30s)" for time 30.
     */
    public void showCountdown(int time) {
        if (getCodeButton.isEnabled()) {
            getCodeButton.setEnabled(false);
        }
        String text = getContext().getString(R.string.verify_code_get_retry) + "(" + time + "s)";
        getCodeButton.setText(text);
    }

    /**
     * Reverses showCountdown by re-enabling the button and restoring the plain get-code label.
     */
    public void resetGetCodeButton() {
        if (!getCodeButton.isEnabled()) {
            getCodeButton.setEnabled(true);
        }
        getCodeButton.setText(getContext().getString(R.string.verify_code_get));
    }

    public void enableNextButton() {
        nextButton.setEnabled(true);
    }
}
