/*
 * A row made of a label and a SwitchCompat inflated from a layout. It exposes setters for the text
 * and the checked state, a getter for that state, a pass-through change listener, and show and
 * hide helpers.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;

public class TextSwitchView extends RelativeLayout {

    private TextView textView;
    private SwitchCompat switchButton;

    public TextSwitchView(Context context) {
        this(context, null);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.text_switch, this);
        textView = (TextView) findViewById(R.id.text);
        switchButton = (SwitchCompat) findViewById(R.id.switch_button);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The status must not be null, because comparing it with true unboxes it. Changing the checked
     * state also fires any listener set through setOnCheckChangeListener.
     */
    public void setToggleStatus(Boolean status) {
        if (status == true) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
    }

    public Boolean getToggleStatus() {
        return switchButton.isChecked();
    }

    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE, unlike INVISIBLE, also frees the view's space in its parent.
        this.setVisibility(GONE);
    }
}
