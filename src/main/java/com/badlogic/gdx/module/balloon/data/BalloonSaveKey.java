/*
 * Save keys for the balloon feature; each is the constant prefix plus its name, so IsClaim becomes
 * balloon_isClaim.
 */
package com.badlogic.gdx.module.balloon.data;

import com.badlogic.gdx.module.balloon.service.BalloonService;

public enum BalloonSaveKey {
    CreateTime("createTime"),
    CreateCount("createCount"),
    IsClaim("isClaim"),
    IsFirst("isFirst")
    ;
    final String key;


    BalloonSaveKey(String key) {
        this.key = BalloonService.KEY + key;
    }

    public String getKey() {
        return this.key;
    }
}
