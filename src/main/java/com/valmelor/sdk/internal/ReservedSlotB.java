package com.valmelor.sdk.internal;

/**
 * 预留位置（空类），另见 {@link ReservedSlot}
 */
class ReservedSlotB {

    //Reserved space for normal class.
}
