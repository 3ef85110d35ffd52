package com.dranoren.yunfu.ui.im.model;

/**
 * A contact of the chat roster; the chat adapter takes one (the chat screen passes none).
 */
public class Roster {
}
