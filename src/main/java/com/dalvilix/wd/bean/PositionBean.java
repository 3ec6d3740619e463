/*
 * Immutable placement for an ad container: a Gravity flag combination plus four margins already
 * converted to pixels. AdWrapper.initPosition builds it from manifest meta-data and falls back to
 * bottom centre with zero margins.
 */
package com.dalvilix.wd.bean;

/**
 * 广告位置: gravity和四个外边距(px)
 */
public class PositionBean {
    private final int gravity;
    private final int topMargin;
    private final int bottomMargin;
    private final int leftMargin;
    private final int rightMargin;

    public PositionBean(int gravity, int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        this.gravity = gravity;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    public int getGravity() {
        return gravity;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    /**
     * Prints all five values, so a parsed position can be compared with its meta-data text.
     */
    @Override
    public String toString() {
        return "PositionBean{gravity=" + gravity + ", topMargin=" + topMargin + ", bottomMargin=" + bottomMargin
                + ", leftMargin=" + leftMargin + ", rightMargin=" + rightMargin + "}";
    }
}
