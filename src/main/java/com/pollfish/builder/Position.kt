package com.pollfish.builder

/** Where the survey indicator sits; the survey panel opens on the same side. */
enum class Position {
    /**
     * initWith always uses TOP_LEFT with a padding of 5.
     */
    TOP_LEFT, TOP_RIGHT, MIDDLE_LEFT, MIDDLE_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
