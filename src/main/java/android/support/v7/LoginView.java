/*
 * Drives the login screen. It binds the username and password fields, their clear and show/hide
 * icons, the forgot-password link, the scroll container and the login button, then exposes setters
 * a caller uses to change their state. Every view field is assigned in initViews, so the other
 * methods need it to have run first. initViews also disables the login button, wires default focus
 * and text listeners that toggle the clear icons, and installs a layout listener that scrolls the
 * form when the keyboard opens. The loading dialog is created on the first showLoading call and
 * reused after that.
 */
package android.support.v7;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.main.R;

public class LoginView extends BaseView {

    private Dialog loadingDialog;

    private EditText usernameInput;
    private EditText passwordInput;

    private ImageView usernameClear;
    private ImageView passwordClear;
    private ImageView passwordShow;
    private ImageView passwordHide;

    private TextView forgotPasswordView;

    private ScrollView scrollView;
    private Button loginButton;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_login;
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
        usernameInput = (EditText) getView(R.id.edit_text_username);
        passwordInput = (EditText) getView(R.id.edit_text_password);

        usernameClear = (ImageView) getView(R.id.image_view_username_clear);
        passwordClear = (ImageView) getView(R.id.image_view_pwd_clear);
        passwordHide = (ImageView) getView(R.id.image_view_pwd_hide);
        passwordShow = (ImageView) getView(R.id.image_view_pwd_show);

        forgotPasswordView = (TextView) getView(R.id.text_view_pwd_forget);

        scrollView = (ScrollView) getView(R.id.scroll_view);

        loginButton = (Button) getView(R.id.button_login);
        // The button starts disabled, and only enableLoginButton turns it on again.
        disableLoginButton();

        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text. Losing focus
                // always hides it.
                if (hasFocus && !TextUtils.isEmpty(usernameInput.getText().toString())) {
                    usernameClear.setVisibility(View.VISIBLE);
                } else {
                    usernameClear.setVisibility(View.GONE);
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                    passwordClear.setVisibility(View.VISIBLE);
                } else {
                    passwordClear.setVisibility(View.GONE);
                }
            }
        });

        // Only the username field gets a text watcher here. The password clear icon changes only
        // on focus, or through showPasswordClear and hidePasswordClearIcon.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(usernameInput.getText().toString())){
                    usernameClear.setVisibility(View.VISIBLE);
                }else{
                    usernameClear.setVisibility(View.GONE);
                }
            }
        });

        listenForKeyboard();
    }

    private void listenForKeyboard() {
        // This listener fires on every global layout pass, not only when the keyboard opens. While
        // the keyboard stays up, each relayout schedules another scroll.
        final View rootView = getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This is the height of the top of the hierarchy minus this view's height, and it
                // grows when the soft keyboard shrinks the window. For example, 1920 minus 1100
                // gives 820, which is over the 100 px threshold, so a scroll is posted.
                final int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 100) {
                    // The 150 ms delay lets the resized layout settle first. Asking for the bottom
                    // plus 1000 overshoots on purpose: smoothScrollTo clamps to the maximum
                    // scroll, so the lower end of the form comes into view.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, rootView.getBottom() + 1000);
                        }
                    }, 150);
                }
            }
        });
    }

    /**
     * This replaces the focus listeners set in initViews. Clear icons stop toggling on focus
     * unless the new listener does that itself.
     */
    public void setFocusListener(View.OnFocusChangeListener focusListener) {
        usernameInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
    }

    /**
     * The watcher is added next to the built-in username watcher; the built-in one is not
     * replaced.
     */
    public void addUsernameWatcher(TextWatcher watcher) {
        usernameInput.addTextChangedListener(watcher);
    }

    public void addPasswordWatcher(TextWatcher watcher) {
        passwordInput.addTextChangedListener(watcher);
    }

    public void setUsername(String username) {
        usernameInput.setText(username);
        // Moves the cursor to the end of the new text so further typing appends.
        usernameInput.setSelection(usernameInput.getText().length());
    }

    public void setPassword(String password) {
        passwordInput.setText(password);
        passwordInput.setSelection(passwordInput.getText().length());
    }

    public String getUsername() {
        return usernameInput.getText().toString();
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    public void clearUsername() {
        usernameInput.setText("");
    }

    public void clearPassword() {
        passwordInput.setText("");
    }

    public void showUsernameClear() {
        usernameClear.setVisibility(View.VISIBLE);
    }

    public void hideUsernameClear() {
        usernameClear.setVisibility(View.GONE);
    }

    public void showPasswordClear() {
        passwordClear.setVisibility(View.VISIBLE);
    }

    public void hidePasswordClearIcon() {
        passwordClear.setVisibility(View.GONE);
    }

    public void disableLoginButton() {
        loginButton.setEnabled(false);
    }

    public void enableLoginButton() {
        loginButton.setEnabled(true);
    }

    /**
     * The icons are first set for an already-masked field. Only if the field currently shows plain
     * text is it switched to masking, with the cursor kept at the end and the icons flipped.
     * Comparing with == works because both transformation methods are shared singletons from
     * getInstance.
     */
    public void hidePassword() {
        passwordShow.setVisibility(View.VISIBLE);
        passwordHide.setVisibility(View.GONE);

        if (passwordInput.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.getText().length());

            passwordShow.setVisibility(View.GONE);
            passwordHide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This mirrors hidePassword. The field switches to plain text only if it is masked right now,
     * and the icon pair ends up the other way round when a switch happens.
     */
    public void showPassword() {
        passwordShow.setVisibility(View.GONE);
        passwordHide.setVisibility(View.VISIBLE);

        if (passwordInput.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordInput.setSelection(passwordInput.getText().length());

            passwordShow.setVisibility(View.VISIBLE);
            passwordHide.setVisibility(View.GONE);
        }
    }

    public void showForgotPassword() {
        forgotPasswordView.setVisibility(View.VISIBLE);
    }

    public void hideForgotPassword() {
        forgotPasswordView.setVisibility(View.GONE);
    }

    /**
     * The dialog is built once, from the first context and message. Later calls reuse it, so a
     * different message passed later is not shown.
     */
    public void showLoading(Context context, String message) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createDialog(context, message, false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    public void hideLoading(){
        if(loadingDialog != null &&  loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * The username field's window token identifies the window whose soft keyboard is closed.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
    }
}
