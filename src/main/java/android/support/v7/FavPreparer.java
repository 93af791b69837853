/*
 * Prepares favourites for HTML display by rewriting their content in place. Each Fav is stamped
 * with the user id. Then every non-empty title and description in its content list has newlines
 * turned into <br/> tags. Descriptions also get their links converted, and for Fav types 0, 1 and
 * 2 both fields also go through convertYzlStyles.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.util.RainbowUtil;

import java.util.ArrayList;

public class FavPreparer {

    public static void prepareFavs(ArrayList<Fav> favs, String user) {

        // A null list or null user leaves every Fav unchanged, including its uid.
        if (favs == null || user == null) {
            return;
        }

        for (Fav fav : favs) {

            fav.uid = user;

            // fav.content is iterated without a null check, so every Fav must carry a non-null
            // content list; empty entries in it are skipped.
            for (MsgContent content : fav.content) {
                if (!RainbowUtil.isEmptyValue(content)) {
                    if (!RainbowUtil.isEmptyValue(content.title)) {
                        // Every newline in the title becomes a break tag, e.g. "a\nb" becomes
                        // "a<br/>b", before any style conversion runs.
                        content.title = content.title.replaceAll("\n", "<br/>");
                        // Only types 0, 1 and 2 get style conversion; other types keep their text
                        // as it is after newline handling.
                        if (fav.type == 0 ||
                                fav.type == 1 ||
                                fav.type == 2) {
                            content.title = RainbowUtil.convertYzlStyles(content.title);
                        }
                    }
                    if (!RainbowUtil.isEmptyValue(content.desc)) {
                        content.desc = content.desc.replaceAll("\n", "<br/>");
                        // The link conversions run in sequence on the same string: HTML links
                        // first, then Rainbow links applied to that output.
                        content.desc = RainbowUtil.convertHtmlLinks(content.desc);
                        content.desc = RainbowUtil.convertRainbowLinks(content.desc);
                        if (fav.type == 0 ||
                                fav.type == 1 ||
                                fav.type == 2) {
                            content.desc = RainbowUtil.convertYzlStyles(content.desc);
                        }
                    }
                }
            }
        }
    }
}
