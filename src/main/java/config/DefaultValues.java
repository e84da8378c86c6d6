package config;

/**
 * Fixed values of the common URL parameters "mo", "hk" and "is_st".
 */
public class DefaultValues {

    public static final String defaultKey = "0";

    public static final String defaultToken = "0";

    public static final String defaultSecret = "0";
}
