/*
 * A serializable TransitionModel that reports itself as empty and holds a single offset. That
 * offset alone decides equality, hash code and string form.
 */
package timezone;

import d.LogMessageBuilder;

import is.TransitionModel;

import java.io.Serializable;

public final class EmptyTransitionModel
        implements TransitionModel, Serializable {

    /**
     * A fixed value keeps serialized instances readable after recompiling.
     */
    private static final long serialVersionUID = 1374714021808040253L;

    private final net.time4j.tz.d_2 offset;

    public EmptyTransitionModel(net.time4j.tz.d_2 offset) {
        super();
        this.offset = offset;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        } else if (obj instanceof EmptyTransitionModel) {
            // equals, hashCode and toString all dereference offset, so it must not be null.
            return this.offset.equals(
                    ((EmptyTransitionModel) obj).offset);
        } else {
            return false;
        }

    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int hashCode() {
        return this.offset.hashCode();
    }

    @Override
    public String toString() {
        return LogMessageBuilder.create("EmptyTransitionModel=").append(this.offset.a()).toString();
    }

}
