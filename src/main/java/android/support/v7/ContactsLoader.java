/*
 * Builds the picker's contact list and letter index from the phone's contacts provider. load reads
 * the phone-number table, so a person with two numbers yields two entries; rows without a number
 * are skipped, and a missing name falls back to the number. Entries are sorted by letter (A to Z,
 * then "#") and then by name, and the letters are gathered in that same order. load replaces both
 * the held list and the index at its end; getIndexes, isIndexEnabled and findIndexPosition read
 * what the last load left, an empty index before any load.
 */
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;

/**
 * Reads the phone's contacts (every name with each of its numbers) from Android's contacts
 * provider, sorted by index letter and name, and keeps the index of the last load.
 */
public class ContactsLoader {

    private Context context;
    private ArrayList<Contact> contacts = new ArrayList<>();
    private String[] indexes = new String[0];

    public ContactsLoader(Context context) {
        this.context = context;
    }

    /**
     * Needs READ_CONTACTS; an empty list when the provider gives nothing.
     */
    public ArrayList<Contact> load() {
        ArrayList<Contact> list = new ArrayList<>();
        // No selection or sort order is passed: every phone row is read, and ordering is done
        // after the loop.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String number = cursor.getString(1);
                    // Because kept numbers are never empty, a name replaced by its number below is
                    // never empty either, which indexOf needs for charAt(0).
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = number;
                    }
                    // Spaces and dashes are stripped, so "555 12-34" is stored as "5551234".
                    list.add(new Contact(name, number.replace(" ", "").replace("-", ""), indexOf(name)));
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                cursor.close();
            }
        }
        Collections.sort(list, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                // indexOrder maps "A" to 0, "Z" to 25 and "#" to 26, so "#" entries sort last.
                // Ties fall to String.compareTo, which is case-sensitive and puts "Anna" before
                // "adam".
                int byIndex = indexOrder(lhs.getIndex()) - indexOrder(rhs.getIndex());
                return byIndex != 0 ? byIndex : lhs.getName().compareTo(rhs.getName());
            }
        });
        // A LinkedHashSet keeps first-seen order and drops repeats, so the index follows the
        // sorted list, for example A, B, "#".
        LinkedHashSet<String> letters = new LinkedHashSet<>();
        for (Contact contact : list) {
            letters.add(contact.getIndex());
        }
        contacts = list;
        indexes = letters.toArray(new String[letters.size()]);
        return list;
    }

    public String[] getIndexes() {
        return indexes;
    }

    /**
     * The side index is offered once the list has more than one section.
     */
    public boolean isIndexEnabled() {
        return indexes.length > 1;
    }

    /**
     * Position of the first contact with the index letter, -1 when none has it.
     */
    public int findIndexPosition(String letter) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getIndex().equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Valid only for "#" or a string starting with an upper-case letter, which is all indexOf
     * returns.
     */
    private static int indexOrder(String index) {
        return "#".equals(index) ? 26 : index.charAt(0) - 'A';
    }

    /**
     * A Latin first letter is upper-cased. Any other first character is tried as a Chinese
     * character, and its first pinyin reading gives the initial. A null or empty reading, an
     * initial outside A to Z, or an exception from the lookup all give "#".
     */
    private static String indexOf(String name) {
        char first = name.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
            if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
                char initial = Character.toUpperCase(pinyin[0].charAt(0));
                if (initial >= 'A' && initial <= 'Z') {
                    return String.valueOf(initial);
                }
            }
        } catch (Exception e) {
            LogHelper.logClass(ContactsLoader.class, e.getMessage());
        }
        return "#";
    }
}
