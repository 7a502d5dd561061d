package com.pelritec.game;

import com.pelritec.game.interf.SGChargerInf;

/**
 * Base of the channels' chargers.
 */
public abstract class SGChargerCommon implements SGChargerInf {
}
