/*
 * Password change screen view: it names its layout, finds the two password fields in initViews and
 * exposes their text, a clear action for each, and a dialog for tips.
 */
package android.support.v7;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.telnevio.rainbow.main.R;

/**
 * Password change screen: new password and its confirmation, each with a clear button.
 */
public class ModifyPwdView extends BaseView {

    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public Toolbar getToolbar() {
        // Returns no toolbar, and 0 for the title, navigation icon and menu ids.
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
        // initViews must run before any clear or get method, or those methods hit null fields.
        newPwdEdit = (EditText) getView(R.id.edit_text_new_pwd);
        confirmPwdEdit = (EditText) getView(R.id.edit_text_confirm_pwd);
    }

    /**
     * Shows the tip in a dialog that the user confirms.
     */
    public void showTip(String tip) {
        // The confirm button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(tip)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    public void clearNewPassword() {
        newPwdEdit.setText("");
    }

    public void clearConfirmPassword() {
        confirmPwdEdit.setText("");
    }

    public String getNewPassword() {
        // The raw field text is returned without trimming, so an empty field gives "".
        return newPwdEdit.getText().toString();
    }

    public String getConfirmPassword() {
        return confirmPwdEdit.getText().toString();
    }
}
