package android.util;

/**
 * Stand-in for the XYLink SDK's network state (obfuscated android.util.a), made by b.a from a
 * NetworkInfo: whether the network is usable, and its type. a() tells availability. Two states
 * are equal when all their fields are.
 */
public class a {

    private final boolean available;
    private final int type;
    private final int subtype;
    private final String typeName;

    public a(boolean available, int type, int subtype, String typeName) {
        this.available = available;
        this.type = type;
        this.subtype = subtype;
        this.typeName = typeName;
    }

    /** True when the network is connected. */
    public boolean a() {
        return available;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof a)) {
            return false;
        }
        a other = (a) o;
        return available == other.available && type == other.type && subtype == other.subtype
                && (typeName == null ? other.typeName == null : typeName.equals(other.typeName));
    }

    @Override
    public int hashCode() {
        int result = available ? 1 : 0;
        result = 31 * result + type;
        result = 31 * result + subtype;
        result = 31 * result + (typeName != null ? typeName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NetworkState{available=" + available + ", type=" + typeName + "(" + type + "), subtype=" + subtype + "}";
    }
}
