/*
 * Keeps HttpCookies in memory, in lists keyed by a URI reduced to an http scheme and host. add and
 * remove(uri, cookie) touch only the list for that normalized key, while the read methods also
 * scan every other list for cookies whose domain matches the request host. Each entry records when
 * it was added, so expiry runs from insertion, and expired entries are dropped whenever a read
 * walks past them. Every public method synchronizes on the store and returns an unmodifiable list.
 */
package android.support.v7;

import android.text.TextUtils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 内存保存cookie，使用Uri作为cookie key。
 * Cookie服务器失效，或app意外崩溃时，cookie将丢失。
 */
public final class MemoryCookieStore implements CookieStore {
    private final Map<URI, List<StoredCookie>> cookies = new HashMap<URI, List<StoredCookie>>();

    public synchronized void add(URI externalUri, HttpCookie cookie) {
        if (cookie == null) throw new NullPointerException("cookie == null");
        URI uri = normalizeUri(externalUri);
        List<StoredCookie> existingCookies = cookies.get(uri);
        if (existingCookies == null) {
            existingCookies = new ArrayList<StoredCookie>();
            cookies.put(uri, existingCookies);
        } else {
            // The fresh StoredCookie matches an older one through StoredCookie.equals, which
            // compares the wrapped cookies, so an equal cookie is removed and re-appended below
            // with a new storedAt, restarting its expiry clock.
            existingCookies.remove(new StoredCookie(cookie));
        }
        existingCookies.add(new StoredCookie(cookie));
    }

    /**
     * Keeps only the host under an http scheme, so scheme, port, path, query and fragment no
     * longer split one host's cookies. Null passes through, and a URI that cannot be rebuilt is
     * returned unchanged.
     */
    private URI normalizeUri(URI uri) {
        if(null != uri){
            try{
                uri = new URI("http", uri.getHost(), null, null);
            }catch (URISyntaxException e){
            }
        }
        return uri;
    }

