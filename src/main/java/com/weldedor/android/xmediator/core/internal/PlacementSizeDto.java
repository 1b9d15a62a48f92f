/*
 * Gson-mapped width and height pair with value-based equality, printed as
 * PlacementSizeDTO(width=..., height=...).
 */
package com.weldedor.android.xmediator.core.internal;

import com.google.gson.annotations.SerializedName;

public final class PlacementSizeDto {
    @SerializedName("width")
    private final int width;
    @SerializedName("height")
    private final int height;

    public PlacementSizeDto(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PlacementSizeDTO(width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(')');
        return sb.toString();
    }

    public int hashCode() {
        // Hash is width * 31 + height, since Integer.hashCode returns the value; 320 by 50 gives
        // 9920 + 50 = 9970.
        int result = Integer.hashCode(this.width);
        return (result * 31) + Integer.hashCode(this.height);
    }

    public boolean equals(Object other) {
        boolean isEqual = true;
        if (this != other) {
            if (other instanceof PlacementSizeDto) {
                PlacementSizeDto placementSizeDto = (PlacementSizeDto) other;
                // Width is checked first, then height; both must match, and another type or null
                // gives false.
                if (this.width != placementSizeDto.width) {
                    isEqual = false;
                } else if (this.height != placementSizeDto.height) {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }
}
