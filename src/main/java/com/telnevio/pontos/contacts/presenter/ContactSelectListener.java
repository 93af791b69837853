/*
 * Callback that receives a tapped contact and its list position.
 */
package com.telnevio.pontos.contacts.presenter;

import android.support.v7.Contact;

public interface ContactSelectListener {
    void onItemSelected(int position, Contact contact);
}
