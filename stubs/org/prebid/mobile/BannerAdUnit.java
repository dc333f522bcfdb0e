// Stand-in for Prebid Mobile, which the registry does not serve: a banner ad unit of one size.
package org.prebid.mobile;

public class BannerAdUnit extends AdUnit {
    private final int width;
    private final int height;

    public BannerAdUnit(String configId, int width, int height) {
        super(configId);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
