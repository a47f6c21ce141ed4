package com.android.audiolive.bean;

/**
 * Promotion settings inside the start config (ConfigBean.spread_config); no field of it is read.
 */
public class SpreadConfig {
}
