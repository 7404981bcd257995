// Stand-in for the maker's ad SDK constants.
package us.renbenix.advsdk;

public class PgAdvConstants {

    public enum Mode {
        MODE_QA,
        MODE_RELEASE
    }
}
