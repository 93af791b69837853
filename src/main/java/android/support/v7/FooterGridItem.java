/*
 * Data for one footer grid cell: label, icon resource and click listener.
 */
package android.support.v7;

import android.view.View;

public class FooterGridItem {

    public String label;

    public int iconRes;

    public View.OnClickListener clickListener;
}
