package com.garvato.core.shenqu;

/**
 * A video that a list can hand to the player: the detail records and the list items that show them.
 */
public interface IPlayVideoInfo {
}
