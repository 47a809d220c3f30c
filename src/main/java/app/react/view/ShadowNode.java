/*
 * Declares the contract for a node in a shadow view tree. It covers child management by index and
 * by node, layout sizes, position and measure specs, tags and native identifiers, hit testing, and
 * dirty and update flags. It also holds a LayoutNode that can be replaced. The type parameter T
 * limits added, removed and searched children to the same node type.
 */
package app.react.view;

import java.util.ArrayList;

public interface ShadowNode<T extends ShadowNode> {
    void addChildAt(T child, int index);

    void addUpdateListener(LayoutUpdateListener listener);

    void calculateLayout();

    /**
     * Navigation methods return NodeHandle rather than T, unlike the methods that take a child.
     */
    NodeHandle getChildAt(int index);

    int getChildCount();

    /**
     * Raw ArrayList, so callers must cast its elements themselves.
     */
    ArrayList getChildren();

    Integer getHeightMeasureSpec();

    float getLayoutHeight();

    int getLayoutDirection();

    float getLayoutWidth();

    int getLayoutOrder();

    int getLayoutX();

    int getNativeId();

    int getNativeIndex();

    NodeHandle getNextSibling();

    int getNodeCount();

    NodeHandle getParent();

    NodeHandle getPreviousSibling();

    int getTag();

    Integer getWidthMeasureSpec();

    LayoutNode getYogaNode();

    int getZIndex();

    boolean hasChild(T child);

    boolean hitTest(float x, float y, PointerEvent event, PointerListener listener);

    int indexOfChild(T child);

    boolean isDirty();

    boolean isLayoutOnly();

    boolean isUpdatePending();

    boolean isVirtual();

    void markLayoutSeen();

    void markUpdated();

    void onBeforeLayout();

    void removeAllChildren();

    void removeChild(T child);

    NodeHandle removeChildAt(int index);

    void replaceChildAt(T child, int index);

    void setBorderWidth(float width);

    void setDimensions(int width, int height);

    void setFlexBasis(float flexBasis);

    void setLayoutSize(float width, float height);

    void setLocalData(Object data);

    void setMeasureDelegate(PointerListener delegate);

    void setNumberOfLines(int lines);

    void setReactTag(int tag);

    void setShouldNotifyLayout(boolean shouldNotify);

    void setViewName(String name);

    void setYogaNode(LayoutNode node);

    void dispose();

    String getViewName();
}
