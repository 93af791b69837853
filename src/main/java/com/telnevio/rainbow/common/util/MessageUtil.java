/*
 * Prepares message lists for display and builds a static map image URL from location points.
 * prepareMessages changes each Msg in place, stamping the uid and rewriting title and description
 * text through RainbowUtil converters. isKnownMsgType is a fixed whitelist of type codes.
 */
package com.telnevio.rainbow.common.util;

import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;

import java.util.ArrayList;

public class MessageUtil {

    /**
     * Does nothing when either argument is null, and skips empty content entries. Newlines become
     * <br/> first; descriptions then go through HTML links and Rainbow links conversion in that
     * order, and only types 0, 1 and 2 get the style conversion on both fields.
     */
    public static void prepareMessages(ArrayList<Msg> messages, String ubandUid) {
        if(messages == null || ubandUid == null) {
            return;
        }
        for (Msg msg : messages) {
            msg.uid = ubandUid;


            for (MsgContent content : msg.content) {
                if(RainbowUtil.isEmptyValue(content)) {
                    continue;
                }

                if (!RainbowUtil.isEmptyValue((Object) content.title)) {
                    content.title = content.title.replaceAll("\n", "<br/>");

                    if (msg.type == 0 || msg.type == 1 || msg.type == 2) {
                        content.title = RainbowUtil.convertYzlStyles(content.title);
                    }
                }

                if (!RainbowUtil.isEmptyValue((Object) content.desc)) {
                    content.desc = content.desc.replaceAll("\n", "<br/>");
                    content.desc = RainbowUtil.convertHtmlLinks(content.desc);
                    content.desc = RainbowUtil.convertRainbowLinks(content.desc);

                    if (msg.type == 0 || msg.type == 1 || msg.type == 2) {
                        content.desc = RainbowUtil.convertYzlStyles(content.desc);
                    }
                }
            }
        }
    }

    /**
     * Every location except the last that has both values appends longitude,latitude plus a |
     * separator. The last one appends its pair with zoom 18 for type 11 or zoom 15 for type 3,
     * plus a marker style, and adds nothing for other types. Example: two points and msgType 3
     * give markers=lon1,lat1|lon2,lat2&zoom=15 and then the style. An empty list returns the base
     * URL.
     */
    public static String buildStaticMapUrl(ArrayList<LBSLocation> locations, int msgType) {
        String mapUrl="http://api.map.baidu.com/staticimage?width=300&height=200&center=&markers=";
        for(int i=0; i < locations.size(); i++){
            LBSLocation lc = locations.get(i);
            if (i < locations.size()-1 && !RainbowUtil.isEmptyValue(lc.getLongitude()) && !RainbowUtil.isEmptyValue(lc.getLatitude())) {
                mapUrl =mapUrl+ lc.getLongitude()+","+lc.getLatitude()+"|";
            }else if (!RainbowUtil.isEmptyValue(lc.getLongitude()) && !RainbowUtil.isEmptyValue(lc.getLatitude())){
                if(i==locations.size()-1){
                    if (msgType==11){
                        mapUrl =mapUrl+ lc.getLongitude()+","+lc.getLatitude()+"&zoom=18&markerStyles=l,,0x45C01A";
                    } else if(msgType==3){
                        mapUrl =mapUrl+ lc.getLongitude()+","+lc.getLatitude()+"&zoom=15&markerStyles=l,,0xff0000";
                    }
                }
            }

        }
        return mapUrl;
    }
    /**
     * True for ten codes, 0 through 4 and 8 through 12; 5, 6, 7 and every other value are
     * rejected.
     */
    public static boolean isKnownMsgType(int type){
        return type == 0
                || type == 1
                || type == 2
                || type == 3
                || type == 4
                || type == 8
                || type == 9
                || type == 10
                || type == 11
                || type == 12;
    }
}
