package com.jh.APP0f487b34696d4f0ba8e3f9bf30595134.news;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
}
