/*
 * Gson-mapped description of one change between two values: a kind string, the path of keys
 * leading to the changed spot, and the left and right values, whose types L and R come from the
 * declared type used at parsing. Only deserialization fills the fields; the class exposes getters
 * alone.
 */
package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Entity for difference data object
 */
public class DifferenceDataEntity<L, R> {
    @SerializedName("kind")
    private String mKind;

    @SerializedName("path")
    private List<String> mPath;

    @SerializedName("lhs")
    private L mLhs;

    public String getKind() {
        return mKind;
    }

    public List<String> getPath() {
        return mPath;
    }

    public L getLhs() {
        return mLhs;
    }

    public R getRhs() {
        return mRhs;
    }

    @SerializedName("rhs")
    private R mRhs;

    @Override
    public String toString() {
        return "DifferenceDataEntity{" +
                "mKind='" + mKind + '\'' +
                ", mPath=" + mPath +
                ", mLhs=" + mLhs +
                ", mRhs=" + mRhs +
                '}';
    }
}
