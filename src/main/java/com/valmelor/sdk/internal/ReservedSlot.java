package com.valmelor.sdk.internal;

/**
 * 预留位置（空类），另见 {@link ReservedSlotB}
 */
class ReservedSlot {
    //Reserved space for normal class.
}
