/*
 * Allowed names matched by exact string. The Whitelist keeps its Builder, not a copy, so names
 * added after build() also match.
 */
package android.support.v7;

import java.util.HashMap;
import java.util.Map;

public class Whitelist {

    private Builder builder;

    private Whitelist(Builder builder) {
        this.builder = builder;
    }

    public boolean matches(String s) {
        return builder.contains(s);
    }

    public static class Builder {

        private Map<String, String> names;

        public Builder() {
            names = new HashMap<String, String>();
        }

        public Builder add(String itemName) {
            // Names are map keys, so adding one twice leaves a single entry.
            names.put(itemName, itemName);
            return this;
        }

        boolean contains(String s) {
            return names.containsKey(s);
        }

        public Whitelist build() {
            return new Whitelist(this);
        }

    }

}
