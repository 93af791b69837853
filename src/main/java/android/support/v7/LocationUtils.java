/*
 * Location helpers: splitting a Chinese address string into province, city and the rest of the
 * address through a cascade of regular expressions, converting a coordinate with the Baidu SDK's
 * converter, and building a marker icon scaled to the screen width. parseLocation tries the
 * patterns from most to least specific and hands the part after the province to fillCity or
 * fillMunicipality to split off the city.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telnevio.rainbow.common.model.LBSLocation;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationUtils {
    /**
     * Splits a Chinese address into province, city and the remaining address.
     */
    public static LBSLocation parseLocation(String adr) {
        LBSLocation location = new LBSLocation();
        // The full input is always kept as the name, even when no pattern matches.
        location.setName(adr);

        String regex = "(香港特别行政区|澳门特别行政区|香港|澳门)(.*)";
        // find() may match anywhere, so text before the region name is dropped: for "中国香港中环" the
        // province becomes "香港" and the address "中环".
        Matcher matcher = Pattern.compile(regex).matcher(adr);
        if (matcher.find()) {
            return fillFromMatcher(location, matcher);
        }
        // Each alternation lists the form with 市 before the bare name, so "北京市朝阳区" captures "北京市"
        // and not "北京".
        regex = "(北京市|上海市|天津市|重庆市|北京|上海|天津|重庆)(.*)";
        matcher = Pattern.compile(regex).matcher(adr);
        if (matcher.find()) {
            return fillMunicipality(location, matcher);
        }
        // The lazy middle group stops at the first 自治区: "广西壮族自治区南宁市青秀区" gives province "广西壮族自治区",
        // and fillCity then splits "南宁市青秀区" into "南宁市" and "青秀区".
        regex = "(内蒙古|新疆|广西|西藏|宁夏)(.*?)(自治区)(.*)";
        matcher = Pattern.compile(regex).matcher(adr);
        if (matcher.find()) {
            location.setProvince(matcher.group(1) + matcher.group(2) + matcher.group(3));
            location.setAdr(matcher.group(4));
            return fillCity(location, matcher.group(4));
        }
        regex = "(内蒙古|新疆|广西|西藏|宁夏)(.*)";
        matcher = Pattern.compile(regex).matcher(adr);
        // Reached only when 自治区 does not follow, so the province is just the short name, for
        // example "新疆".
        if (matcher.find()) {
            location.setProvince(matcher.group(1));
            location.setAdr(matcher.group(2));
            return fillCity(location, matcher.group(2));
        }
        regex = "(.*?)(省)(.*)";
        matcher = Pattern.compile(regex).matcher(adr);
        // Example: "广东省广州市天河区" gives province "广东省", then fillCity on "广州市天河区" gives city "广州市"
        // and address "天河区".
        if (matcher.find()) {
            return fillProvince(location, matcher);
        }

        // Without a province the whole string goes to fillCity; if that also fails, only the name
        // is set.
        return fillCity(location, adr);
    }

    /**
     * groupCount() reports the number of groups in the pattern, not the number that matched, so
     * for the two-group regex this branch always runs. The city is set to empty because these
     * regions have none.
     */
    private static LBSLocation fillFromMatcher(LBSLocation location, Matcher matcher) {
        if (matcher.groupCount() == 2) {
            location.setProvince(matcher.group(1));
            location.setCity("");
            location.setAdr(matcher.group(2));
        }
        return location;
    }

    /**
     * Municipalities have no separate city level, so the district or county takes the city slot.
     * The city stays empty and the remainder becomes the address unless a district is found.
     */
    private static LBSLocation fillMunicipality(LBSLocation location, Matcher matcher) {
        if (matcher.groupCount() == 2) {
            location.setProvince(matcher.group(1));
            location.setCity("");
            location.setAdr(matcher.group(2));
            String regex = "(.*)(区|县)(.*)(地区)(.*)";
            // Tried first for text with a later 地区 part, so the address is rebuilt from the text
            // after the district plus 地区 and its tail.
            Matcher districtMatcher = Pattern.compile(regex).matcher(matcher.group(2));
            if (districtMatcher.find() && districtMatcher.groupCount() == 5) {
                location.setCity(districtMatcher.group(1) + districtMatcher.group(2));
                location.setAdr(districtMatcher.group(3) + districtMatcher.group(4) + districtMatcher.group(5));
            } else {
                regex = "(.*)(区|县)(.*)";
                // The greedy first group makes this take the last 区 or 县: "朝阳区建国路" gives city
                // "朝阳区" and address "建国路".
                districtMatcher = Pattern.compile(regex).matcher(matcher.group(2));
                if (districtMatcher.find() && districtMatcher.groupCount() == 3) {
                    location.setCity(districtMatcher.group(1) + districtMatcher.group(2));
                    location.setAdr(districtMatcher.group(3));
                }
            }
        }
        return location;
    }

    private static LBSLocation fillProvince(LBSLocation location, Matcher matcher) {
        if (matcher.groupCount() == 3) {
            location.setProvince(matcher.group(1) + matcher.group(2));
            location.setAdr(matcher.group(3));
            return fillCity(location, matcher.group(3));
        }
        return location;
    }

    /**
     * The lazy prefix stops at the earliest 市, 盟, 自治州 or 地区, so "广州市天河区" splits at the first 市;
     * when no suffix is found the location is returned as it came in.
     */
    private static LBSLocation fillCity(LBSLocation location, String city) {
        String regex = "(.*?)(市|盟|自治州|地区)(.*)";
        Matcher matcher = Pattern.compile(regex).matcher(city);
        if (matcher.find() && matcher.groupCount() == 3) {
            location.setCity(matcher.group(1) + matcher.group(2));
            location.setAdr(matcher.group(3));
        }
        return location;
    }

    public static LatLng convertCoordinate(LatLng sourceLatLng) {
        CoordinateConverter converter = new CoordinateConverter();
        // Converts from the SDK's COMMON coordinate type into the coordinate system the Baidu map
        // draws in.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    /**
     * Width is scrW times proportion, and height keeps the source aspect ratio: for scrW 1080,
     * proportion 0.085 and a 60x80 image, width is (int) 91.8 = 91 and height is (int) 122.4 =
     * 122.
     */
    public static BitmapDescriptor createScaledMarkerIcon(Context context, int scrW, double proportion,
                                                    int resId) {
        InputStream markerStream = context.getResources().openRawResource(resId);
        Bitmap markerBitmap;
        try {
            markerBitmap = BitmapFactory.decodeStream(markerStream);
        } finally {
            try {
                // The raw resource stream is closed even when decoding throws, and a failure on
                // close is ignored.
                markerStream.close();
            } catch (IOException ignored) {
            }
        }
        int width = (int) (scrW * proportion);
        int height = (int) (scrW * proportion * markerBitmap.getHeight() / markerBitmap.getWidth());
        Bitmap bitmap = Bitmap.createScaledBitmap(markerBitmap, width, height, true);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        return icon;
    }
}
