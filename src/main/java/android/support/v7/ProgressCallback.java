/*
 * Seven notifications: index-based counts, ranges, JSON messages, status text and mode changes,
 * plus a selected time of day and a date.
 */
package android.support.v7;

public interface ProgressCallback {

    void onCountChanged(int index, int count, int finished);

    void onRangeSelected(int index, int total, int skipped);

    void onMessage(int index, String json);

    void onStatusText(int index, String text);

    void onTimeSelected(int hour, int minute, int second, int millisecond);

    void onDateSelected(int year, int month, int day);

    void onModeChanged(int index);
}
