// Stand-in for BidMachine's AdContentType (io.bidmachine, not served here).
package io.bidmachine;

public enum AdContentType { All, Static, Video }
