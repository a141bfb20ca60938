package com.vallaria.api;

import android.content.Context;

/**
 * Services that only some channels offer.
 */
public interface IChannelSpecialService {

    void openGiftCenter(Context context);
}
