package com.jalnono.eccore.interfaces;

/**
 * Marks a screen whose exhibitor list can be filtered. It declares no method.
 */
public interface IRefreshFilterExhibitorsBack {
}