    /**
     * Takes live cookies from the normalized key's list first, then from every other list whose
     * cookie domains match uri's host, removing expired entries met on the way.
     */
    public synchronized List<HttpCookie> get(URI uri) {
        if (uri == null) throw new NullPointerException("uri == null");
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        List<StoredCookie> cookiesForName = cookies.get(normalizeUri(uri));
        if (cookiesForName != null) {
            for (Iterator<StoredCookie> i = cookiesForName.iterator(); i.hasNext(); ) {
                StoredCookie storedCookie = i.next();
                HttpCookie cookie = storedCookie.cookie;
                if(storedCookie.isExpired()){
                    i.remove();
                }else{
                    result.add(cookie);
                }
            }
        }
        for(Map.Entry<URI, List<StoredCookie>> entry : cookies.entrySet()){
            // Only a key equal to uri as passed is skipped; cookies already taken from the
            // normalized list are kept from repeating by the contains check below.
            if(uri.equals(entry.getKey())){
                continue;
            }
            for (Iterator<StoredCookie> i = entry.getValue().iterator(); i.hasNext(); ){
                StoredCookie storedCookie = i.next();
                HttpCookie cookie = storedCookie.cookie;
                // domainMatches returns false for a cookie without a domain, so such a cookie is
                // found only through its own host key.
                if(HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())){
                    if(storedCookie.isExpired()){
                        i.remove();
                    }else{
                        if( !result.contains(cookie) ){
                            result.add(cookie);
                        }
                    }
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Returns the cookies for the given URI as Set-Cookie style header strings.
     */
    synchronized public List<String> getCookieHeaders(URI uri) {
        // Same walk as get, but each cookie becomes a header string and duplicates are judged by
        // string equality, so equal cookies stored under different hosts at different times both
        // appear when their Expires values differ.
        if (uri == null) throw new NullPointerException("uri == null");
        List<String> result = new ArrayList<String>();
        List<StoredCookie> cookiesForName = cookies.get(normalizeUri(uri));
        if (cookiesForName != null) {
            for (Iterator<StoredCookie> i = cookiesForName.iterator(); i.hasNext(); ) {
                StoredCookie storedCookie = i.next();
                if(storedCookie.isExpired()){
                    i.remove();
                }else{
                    result.add( toHeaderString(storedCookie) );
                }
            }
        }
        for(Map.Entry<URI, List<StoredCookie>> entry : cookies.entrySet()){
            if(uri.equals(entry.getKey())){
                continue;
            }
            for (Iterator<StoredCookie> i = entry.getValue().iterator(); i.hasNext(); ){
                StoredCookie storedCookie = i.next();
                HttpCookie cookie = storedCookie.cookie;
                if(HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())){
                    if(storedCookie.isExpired()){
                        i.remove();
                    }else{
                        if( !result.contains(toHeaderString(storedCookie)) ){
                            result.add( toHeaderString(storedCookie) );
                        }
                    }
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Appends Domain and Path only when non-empty; a max age of 0 also gets no Expires, since the
     * check needs a positive value.
     */
    private String toHeaderString(StoredCookie storedCookie) {
        HttpCookie cookie = storedCookie.cookie;
        String result = cookie.toString();
        if(!TextUtils.isEmpty(cookie.getDomain())){
            result += "; Domain=" + cookie.getDomain();
        }
        if(!TextUtils.isEmpty(cookie.getPath())){
            result += "; Path=" + cookie.getPath();
        }
        // Session cookies (max age -1) get no Expires attribute
        if(cookie.getMaxAge() > 0){
            // Expiry is insertion time plus max age in milliseconds: stored at 1,000,000 ms with
            // max age 60, Expires formats 1,060,000 ms.
            result += "; Expires=" + formatHttpDate(storedCookie.storedAt, cookie.getMaxAge()*1000);
        }
        return result;
    }

    /**
     * Formats epoch milliseconds in GMT with US-English day and month names, using a new formatter
     * per call.
     */
    private String formatHttpDate(long storedAt, long delta) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format( storedAt+delta );
    }

    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        for (Iterator<List<StoredCookie>> i = cookies.values().iterator(); i.hasNext(); ) {
            List<StoredCookie> cookiesForName = i.next();
            for (Iterator<StoredCookie> z = cookiesForName.iterator(); z.hasNext(); ) {
                StoredCookie storedCookie = z.next();
                HttpCookie cookie = storedCookie.cookie;
                if(storedCookie.isExpired()){
                    z.remove();
                }else{
                    if( !result.contains(cookie) ){
                        result.add(cookie);
                    }
                }
            }

        }
        return Collections.unmodifiableList(result);
    }

    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<URI>(cookies.keySet());
        // Cookies added with a null URI sit under a null key, which is left out here.
        result.remove(null);
        return Collections.unmodifiableList(result);
    }

    /**
     * Searches only the normalized key's list, so equal cookies under other hosts stay; false when
     * that host has no list.
     */
    public synchronized boolean remove(URI externalUri, HttpCookie cookie) {
        if (cookie == null) throw new NullPointerException("cookie == null");
        URI uri = normalizeUri(externalUri);
        List<StoredCookie> cookiesForName = cookies.get(uri);
        return cookiesForName != null && cookiesForName.remove(new StoredCookie(cookie));
    }

    public synchronized boolean removeAll() {
        // True whenever any key exists, even if its list is empty or holds only expired cookies.
        boolean result = !cookies.isEmpty();
        cookies.clear();
        return result;
    }

    /**
     * A cookie and the time it was stored.
     */
    private class StoredCookie {
        protected HttpCookie cookie;
        protected long storedAt;
        public StoredCookie(HttpCookie c) {
            cookie = c;
            storedAt = System.currentTimeMillis();
        }
        /**
         * Max age -1 never expires. Otherwise whole elapsed seconds are compared: with max age 10,
         * 9.9 s gives 9 > 9, live, and 10 s gives 10 > 9, expired. Max age 0 or any other negative
         * value is expired at once.
         */
        public boolean isExpired(){
            long liveTime = cookie.getMaxAge();
            if( liveTime == -1){
                return false;
            }else{
                long nowTime = System.currentTimeMillis();
                nowTime = (nowTime - storedAt)/1000;
                return (nowTime > liveTime-1);
            }
        }
        /**
         * Equality and hashCode follow the wrapped cookie only, so list removal with a fresh
         * wrapper finds an older one whatever its storedAt.
         */
        public boolean equals(Object object) {
            if (object instanceof HttpCookie) {
                return cookie.equals(object);
            } else if (object instanceof StoredCookie) {
                return cookie.equals(((StoredCookie) object).cookie);
            }
            return false;
        }

        public int hashCode() {
            return cookie.hashCode();
        }
    }
}
