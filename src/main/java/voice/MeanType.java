package voice;

/**
 * What a voice command means. The Parcel form of MeanParser carries the position of each
 * constant, so positions must not move; the reserved constants only hold places.
 */
public enum MeanType {
    MEAN_UNKNOWN,
    MEAN_RESERVED_1,
    MEAN_OPEN,
    MEAN_JUMP_OTH_APP,
    MEAN_PLAY_CTRL,
    MEAN_SHOW,
    MEAN_NOTHING,
    MEAN_OTH_APP_SEARCH_MEDIA,
    MEAN_NUM_SWITCH,
    MEAN_RESERVED_9,
    MEAN_RESERVED_10,
    MEAN_RESERVED_11,
    MEAN_RESERVED_12,
    MEAN_RESERVED_13,
    MEAN_RESERVED_14,
    MEAN_RESERVED_15,
    MEAN_RESERVED_16,
    MEAN_RESERVED_17,
    MEAN_SYS_CTRL
}
