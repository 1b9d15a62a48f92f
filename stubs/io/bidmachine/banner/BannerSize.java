// Stand-in for BidMachine's BannerSize (io.bidmachine.banner, not served here).
package io.bidmachine.banner;

public enum BannerSize { Size_320x50, Size_300x250, Size_728x90 }
