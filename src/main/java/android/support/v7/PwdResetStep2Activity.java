/*
 * Second password reset screen. It holds a password field and a confirmation field and returns
 * their text for a caller to compare or submit. Clicks on the confirm button are throttled to one
 * per second, and the toolbar, title, icon and menu hooks return null or 0.
 */
package android.support.v7;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.telnevio.rainbow.main.R;

import java.util.concurrent.TimeUnit;

public class PwdResetStep2Activity extends BaseView {

    private EditText passwordEdit;
    private EditText passwordConfirmEdit;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_pwd_reset_step2;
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
        passwordEdit = (EditText) getView(R.id.edit_text_password);
        passwordConfirmEdit = (EditText) getView(R.id.edit_text_password_confirm);

        // The confirm button is looked up inline and not kept in a field; only its click stream is
        // set up.
        RxViews.clicks(getView(R.id.button_confirm)).throttleFirst(1, TimeUnit.SECONDS).subscribe();
    }

    /**
     * Text is returned untrimmed, and no comparison with the confirmation field happens here.
     */
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public String getPasswordConfirm() {
        return passwordConfirmEdit.getText().toString();
    }

}
