package com.android.live.player.lib.controller;

import android.content.Context;

/**
 * The live lib's controller: the player lib's default controller.
 */
public class PlayerVideoController extends com.android.video.player.lib.controller.PlayerVideoController {

    public PlayerVideoController(Context context) {
        super(context);
    }
}
